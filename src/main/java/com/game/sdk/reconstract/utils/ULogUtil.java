/*
 * Passes tagged messages to android.util.Log, but only at or above a static minimum level that can
 * be changed at run time.
 */
package com.game.sdk.reconstract.utils;

import android.util.Log;

/**
 * SDK log with a minimum level; lines below it are dropped.
 */
public class ULogUtil {
    /**
     * With the default of DEBUG, d, w and e all print; a level of WARN drops d, and ERROR keeps
     * only e.
     */
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        // Any level above ERROR, such as Log.ASSERT, silences every method here.
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}
