/*
 * Lazy singleton that hands the pay URL to whatever activity handles ACTION_VIEW, normally the
 * browser.
 */
package com.game.sdk.reconstract.pay;

import android.content.Intent;
import android.net.Uri;

import com.game.sdk.Platform;

/**
 * Opens the WeChat H5 pay page in the browser.
 */
public class WeChatPayWeb {
    private static WeChatPayWeb instance;

    public static WeChatPayWeb getInstance() {
        if (instance == null) {
            instance = new WeChatPayWeb();
        }
        return instance;
    }

    public void doPay(String url) {
        // The context is the game's activity from Platform, so no new-task flag is needed to start
        // the intent.
        Platform.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
