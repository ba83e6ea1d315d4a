/*
 * Entry of a purchase: doPay keeps the Purchase in ConfigManager, loads the pay routes into
 * PurchaseManager, then loads the phone bind info and opens PurchaseActivity. The steps are
 * chained in callbacks, so the activity opens only after the route request succeeds. A failed
 * route request ends at the purchase callback instead. initNowPay must run before the plug-in
 * field is used.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.PaymentMethodEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

/**
 * Starts a purchase: loads the pay methods and the phone bind info, then opens PurchaseActivity.
 */
public class PurchasePresenter {
    /**
     * Set by initNowPay and null until then.
     */
    public static IpaynowPlugin mIpaynowPlugin;
    /**
     * Static, so it lasts across purchases until the next doPay overwrites it.
     */
    private static BindPhoneInfoEntity bindPhoneInfo;

    public static void initNowPay(Context context) {
        mIpaynowPlugin = IpaynowPlugin.getInstance().init(context);
    }

    /**
     * The phone bind info loaded by the last doPay, null when it could not be loaded.
     */
    public static BindPhoneInfoEntity getBindPhoneInfo() {
        return bindPhoneInfo;
    }

    public static void doPay(final Activity activity, Purchase purchase) {
        // Stored first, before any request, so it is in place whichever callback runs next.
        ConfigManager.getInstance().setmPurchase(purchase);
        PurchaseManager.getPayMethod(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                PaymentMethodEntity method = (PaymentMethodEntity) data;
                PurchaseManager.getInstance().setAliPayMethod(method.alipay_method);
                PurchaseManager.getInstance().setWechatPayMenthod(method.wechat_method);
                // Bind info is loaded only after the routes are set, so PurchaseActivity never
                // opens without them.
                loadBindPhoneInfo(activity);
            }

            @Override
            public void onFail(String msg) {
                GlobalUtil.shortToast(msg);
                // No screen opens on this path; the game learns of the failure through the
                // purchase callback.
                CallbackManager.getPurchaseCallback().onFail(msg);
            }
        });
    }

    private static void loadBindPhoneInfo(final Activity activity) {
        PurchaseManager.getInstance().getBindPhoneInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                bindPhoneInfo = (BindPhoneInfoEntity) data;
                activity.startActivity(new Intent(activity, PurchaseActivity.class));
            }

            @Override
            public void onFail(String msg) {
                // Cleared so a value from an earlier purchase is not read; the screen opens either
                // way.
                bindPhoneInfo = null;
                activity.startActivity(new Intent(activity, PurchaseActivity.class));
            }
        });
    }
}
