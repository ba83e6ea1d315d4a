/*
 * Holds one process-wide WeChatPayListener. Setting another replaces it, and the getter returns
 * null until one is set.
 */
package com.game.sdk.reconstract.listeners;

public class WeChatPayManager {
    private static WeChatPayListener weChatPayListener;

    public static WeChatPayListener getWeChatPayListener() {
        return weChatPayListener;
    }

    public static void setWeChatPayListener(WeChatPayListener listener) {
        weChatPayListener = listener;
    }
}
