package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * Opens the login screen and logs the user out.
 */
public class UserPresenter {

    public static void showLoginActivity(Context context) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("data_for_user_activity_view_type", UserActivity.LOGIN);
        context.startActivity(intent);
    }

    /** Clears the user and stops the heartbeat; its callers (logout, switch) start the next login. */
    public static void logoutAccount() {
        // When already logged out, nothing is cleared and the heartbeat and flag stay as they are.
        if (!UserModel.getInstance().isLogin()) {
            return;
        }
        UserModel.getInstance().logout();
        Platform.stopHeartLink();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
    }

    /** Logs out and tells the LogoutCallback, so the game starts the next login. */
    public static void logoutAccount(Activity activity) {
        // Read before logout clears it, so the callback fires only when a user was logged in.
        boolean wasLogin = UserModel.getInstance().isLogin();
        logoutAccount();
        if (wasLogin) {
            CallbackManager.getLogoutCallback().onSuccess();
        }
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }
}
