/*
 * Lazy singleton holding the logged-in User. Reads go through getUser, which never returns null,
 * so the convenience getters return defaults when logged out.
 */
package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;

/**
 * The logged-in user.
 */
public class UserModel {
    private static UserModel instance;
    private User user;

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    /** Never null: an empty User when logged out. */
    public User getUser() {
        // The fresh User is not stored, so writes to it are lost; for example, getCoin() while
        // logged out returns "0".
        return user != null ? user : new User();
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** A user with a token is set. */
    public boolean isLogin() {
        // A user set with an empty or null token still counts as logged out.
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public void logout() {
        user = null;
    }

    public boolean isNeedBindIdCardInfo() {
        return getUser().needBindIdCardInfo;
    }

    public String getCoin() {
        return getUser().coins;
    }

    public String getSid() {
        return getUser().sid;
    }

    public String getUserPromotePoint() {
        return getUser().promote_coins;
    }
}
