/*
 * Single-method listener whose onClosed reports that the payment flow was closed.
 */
package com.game.sdk.reconstract.listeners;

public interface WeChatPayListener {
    void onClosed();
}
