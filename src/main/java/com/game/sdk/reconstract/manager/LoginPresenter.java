package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * After a login: keeps the user and saves it first in the account list.
 */
public class LoginPresenter {

    /**
     * The user is set before saving, so later requests carry its token; saving then puts it first
     * in the list.
     */
    public static void loginSuccessAndSave(User user) {
        UserModel.getInstance().setUser(user);
        FileUserInfoManager.getInstance().saveUser(user);
    }
}
