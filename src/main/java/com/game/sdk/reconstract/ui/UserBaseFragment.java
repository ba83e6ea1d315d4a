package com.game.sdk.reconstract.ui;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LoginInfo;

/**
 * Base of the account screens; also the view that RegisterPresenter talks to.
 */
public class UserBaseFragment extends BaseFragment {

    /**
     * Empty by default; screens with a phone field override this and getVCode for
     * RegisterPresenter.
     */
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

    /** 登录页返回键：无上一页时取消登录 */
    protected void cancelLoginOnBack() {
        // Counted before super.onBackPressed pops the stack, so onCancel fires only from the first
        // login page.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            CallbackManager.getLoginCallback().onCancel();
        }
        super.onBackPressed();
    }

    /**
     * Ends a login request: the user is saved, the game told and the screen closed; a refusal is
     * toasted.
     */
    protected class LoginDone extends HttpRequestCallback {
        @Override
        public void onSuccess(Object data) {
            // Saving comes before goLogin, which hands UserModel's current user to the game.
            LoginPresenter.loginSuccessAndSave((User) data);
            LoginInfo.getInstance().goLogin();
            finishActivity();
        }

        @Override
        public void onFail(String msg) {
            GlobalUtil.shortToast(msg);
        }

        /**
         * Routed through onFail so that a subclass overriding onFail handles errors the same way
         * as refusals.
         */
        @Override
        public void onError(String msg) {
            onFail(msg);
        }
    }
}
