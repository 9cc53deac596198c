package com.dorravik.newvideotwo.db;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util.LayoutUtils;

import org.c.a_2;
import org.c.b_2;

import java.io.File;

public class DatabaseFactory {
    /**
     * Each call resolves the directory again, creating it when missing, before b_2.a receives the
     * builder.
     */
    public static a_2 openDatabase(String databaseName) {
        a_2.a_3 builder = new a_2.a_3();
        builder.a(databaseName).a(new File(getDatabaseDirectory())).a(1).a(new a_2.c() {
            @Override
            public void a(final a_2 database, int oldVersion, int newVersion) {

            }
        });
        return b_2.a(builder);
    }

    private static String getDatabaseDirectory(){

        File dbDir=new File(NewDTVApp.getInstance().getFilesDir()+"/databases1");
        // Permissions are changed only in this branch; a directory that already exists keeps
        // whatever mode it has.
        if(!dbDir.exists() || dbDir.isFile()){
            dbDir.mkdirs();
            LayoutUtils.chmodRecursive(dbDir.getAbsolutePath());
        }
        return dbDir.getAbsolutePath();
    }
}
