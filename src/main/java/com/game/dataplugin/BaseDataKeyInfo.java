/*
 * Process-wide holder of the jrtt switch, app id and channel, filled by PluginUtils.loadPlugin
 * from the settings file and kept for later reads.
 */
package com.game.dataplugin;

/**
 * The data-report switches read from the settings.
 */
public class BaseDataKeyInfo {
    private static BaseDataKeyInfo instance;
    /**
     * False until loadPlugin has run, and also when jrtt_open is anything but the exact string
     * true.
     */
    private boolean hasJrtt;
    private String jrttAppId;
    private String jrttAppChannel;

    public static BaseDataKeyInfo getInstance() {
        if (instance == null) {
            instance = new BaseDataKeyInfo();
        }
        return instance;
    }

    public boolean isHasJrtt() {
        return hasJrtt;
    }

    public void setHasJrtt(boolean hasJrtt) {
        this.hasJrtt = hasJrtt;
    }

    public String getJrttAppId() {
        return jrttAppId;
    }

    public void setJrttAppId(String jrttAppId) {
        this.jrttAppId = jrttAppId;
    }

    public String getJrttAppChannel() {
        return jrttAppChannel;
    }

    public void setJrttAppChannel(String jrttAppChannel) {
        this.jrttAppChannel = jrttAppChannel;
    }
}
