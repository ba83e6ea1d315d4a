/*
 * Three platform posts, for the version check, report settings and banner data. Each is built on
 * UserCenterManager.params and answered through the caller's callback on the main thread.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.NewVersionCheckResultEntity;
import com.game.sdk.reconstract.utils.AppInfoUtils;

import java.util.Map;

/**
 * Version, report-setting and banner requests.
 */
public class SystemManager {

    /** 检查新版本，带上本地 app 与 SDK 版本 */
    public static void getNewCheckVersion(HttpRequestCallback callback) {
        Map<String, String> map = UserCenterManager.params("system.version");
        // Reads through the stored Application, so Config.setApplication must have run. The
        // version code is sent as its decimal text.
        map.put("version_code", String.valueOf(AppInfoUtils.getAppVersionCode(Config.getApplication())));
        map.put("version_name", AppInfoUtils.getVersionName(Config.getApplication()));
        map.put("sdk_version", Config.getSDKVersion());
        HttpProxy.post(map, NewVersionCheckResultEntity.class, callback);
    }

    /** 上报设置；调用方读取原始 JSON */
    public static void getReportSetting(HttpRequestCallback callback) {
        // BaseResult has none of the settings fields, so this parse serves only the status check.
        HttpProxy.post(UserCenterManager.params("system.report_setting"), BaseResult.class, callback);
    }

    public static void getBannerInfo(HttpRequestCallback callback) {
        HttpProxy.post(UserCenterManager.params("system.banner"), BannerResultEntity.class, callback);
    }
}
