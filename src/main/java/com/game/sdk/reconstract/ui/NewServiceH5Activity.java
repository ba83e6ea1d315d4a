/*
 * Customer service screen: a WebView built in code is the whole content, with JavaScript on,
 * loading the URL stored under "service_url".
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.reconstract.base.Config;

/**
 * 客服页面：WebView打开设置中的service_url。
 */
public class NewServiceH5Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Config.getSetting(this, "service_url"));
    }
}
