/*
 * Opens a named xUtils database stored in a databases1 folder under the app's files directory, at
 * version 1, with an upgrade listener that does nothing.
 */
package com.dorravik.newvideotwo.db;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util.LayoutUtils;

import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;

public class DatabaseFactory {
    /**
     * Each call resolves the directory again, creating it when missing, before x.getDb receives the
     * builder.
     */
    public static DbManager openDatabase(String databaseName) {
        DbManager.DaoConfig builder = new DbManager.DaoConfig();
        // Since the version stays 1 and onUpgrade is empty, no schema migration runs here.
        builder.setDbName(databaseName).setDbDir(new File(getDatabaseDirectory())).setDbVersion(1).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(final DbManager database, int oldVersion, int newVersion) {

            }
        });
        return x.getDb(builder);
    }

    private static String getDatabaseDirectory(){

        File dbDir=new File(NewDTVApp.getInstance().getFilesDir()+"/databases1");
        if(!dbDir.exists() || dbDir.isFile()){
            dbDir.mkdirs();
            // Permissions are adjusted only on the call that creates the directory, not on later
            // calls.
            LayoutUtils.chmodRecursive(dbDir.getAbsolutePath());
        }
        return dbDir.getAbsolutePath();
    }
}
