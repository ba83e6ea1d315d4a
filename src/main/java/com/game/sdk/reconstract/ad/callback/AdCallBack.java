package com.game.sdk.reconstract.ad.callback;

/**
 * Results of a rewarded video.
 */
public interface AdCallBack {
    void onAdFailed(String errormsg);

    void onAdError(String msg);

    /**
     * Gets back the extra given to showVideoAD.
     */
    void onVideoComplete(String extra);
}
