package com.game.sdk.reconstract.uiinterface;

import android.widget.EditText;

/**
 * 手机号绑定：发送验证码与绑定
 */
public interface IRegisterPresenter {
    /** 发送验证码，成功后焦点移到验证码输入框 */
    void doGetVerifyCode(EditText codeField);

    /** 用界面上的手机号和验证码绑定手机 */
    void doBindPhoneForPurchase();
}
