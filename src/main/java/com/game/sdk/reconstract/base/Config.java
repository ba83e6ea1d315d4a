/*
 * Static store for the SDK's process-wide values: the Application, caid, game id, debug flag, and
 * a Properties map loaded once from assets/gm_config.properties. The URL, promote and drawable
 * getters go through the stored Application, so setApplication must be called before any of them.
 */
package com.game.sdk.reconstract.base;

import android.app.Application;
import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK-wide values; settings come from assets/gm_config.properties.
 */
public class Config {
    private static final String SDK_VERSION = "1.0.0";
    private static Application application;
    private static Properties settings;
    private static String caid;
    private static String gameId;
    private static boolean isDebug;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * A value of the settings file, "" when the key is missing.
     */
    public static synchronized String getSetting(Context context, String key) {
        // The file is loaded on the first call only. If the asset is missing or unreadable, the
        // error is printed and the empty Properties is kept, so every later lookup gives an empty
        // string with no retry.
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = context.getAssets().open("gm_config.properties")) {
                settings.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settings.getProperty(key, "");
    }

    public static String getApiUrl() {
        return getSetting(application, "api_url");
    }

    public static String getPromote() {
        return getSetting(application, "promote");
    }

    /** The recharge page; the caller appends the user's sid. */
    public static String getPaybill() {
        return getSetting(application, "paybill_url");
    }

    /**
     * Returns 0 when no drawable of that name exists in the app's package.
     */
    public static int getDrawableByName(String name) {
        return application.getResources().getIdentifier(name, "drawable", application.getPackageName());
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void setCaid(String id) {
        caid = id;
    }

    public static void setGameId(String id) {
        gameId = id;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
