/*
 * Reads and writes a "sort" flag in the app's shared preferences; it reads as true until it is
 * set, and each set commits synchronously.
 */
package com.dorravik.newvideotwo.util;

import com.dorravik.newvideotwo.NewDTVApp;

public class SortPreferences {

    public static boolean isSortEnabled(){
        return NewDTVApp.getInstance().prefs.getBoolean("sort", true);
    }

    public static void setSortEnabled(boolean enable){
        NewDTVApp.getInstance().prefsEditor.putBoolean("sort", enable);
        NewDTVApp.getInstance().prefsEditor.commit();
    }

}
