/*
 * Maps the app's own package name to a channel package name: four specific names, compared
 * case-insensitively, are replaced by fixed other names, and any other name is returned unchanged.
 * It also opens a private SharedPreferences file with a fixed name.
 */
package com.dorravik.newvideotwo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PackageHelper {

    public static String getChannelPackageName(Context context) {
        String packageName = context.getApplicationContext().getPackageName();

        if (packageName.equalsIgnoreCase("com.supernet.yuehuikan")) {
            packageName = "com.swl.yueplayback";
        } else if (packageName.equalsIgnoreCase("com.supernet.yizhouhuikan")) {
            packageName = "com.swl.aplayback";
        } else if (packageName.equalsIgnoreCase("com.supernet.huanxidianshi")) {
            packageName = "com.swl.onelive";

        } else if (packageName.equalsIgnoreCase("hottv.box.adultos")) {
            packageName = "org.coolx.sexytribe";

        }

        return packageName;
    }

    public static SharedPreferences getAddrPreferences(Context context) {
        return context.getSharedPreferences("branenorSharedPreferences_addr", Context.MODE_PRIVATE);
    }
}
