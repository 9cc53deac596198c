/*
 * Creates one shared instance lazily under the class lock and passes each message to AppLog under
 * the static TAG.
 */
package com.dorravik.newvideotwo.mvp.b.a;

import com.dorravik.newvideotwo.log.AppLog;

public class Logger {
    private Logger() {

    }

    private static Logger instance;
    private static String TAG = "";

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String method) {
        AppLog.log(TAG, method);
    }

}
