/*
 * Writes failures at error level under one tag; reportError logs a fixed text with no detail.
 */
package com.dorravik.newvideotwo.log;

/**
 * Records failures that the API clients meet.
 */
public class ErrorLog {
    private static final String TAG = "ErrorLog";

    public static void reportError() {
        AppLog.error(TAG, "request failed");
    }

    public static void reportMessage(String message) {
        AppLog.error(TAG, message);
    }
}
