// Stand-in for the rewarded-video ad network: shows no video and reports it watched to the end.
package com.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardVideoAd {
    private static String appId;

    public interface Listener {
        void onError(String msg);
        void onFailed(String msg);
        void onVideoComplete();
    }

    public static void init(Context context, String id) {
        appId = id;
        Log.i("RewardVideoAd", "init " + id);
    }

    public static void show(Activity activity, String codeId, final Listener listener) {
        Log.i("RewardVideoAd", "show " + appId + " " + codeId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
    }
}
