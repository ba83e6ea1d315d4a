/*
 * Hosts the real-name binding form in a single fragment, passing it the "from" code and the
 * login-popup flag read from the launching intent. Pause and resume are forwarded to
 * PluginDataUtils. Every finish call first sends the local broadcast "bc_for_pay_info_bind_close",
 * so listeners learn that the screen closed however it was dismissed.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * 功能---实名认证（仅绑定实名信息）
 */
public class BindIdCardActivity extends BaseActivity {
    /**
     * Entry code forwarded to the fragment; 0 when the intent carries none.
     */
    int from;
    boolean isLoginPopup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
            isLoginPopup = getIntent().getBooleanExtra("isLoginPopup", false);
        } else {
            from = 0;
        }
        showIdInfoTipsView();
    }

    private void showIdInfoTipsView() {
        BindIdCardInfoWithoutPhoneFragment bindIdCardFragment = BindIdCardInfoWithoutPhoneFragment.getFragmentByName(this, BindIdCardInfoWithoutPhoneFragment.class);
        Bundle bundle = new Bundle();
        // A zero code is left out of the bundle, and the fragment still reads 0 for the missing
        // key, so both paths agree.
        if (from != 0) {
            bundle.putInt("from", from);
        }
        bundle.putBoolean("isLoginPopup", isLoginPopup);
        bindIdCardFragment.setArguments(bundle);
        initFragment(bindIdCardFragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginDataUtils.getInstance().onPause(BindIdCardActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginDataUtils.getInstance().onResume(BindIdCardActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed here, so the system back never closes this activity. Other
        // keys return false without calling super, so they are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // The broadcast is sent before super.finish, so it fires on every close path that goes
        // through finish.
        notifyPayInfoView();
        super.finish();
    }

    private void notifyPayInfoView(){
        Intent intent = new Intent();
        intent.setAction("bc_for_pay_info_bind_close");
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

}
