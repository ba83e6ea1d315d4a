package com.game.sdk.reconstract.utils;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * What follows a login: tell the game, start the heartbeat, ask for the banner.
 */
public class LoginInfo {
    private static LoginInfo instance;

    public static LoginInfo getInstance() {
        if (instance == null) {
            instance = new LoginInfo();
        }
        return instance;
    }

    /**
     * UserModel must already hold the logged-in user; the game callback gets it before the other
     * steps run.
     */
    public void goLogin() {
        CallbackManager.getLoginCallback().onSuccess(UserModel.getInstance().getUser());
        Platform.doSomething(0);
        Platform.getInstance().requestBannerInfo();
    }
}
