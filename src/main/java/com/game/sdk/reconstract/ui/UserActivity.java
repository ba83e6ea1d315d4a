/*
 * Picks and shows the first screen for either login or the user center, based on an intent extra,
 * a stored auto-login flag, cached accounts and config flags. In float-window mode without account
 * switching, it logs in with the last cached account's token, finishing itself on success and
 * showing the login entrance on failure or error. For the user center it picks a landscape or
 * portrait fragment and passes on whether to open the message list. Resume and pause are forwarded
 * to PluginDataUtils, and the token-expired broadcast action is registered for receipt.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.LastFastLogin;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.LoginInfo;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

public class UserActivity extends BaseActivity {
    private static final String TAG = UserActivity.class.getName();
    /**
     * Read from the intent in onCreate; it falls back to LOGIN when the extra is missing.
     */
    private int cur_type = -1;
    public static final int LOGIN = 0x01;
    public static final int USER_CENTER = 0x02;
    public static final int USER_CENTER_MESSAGE_LIST = 0x03;
    private HttpRequestCallback checkGuidCallback;
    private boolean isShowMsgList = false;

    private LastFastLogin lastFastLogin;
    //记录是否已经获取token
    private boolean hasReceiveToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before any fragment is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cur_type = getIntent().getIntExtra("data_for_user_activity_view_type", LOGIN);
        if (cur_type == LOGIN) {
            showLoginView();
        } else {
            // Any non-login type shows a fragment only when a user is logged in; otherwise no
            // fragment is attached.
            if (UserModel.getInstance().isLogin()) {
                // Both USER_CENTER and USER_CENTER_MESSAGE_LIST lead to the user center; only this
                // boolean extra decides whether the message list opens.
                isShowMsgList = getIntent().getBooleanExtra("data_for_user_activity_view_type_user_center_is_msg_list", false);
                showUserCenterView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginDataUtils.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginDataUtils.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void showLoginView() {
        ULogUtil.d(TAG, "[showLoginView]");
        ULogUtil.d("showLoginView", "Auto=" + SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true));
        // The flag defaults to true when it has never been saved, so a first launch takes this
        // auto-login branch.
        if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) {//未切换账号登录默认
            if (FileUserInfoManager.getInstance().getUserList() != null && FileUserInfoManager.getInstance().getUserList().size() > 0) {//判断本地是否有账号缓存的功能
                //浮点模式下切换账号时进入选择账号页面，否则用上一个账号的token自动登录
                if (ConfigManager.getInstance().isFloatWindow()) {

                    // Assumes the last user is non-null whenever the cached list is non-empty,
                    // since its token is read below without a check.
                    User lastUser = FileUserInfoManager.getInstance().getLastUser();
                    if (ConfigManager.getInstance().isSwitch_account()) {
                        showSelectAccountView();
                    } else {
                        // If a session is already active, no fragment is shown.
                        if (UserModel.getInstance().isLogin()) {
                            return;
                        }
                        if (ConfigManager.getInstance().isSwitchFromUsercenter()) {//由用户中心切换的时候需要直接跳转到注册页面
                            // The flag is reset before navigating, so only one switch from the
                            // user center leads to the register page.
                            ConfigManager.getInstance().setSwitchFromUsercenter(false);
                            initFragment(NewRegisterFragment.getFragmentByName(Platform.getInstance().getContext(), NewRegisterFragment.class));
                            return;
                        }
                        // If the cached token is empty, this branch attaches no fragment.
                        if (!TextUtils.isEmpty(lastUser.token)) {
                            ULogUtil.d("showLoginView", "!TextUtils.isEmpty(mUserInfo.token)");//有token则请求登录
                            LoginManager.loginByToken(lastUser.token, new HttpRequestCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    // The user is saved, the login is announced, and only then
                                    // does the activity close.
                                    LoginPresenter.loginSuccessAndSave((User) obj);
                                    LoginInfo.getInstance().goLogin();
                                    UserActivity.this.finish();
                                }

                                @Override
                                public void onFail(String msg) {
                                    showLoginEntranceView();
                                }

                                @Override
                                public void onError(String info) {
                                    showLoginEntranceView();
                                }
                            });
                        }
                    }
                } else {
                    // Without float-window mode, cached accounts always go to manual account
                    // selection.
                    showSelectAccountView();//有缓存的账号就去手动登录页面
                }

            } else {//如果本地没有账号缓存就走原来的首次登录流程
                ULogUtil.d(TAG, "[showLoginView] has no account file ....");
                initFragment(NewRegisterFragment.getFragmentByName(this, NewRegisterFragment.class));
            }
        } else {
            if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) {
                showLoginEntranceView();
            } else {//切换账号点击一键普通登录
                // Marks in preferences that the user was sent to the normal login view through an
                // account switch.
                initFragment(NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class));
                SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", true);
            }
        }
    }

    //显示手动登录的页面
    private void showSelectAccountView() {
        initFragment(SpecialLoginFragment.getFragmentByName(this, SpecialLoginFragment.class));
    }

    private void showLoginEntranceView() {
        // Records the special change-user route in preferences before showing NewLoginHasAccount.
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");
        initFragment(NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class));
    }

    private void showUserCenterView() {
        // Only landscape and portrait are handled; any other orientation value leaves the activity
        // without a fragment.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LandUserCenterFragment fragmentByName = LandUserCenterFragment.getFragmentByName(this, LandUserCenterFragment.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("data_for_user_activity_view_type_user_center_is_msg_list", isShowMsgList);
            fragmentByName.setArguments(bundle);
            initFragment(fragmentByName);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            UserCenterFragment fragmentByName = UserCenterFragment.getFragmentByName(this, UserCenterFragment.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("data_for_user_activity_view_type_user_center_is_msg_list", isShowMsgList);
            fragmentByName.setArguments(bundle);
            initFragment(fragmentByName);
        }
    }


    @Override
    public String[] listReceiveActions() {
        // This is the only action registered; onMessageReceive just hands it to the base class.
        return new String[]{"bc_global_user_token_has_expired_guaimao"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
    }
}
