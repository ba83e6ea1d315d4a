package com.game.sdk.reconstract.ad;

import android.app.Activity;

import com.ad.reward.RewardVideoAd;
import com.game.sdk.reconstract.ad.callback.AdCallBack;
import com.game.sdk.reconstract.base.Config;

/**
 * Shows rewarded videos through the ad network and reports to one AdCallBack.
 */
public class ADMix {
    /**
     * One shared callback for every video; it must be set before any result arrives, since the
     * listener calls it directly.
     */
    private static AdCallBack adCallBack;
    /**
     * Set by initMainActivity; showVideoAD uses it, so init must come first.
     */
    private static Activity mActivity;

    public static void setAdCallBack(AdCallBack callBack) {
        adCallBack = callBack;
    }

    /** Keeps the activity and starts the ad network with the game id as app id. */
    public static void initMainActivity(Activity activity) {
        mActivity = activity;
        RewardVideoAd.init(activity, Config.getSetting(activity, "game_id"));
    }

    /** The code id is "reward_" + adType; extra comes back with a completed video. */
    public static void showVideoAD(int adType, final String extra) {
        // e.g. adType 3 gives the code id reward_3.
        RewardVideoAd.show(mActivity, "reward_" + adType, new RewardVideoAd.Listener() {
            @Override
            public void onError(String msg) {
                adCallBack.onAdError(msg);
            }

            @Override
            public void onFailed(String msg) {
                adCallBack.onAdFailed(msg);
            }

            @Override
            public void onVideoComplete() {
                adCallBack.onVideoComplete(extra);
            }
        });
    }
}
