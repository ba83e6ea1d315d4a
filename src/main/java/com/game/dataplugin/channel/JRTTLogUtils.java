/*
 * Reports game analytics to the AppLog SDK, and each reporting method does nothing unless
 * BaseDataKeyInfo says the channel is enabled. initJrttInActivity has to run first so that AppLog
 * is initialised before doLogPay, doRegister or doGmEvent send events through GameReportHelper or
 * AppLog. doLogPay can reshape a purchase using the report settings from BaseDataUtil, scaling its
 * amount and repeating the event.
 */
package com.game.dataplugin.channel;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.game.dataplugin.BaseDataKeyInfo;
import com.game.dataplugin.BaseDataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JRTTLogUtils {
    private static String TAG = JRTTLogUtils.class.getName();
    /**
     * Holds the last context passed to initJrttInActivity, and it is stored even when the channel
     * is disabled.
     */
    private static Context mContext;

    public static void initJrttInActivity(Context context) {
        mContext = context;
        //今日头条初始化
        if (BaseDataKeyInfo.getInstance().isHasJrtt()) {
            Log.d(TAG, "开始进行今日头条初始化");

            // The app id and channel are read from BaseDataKeyInfo, so that data must already be
            // loaded when this runs.
            final InitConfig config = new InitConfig(BaseDataKeyInfo.getInstance().getJrttAppId(),
                    BaseDataKeyInfo.getInstance().getJrttAppChannel());
            //选择数据传输加密等级。
            config.setUriConfig(0);
            AppLog.setEnableLog(false);
            config.setEnablePlay(true);
            AppLog.init(mContext, config);
        }
    }

    public static void doLogPay(String trade_id, int pay_count, String good_name, boolean is_success, int currency_amount) {
        Log.d("测试", "doLogPay");
        if (BaseDataKeyInfo.getInstance().isHasJrtt()) {
            Log.d("测试", "isHasJrtt");
            // With null or empty report settings, exactly one purchase event with the unscaled
            // amount is sent.
            if (BaseDataUtil.getReportSettings() == null || BaseDataUtil.getReportSettings().isEmpty()) {
                Log.d("测试", "is_success=" + is_success + "currency_amount=" + currency_amount);

                GameReportHelper.onEventPurchase("purchase", trade_id, trade_id, pay_count, good_name, "RMB", is_success, currency_amount);
                return;
            }
            Log.d("测试", "else");

            try {
                JSONObject jsonObject = new JSONObject(BaseDataUtil.getReportSettings());
                int count = jsonObject.getJSONArray("report_list").length();
                int amount = 1;
                int num = 1;
                if (count == 0) {
                    num = 1;
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("report_list");
                    // The loop does not stop at a match, so when several entries are named toutiao
                    // the last one wins. With no match, amount and num both stay 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("name").equals("toutiao")) {
                            amount = jsonArray.getJSONObject(i).getInt("amount");
                            num = jsonArray.getJSONObject(i).getInt("num");
                        }
                    }
                }
                // Example: amount 2, num 3 and currency_amount 600 send three events of 1200 each.
                // A num of 0 or less sends no event.
                int scaledAmount = amount * currency_amount;
                while (num > 0) {
                    GameReportHelper.onEventPurchase("purchase", trade_id, trade_id, pay_count, good_name, "RMB", is_success, scaledAmount);
                    num--;
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed settings, a missing report_list, or an entry lacking name, amount or
                // num throws before any event goes out, so exactly one unscaled event is reported
                // here instead.
                GameReportHelper.onEventPurchase("purchase", trade_id, trade_id, pay_count, good_name, "RMB", is_success, currency_amount);
            }
        }
    }

    public static void doRegister(String account_id, boolean is_success) {
        if (BaseDataKeyInfo.getInstance().isHasJrtt()) {
            GameReportHelper.onEventRegister(account_id, is_success);
        }
    }

    public static void doGmEvent(String eventName, JSONObject eventProperties) {
        if (BaseDataKeyInfo.getInstance().isHasJrtt()) {
            AppLog.onEventV3(eventName, eventProperties);// 事件名事件属性
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
