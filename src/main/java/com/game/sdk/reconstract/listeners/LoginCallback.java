/*
 * Login outcome: a User on success, a message on failure, nothing on cancel.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.User;

public interface LoginCallback {
    void onSuccess(User user);

    void onFail(String msg);

    void onCancel();
}
