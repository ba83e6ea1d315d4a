/*
 * Init screen host: an intent extra picks the view, defaulting to the download tips fragment. The
 * banner case skips fragments, sets a layout directly, and fills its text from
 * SystemManager.getBannerInfo.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.model.BannerResultEntity;

/**
 * Init screens chosen by "data_for_init_view_type": 1 the new version download, 2 the banner.
 */
public class SDKInitActivity extends BaseActivity {
    public static final int DOWNLOAD = 1;
    public static final int BANNER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: extra 2 shows the banner, while 1, 3 or no extra show the download tips.
        if (getIntent().getIntExtra("data_for_init_view_type", DOWNLOAD) == BANNER) {
            showBannerView();
        } else {
            initFragment(NewDownloadTipsFragment.getFragmentByName(this, NewDownloadTipsFragment.class));
        }
    }

    /** 活动公告：内容由服务器再取一次 */
    private void showBannerView() {
        // The layout and ids are looked up by name at run time, so renaming a resource breaks the
        // lookup without any compile error.
        setContentView(getResources().getIdentifier("activity_sdk_init_banner_gm", "layout", getPackageName()));
        final TextView content_TV = findViewById(getResources().getIdentifier("tv_banner_content_gm", "id", getPackageName()));
        findViewById(getResources().getIdentifier("tv_banner_close_gm", "id", getPackageName())).setOnClickListener(v -> finish());
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Only success is handled; otherwise the text keeps its layout default.
                content_TV.setText(((BannerResultEntity) data).content);
            }
        });
    }
}
