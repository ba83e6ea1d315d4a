package com.gm88.gmutils;

import android.util.Log;

/**
 * Log helper of the game side; hands each line to android.util.Log.
 */
public class SDKLog {

    /**
     * The tag and message reach Log unchanged; nothing is filtered or formatted.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
