/*
 * Ban notice screen: it shows the "message" extra and, on confirm, exits the platform and closes
 * both this screen and the game's activity.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.Platform;

/**
 * 封号提示：显示"message"，确定后结束游戏。
 */
public class AccountBannedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and ids are looked up by name at runtime, so they must exist in the host
        // app's resources.
        setContentView(getResources().getIdentifier("activity_account_banned_gm", "layout", getPackageName()));
        ((TextView) findViewById(getResources().getIdentifier("tv_account_banned_msg_gm", "id", getPackageName())))
                .setText(getIntent().getStringExtra("message"));
        findViewById(getResources().getIdentifier("tv_account_banned_confirm_gm", "id", getPackageName())).setOnClickListener(v -> {
            Platform.getInstance().exit();
            finish();
            // The game's activity is finished too, after this one, so neither screen stays open.
            Platform.getInstance().getContext().finish();
        });
    }
}
