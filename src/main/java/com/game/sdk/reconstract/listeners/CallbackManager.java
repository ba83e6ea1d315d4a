/*
 * Static slots for the game's callbacks, one per kind, each replaced by its setter and read by its
 * getter. A slot is null until it is set, so callers of a getter must handle null. The real-name
 * callback is stored but has no getter in this class.
 */
package com.game.sdk.reconstract.listeners;

/**
 * Holds the callbacks that the game set through Platform.setCallbacks.
 */
public class CallbackManager {
    /**
     * Process-wide: setting a callback again replaces the previous one rather than adding a
     * second.
     */
    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;
    private static PurchaseCallback purchaseCallback;
    private static InitCallback initCallback;
    private static BindCallback bindCallback;
    private static RegistRealNameCallback registRealNameCallback;

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public static BindCallback getBindCallback() {
        return bindCallback;
    }

    public static void setBindCallback(BindCallback callback) {
        bindCallback = callback;
    }

    public static void setRegistRealNameCallback(RegistRealNameCallback callback) {
        registRealNameCallback = callback;
    }
}
