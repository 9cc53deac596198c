/*
 * Static wrappers over android.util.Log. Every message goes through String.valueOf, so a null
 * message logs as "null" instead of failing.
 */
package com.dorravik.newvideotwo.log;

import android.util.Log;

import com.dorravik.config.Flags;

/**
 * The app's log: the short and the long names write to the same Android log levels.
 */
public class AppLog {
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        // Only the debug level is gated by Flags.DEBUG, and d and log both route here. info, warn
        // and error always write.
        if (Flags.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
