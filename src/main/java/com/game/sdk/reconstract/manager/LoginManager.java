/*
 * Three sign-in posts built on UserCenterManager.params: by saved token, by account and password,
 * and a new registration. HttpProxy parses each reply into User and delivers it to the callback on
 * the main thread. None of these methods stores the user itself.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;

import java.util.Map;

/**
 * Sign-in requests; each answers the callback with a User.
 */
public class LoginManager {

    public static void loginByToken(String token, HttpRequestCallback callback) {
        Map<String, String> map = UserCenterManager.params("user.token_login");
        // Overwrites the token that params adds when a user is already logged in, so the token
        // given here is the one sent.
        map.put("token", token);
        HttpProxy.post(map, User.class, callback);
    }

    public static void login(String account, String password, HttpRequestCallback callback) {
        Map<String, String> map = UserCenterManager.params("user.login");
        map.put("account", account);
        map.put("password", password);
        HttpProxy.post(map, User.class, callback);
    }

    public static void register(String account, String password, HttpRequestCallback callback) {
        Map<String, String> map = UserCenterManager.params("user.register");
        map.put("account", account);
        map.put("password", password);
        HttpProxy.post(map, User.class, callback);
    }
}
