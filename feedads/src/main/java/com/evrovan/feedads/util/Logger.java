/*
 * Sends every SDK message to android.util.Log under one tag, guarded by one static flag that
 * setDebug switches. The log, printException and Object info methods only forward to debug,
 * exception or the String info.
 */
package com.evrovan.feedads.util;

import android.util.Log;

/**
 * The SDK's log, under one tag. It prints nothing until the host turns debugging on through
 * AdClient.Builder.debug(true).
 */
public class Logger {
    private static final String TAG = "FeedAds";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String message) {
        // String.valueOf prints a null message as the text null.
        if (debug) Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        if (debug) Log.i(TAG, String.valueOf(message));
    }

    public static void info(Object object) {
        info(String.valueOf(object));
    }

    public static void error(String message) {
        if (debug) Log.e(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        debug(message);
    }

    public static void log(Throwable throwable) {
        exception(throwable);
    }

    public static void exception(Throwable throwable) {
        // getMessage is called only when debug is on, so a null throwable fails only then.
        if (debug) Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void printException(Throwable throwable) {
        exception(throwable);
    }
}
