/*
 * Copies the jrtt switches from the settings file into the BaseDataKeyInfo singleton; anything
 * read before loadPlugin runs sees false and null.
 */
package com.game.sdk.reconstract.data;

import android.app.Application;

import com.game.dataplugin.BaseDataKeyInfo;
import com.game.sdk.reconstract.base.Config;

/**
 * Loads the data-report switches from the settings.
 */
public class PluginUtils {
    private static PluginUtils instance;

    public static PluginUtils getInstance() {
        if (instance == null) {
            instance = new PluginUtils();
        }
        return instance;
    }

    /** Reads jrtt_open, jrtt_app_id and jrtt_channel into BaseDataKeyInfo. */
    public void loadPlugin(Application application) {
        BaseDataKeyInfo info = BaseDataKeyInfo.getInstance();
        // Only the exact string true turns the switch on. A missing app id or channel is stored as
        // an empty string, not null.
        info.setHasJrtt("true".equals(Config.getSetting(application, "jrtt_open")));
        info.setJrttAppId(Config.getSetting(application, "jrtt_app_id"));
        info.setJrttAppChannel(Config.getSetting(application, "jrtt_channel"));
    }
}
