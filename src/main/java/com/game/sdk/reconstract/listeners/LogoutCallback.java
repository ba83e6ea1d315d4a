/*
 * Logout outcome: onSuccess with no data, or onFail with a message.
 */
package com.game.sdk.reconstract.listeners;

public interface LogoutCallback {
    void onSuccess();

    void onFail(String msg);
}
