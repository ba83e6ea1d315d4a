// Stand-in for the Reyun Tracking analytics service: logs each call with its values.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setAppDuration(long duration) {
        Log.i(TAG, "appDuration " + duration);
    }

    /** No device id from this stand-in. */
    public static String getDeviceId() {
        return "unknown";
    }

    public static void setOrder(String orderId, String currency, float amount) {
        Log.i(TAG, "order " + orderId + " " + currency + " " + amount);
    }

    public static void setPayment(String orderId, String payType, String currency, float amount) {
        Log.i(TAG, "payment " + orderId + " " + payType + " " + currency + " " + amount);
    }
}
