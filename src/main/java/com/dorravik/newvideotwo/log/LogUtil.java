/*
 * Forwards to AppLog.log, so its lines are debug-level and obey Flags.DEBUG.
 */
package com.dorravik.newvideotwo.log;

public class LogUtil {
    public static void log(String tag, String msg) {
        AppLog.log(tag, msg);
    }
}
