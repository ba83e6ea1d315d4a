/*
 * Bridges the game to the Platform SDK. init registers a callback for each SDK event kind and then
 * starts the platform, while login, logout, pay, onPause and permission results forward to the
 * same Platform singleton. Every callback ends in send, which posts a Message to the single static
 * listener on the main looper. That Message carries a numeric result code in what and an error
 * text, an order id or null in obj. init also keeps the activity that onPause later passes on, and
 * a successful login saves the user's token in SDKUser before the code is reported.
 */
package com.gm88.gmcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.BindCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.gm88.thirdskeleton.SDKUser;

import java.util.Map;

/**
 * The game's entry to the SDK: forwards calls to Platform and turns its callbacks into codes.
 */
public class GM {
    /**
     * The one receiver of all result codes; a later setListener replaces it. It must be set before
     * the first posted task runs, since send calls it without a null check.
     */
    private static GmListener listener;
    /**
     * Set by init and read only by onPause, so calling onPause before init hands the platform a
     * null activity.
     */
    private static Activity mActivity;

    public static void setListener(GmListener gmListener) {
        listener = gmListener;
    }

    /** Sets the SDK callbacks and starts the platform with the game id from the settings. */
    public static void init(Activity activity) {
        mActivity = activity;
        // Codes are grouped by hundreds: 1xx init, 2xx login, 3xx logout and 4xx purchase. Within
        // a group, 00 is success, 01 is failure and 02 is cancel where the callback has one.
        Platform.getInstance().setCallbacks(new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                // The token is stored before 200 is posted, so a listener handling 200 can already
                // read it from SDKUser.
                SDKUser.getInstance().getUserInfo().setGmUserToken(user.getToken());
                send(200, null);
            }

            @Override
            public void onFail(String msg) {
                send(201, msg);
            }

            @Override
            public void onCancel() {
                send(202, null);
            }
        }, new LogoutCallback() {
            @Override
            public void onSuccess() {
                send(300, null);
            }

            @Override
            public void onFail(String msg) {
                send(301, msg);
            }
        }, new PurchaseCallback() {
            @Override
            public void onSuccess(String orderId, Purchase purchase) {
                // On success the order id travels in msg.obj; the Purchase object itself is not
                // passed on.
                send(400, orderId);
            }

            @Override
            public void onFail(String msg) {
                send(401, msg);
            }

            @Override
            public void onCancel(String msg) {
                send(402, msg);
            }
        }, new InitCallback() {
            @Override
            public void initSuccess() {
                send(100, null);
            }

            @Override
            public void initFail() {
                send(101, null);
            }
        }, new BindCallback() {
            // Phone (type 1) codes start at 1000, ID (type 2) codes at 1100.
            @Override
            public void bindSuccess(int type) {
                // For example, a phone bind success is 1000 + 1 = 1001, and a failed ID query is
                // 1100 + 5 = 1105.
                send(base(type) + 1, null);
            }

            @Override
            public void bindFail(int type) {
                send(base(type) + 2, null);
            }

            @Override
            public void isBinded(int type) {
                send(base(type) + 3, null);
            }

            @Override
            public void notBinded(int type) {
                send(base(type) + 4, null);
            }

            @Override
            public void queryFailed(int type) {
                send(base(type) + 5, null);
            }
        }, null);
        // The callbacks are registered before the platform starts, so codes produced during
        // initialisation already have receivers.
        Platform.getInstance().initPlatform(activity, Config.getSetting(activity, "game_id"));
    }

    public static void login() {
        Platform.getInstance().login();
    }

    public static void logout() {
        Platform.getInstance().logout();
    }

    /** Builds a Purchase from the map MainActivity fills and starts paying. */
    public static void pay(Map<String, String> map) {
        Purchase purchase = new Purchase();
        purchase.setProductName(map.get("productName"));
        // The price is parsed as a decimal and truncated toward zero, so "6.99" gives 6 coins. A
        // missing or non-numeric price throws before any purchase starts.
        purchase.setCoins((int) Double.parseDouble(map.get("productPrice")));
        purchase.setRoleid(map.get("roleId"));
        purchase.setServerid(map.get("zoneId"));
        purchase.setDeveloperInfo(map.get("gameReceipts"));
        Platform.getInstance().purchase(purchase);
    }

    public static void onPause() {
        Platform.getInstance().onPause(mActivity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static int base(int type) {
        // Any type other than 2, including unknown ones, falls into the phone range starting at
        // 1000.
        return type == 2 ? 1100 : 1000;
    }

    /** Hands the code to the listener on the main thread. */
    private static void send(final int code, final Object obj) {
        // A Handler on the main looper makes callbacks from any SDK thread reach the listener on
        // the UI thread, in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = code;
                msg.obj = obj;
                // The listener reads the code from what and the text or order id from obj, which
                // is null for codes that carry nothing.
                listener.onCallBack(msg);
            }
        });
    }
}
