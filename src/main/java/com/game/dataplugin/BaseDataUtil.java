package com.game.dataplugin;

/**
 * Keeps the report settings (the system.report_setting reply).
 */
public class BaseDataUtil {
    /**
     * Null until PluginDataUtils.setReportSetting stores the reply.
     */
    private static String reportSettings;

    public static String getReportSettings() {
        return reportSettings;
    }

    public static void setReportSettings(String settings) {
        reportSettings = settings;
    }
}
