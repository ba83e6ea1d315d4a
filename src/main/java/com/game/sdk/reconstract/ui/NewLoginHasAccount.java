/*
 * Reuses the register form unchanged, swapping only its title, button and link words, pointing the
 * link at the register page, and sending the input to LoginManager.login instead of register.
 */
package com.game.sdk.reconstract.ui;

import android.app.Fragment;

import com.game.sdk.reconstract.manager.LoginManager;

/**
 * 账号登录：账号和密码登录，也可转到注册。
 */
public class NewLoginHasAccount extends NewRegisterFragment {

    @Override
    String[] texts() {
        return new String[]{"账号登录", "登录", "注册新账号"};
    }

    @Override
    Class<? extends Fragment> linkTarget() {
        return NewRegisterFragment.class;
    }

    @Override
    void submit(String account, String password) {
        LoginManager.login(account, password, new LoginDone());
    }
}
