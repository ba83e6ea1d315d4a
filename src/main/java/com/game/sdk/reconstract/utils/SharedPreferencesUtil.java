/*
 * Reads and writes boolean, string, long and int values in the application's private "gm_sdk"
 * preferences file, fetched through Config on each call.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.reconstract.base.Config;

/**
 * The SDK's values in one preferences file of the application.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "gm_sdk";

    /**
     * getSharedPreferences returns the same cached instance for a given name, so fetching it on
     * every access costs a lookup, not a file read.
     */
    private static SharedPreferences prefs() {
        return Config.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Returns defValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
