/*
 * Keeps one eagerly created, process-wide user record whose token is set by GM's login success
 * callback. The token stays null until then, and each later successful login overwrites it.
 */
package com.gm88.thirdskeleton;

/**
 * Holds the logged-in SDK user's token for the game side.
 */
public class SDKUser {
    private static final SDKUser INSTANCE = new SDKUser();
    private final UserInfo userInfo = new UserInfo();

    public static SDKUser getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String gmUserToken;

        public String getGmUserToken() {
            return gmUserToken;
        }

        public void setGmUserToken(String gmUserToken) {
            this.gmUserToken = gmUserToken;
        }
    }
}
