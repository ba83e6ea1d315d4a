package com.game.sdk.reconstract.ui;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;

/**
 * Base of the account screens; also the view that RegisterPresenter talks to.
 */
public class UserBaseFragment extends BaseFragment {

    public String getPhone() {
        return "";
    }

    public String getVCode() {
        return "";
    }

    /** 验证码发送结果（失败已由 RegisterPresenter 提示） */
    public void sendCodeResult(boolean isSuccess, String msg) {
    }

    public void onBindPhoneSuccess() {
    }

    /** 刷新实名信息 */
    public void refreshIdCardBind() {
        UserCenterManager.getUserRealNameInfo(null, false);
    }

    /** 刷新用户信息 */
    public void refreshUserInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback());
    }
}
