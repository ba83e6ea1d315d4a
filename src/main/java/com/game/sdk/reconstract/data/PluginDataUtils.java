/*
 * Singleton that forwards SDK lifecycle, registration and payment events to JRTTLogUtils, and also
 * to Tracking for successful payments. It also stores the raw report-settings reply in
 * BaseDataUtil and answers two flags read from the settings file.
 */
package com.game.sdk.reconstract.data;

import android.app.Activity;
import android.content.Context;

import com.game.dataplugin.BaseDataUtil;
import com.game.dataplugin.channel.JRTTLogUtils;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

/**
 * Hands the SDK's events on to the data-report plug-ins.
 */
public class PluginDataUtils {
    private static final String TAG = PluginDataUtils.class.getName();
    private static PluginDataUtils instance;

    public static PluginDataUtils getInstance() {
        if (instance == null) {
            instance = new PluginDataUtils();
        }
        return instance;
    }

    public void initInMainActivity(Activity activity) {
        JRTTLogUtils.initJrttInActivity(activity);
    }

    /** The raw system.report_setting reply. */
    public void setReportSetting(String settings) {
        BaseDataUtil.setReportSettings(settings);
    }

    public void onResume(Context context) {
        JRTTLogUtils.onResume(context);
    }

    public void onPause(Context context) {
        JRTTLogUtils.onPause(context);
    }

    public void exitApp() {
        // Only logs; no plug-in is told.
        ULogUtil.d(TAG, "exitApp");
    }

    public void register(String account) {
        JRTTLogUtils.doRegister(account, true);
    }

    public void createOrder(String payType, double amount, String productName) {
        JSONObject json = new JSONObject();
        try {
            // The puts are chained, so a put that throws (a NaN or infinite amount, for instance)
            // leaves out the later keys. The event is still sent with whatever was added.
            json.put("pay_type", payType).put("amount", amount).put("product", productName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JRTTLogUtils.doGmEvent("create_order", json);
    }

    public void paySucc(String payType, double amount, String productName) {
        // JRTTLogUtils gets the amount cut to an int, dropping the fraction, so 6.99 is sent as 6.
        // Tracking gets it as a float, always with currency CNY.
        JRTTLogUtils.doLogPay(productName, 1, payType, true, (int) amount);
        Tracking.setPayment(productName, payType, "CNY", (float) amount);
    }

    public void payFailed(String payType, double amount, String productName) {
        // The same int truncation applies here: 0.5 is logged as 0.
        JRTTLogUtils.doLogPay(productName, 1, payType, false, (int) amount);
    }

    public void payPageView() {
        JRTTLogUtils.doGmEvent("pay_page_view", new JSONObject());
    }

    public boolean isWsy() {
        // Only the exact lowercase string true enables either flag; a missing key gives an empty
        // string and false. Config.setApplication must have run first.
        return "true".equals(Config.getSetting(Config.getApplication(), "is_wsy"));
    }

    public boolean isWsyRed() {
        return "true".equals(Config.getSetting(Config.getApplication(), "is_wsy_red"));
    }
}
