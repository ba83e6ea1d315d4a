/*
 * Two requests for the phone bind flow. doGetVerifyCode checks the phone number and asks the
 * server to send a code; doBindPhoneForPurchase sends the phone, the code and the token to bind
 * it. Both read the current token from UserModel, toast on failure, and route onError to onFail so
 * both kinds of failure act alike.
 */
package com.game.sdk.reconstract.presenter;

import android.widget.EditText;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.uiinterface.IRegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the verify code and binds the phone for a view that supplies getPhone and getVCode; the
 * bind result goes to the BindCallback.
 */
public class RegisterPresenter implements IRegisterPresenter {
    private final UserBaseFragment view;

    public RegisterPresenter(UserBaseFragment view) {
        this.view = view;
    }

    /** 11位、以1开头的手机号 */
    public static boolean checkPhone(String phone) {
        // The whole string must match: 12345678901 passes, while a 10-digit number, a +86 prefix
        // or null fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    @Override
    public void doGetVerifyCode(final EditText codeField) {
        // A bad number stops here with a toast, before any request is sent.
        if (!checkPhone(view.getPhone())) {
            GlobalUtil.shortToast("请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.send_code");
        params.put("phone", view.getPhone());
        params.put("token", UserModel.getInstance().getUser().getToken());
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                view.sendCodeResult(true, "");
                // Focus moves to the code field so the user can type the code that was sent.
                codeField.requestFocus();
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
                view.sendCodeResult(false, msg);
            }

            @Override
            public void onError(String msg) {
                onFail(msg);
            }
        });
    }

    @Override
    public void doBindPhoneForPurchase() {
        // Read once and kept final, so the value stored on success is the one that was bound, even
        // if the field changes meanwhile.
        final String phone = view.getPhone();
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.bind_phone");
        params.put("token", UserModel.getInstance().getUser().getToken());
        params.put("phone", phone);
        params.put("code", view.getVCode());
        HttpProxy.post(params, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Updates the in-memory user; when logged out, getUser returns a fresh User, so
                // this write is lost.
                UserModel.getInstance().getUser().phone = phone;
                CallbackManager.getBindCallback().bindSuccess(1);
                view.onBindPhoneSuccess();
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
                CallbackManager.getBindCallback().bindFail(1);
            }

            @Override
            public void onError(String msg) {
                onFail(msg);
            }
        });
    }
}
