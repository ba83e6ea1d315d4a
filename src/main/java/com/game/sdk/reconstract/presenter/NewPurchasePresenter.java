/*
 * Presenter of the pay page fragment: it reads the purchase, the coupon id and the price from the
 * view, sends requests through UserCenterManager, HttpProxy and PurchaseManager, and reports back
 * through the view's callbacks. The four third-party pay methods share one ThirdPayCallback that
 * turns success, failure and cancel into view calls. Coin pay uses its own HTTP callback instead,
 * because its reply carries the balance left.
 */
package com.game.sdk.reconstract.presenter;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads what the pay page shows and pays through PurchaseManager, answering the view.
 */
public class NewPurchasePresenter {
    private PurchaseBaseFragment view;

    /**
     * Shared by every third-party pay start; the order id and Purchase it receives are dropped,
     * and the view only learns the outcome.
     */
    private PurchaseManager.ThirdPayCallback payCallback = new PurchaseManager.ThirdPayCallback() {
        @Override
        public void paySuccess(String orderId, Purchase purchase) {
            // Empty strings, because no balance comes back from a third-party payment, unlike
            // doPayByCoin.
            view.onPaySuccess("", "");
        }

        @Override
        public void payFailed(String message) {
            view.onPayFailed();
        }

        @Override
        public void payCancel(String message) {
            view.onPayCancle();
        }
    };

    public NewPurchasePresenter(PurchaseBaseFragment view) {
        this.view = view;
    }

    /**
     * Only success is overridden here, so this presenter tells the view nothing when the request
     * fails.
     */
    public void doLoadUserInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                view.onLoadUserInfoSuccess();
            }
        });
    }

    /**
     * The coupons usable for this price; the first one is selected by default.
     */
    public void doLoadCouponList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.coupon_list");
        // getUser never returns null, so a logged-out session sends a null token instead of
        // failing here.
        params.put("token", UserModel.getInstance().getUser().getToken());
        params.put("game_id", Config.getGameId());
        // The price is cast to int, dropping any fraction: 6.9 coins is sent as 6.
        params.put("coins", String.valueOf((int) view.getCoins()));
        HttpProxy.post(params, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                List<CouponItemEntity> coupons = ((CouponListResultEntity) data).coupons;
                // A null or empty list selects nothing, so null goes to the view as the default
                // coupon.
                view.onLoadCouponListResult(coupons, coupons != null && coupons.size() > 0 ? coupons.get(0) : null);
            }
        });
    }

    /**
     * Each pay start reads the coupon id from the view at that moment, so a coupon chosen after
     * loading is used.
     */
    public void doPayByAlipay() {
        PurchaseManager.getInstance().startAlipay(view.getPurchase(), view.getCouponId(), payCallback);
    }

    public void doPayByWechat() {
        PurchaseManager.getInstance().startWeChatPay(view.getPurchase(), view.getCouponId(), payCallback);
    }

    public void doPayByIpaynowAlipay() {
        PurchaseManager.getInstance().startIpaynowAlipay(view.getPurchase(), view.getCouponId(), payCallback);
    }

    public void doPayByIpaynowWechat() {
        PurchaseManager.getInstance().startIpaynowWeChatPay(view.getPurchase(), view.getCouponId(), payCallback);
    }

    /**
     * Pays with platform coins; the reply carries the balance left.
     */
    public void doPayByCoin() {
        PurchaseManager.getInstance().coinPay(view.getPurchase(), view.getCouponId(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null reply gives a null balance, which is passed as both arguments of
                // onPaySuccess.
                String coins = data == null ? null : ((CoinPayResultEntity) data).coins;
                view.onPaySuccess(coins, coins);
            }

            @Override
            public void onFail(String msg) {
                // The server message is toasted before the view is told, so the user sees the
                // reason.
                GlobalUtil.shortToast(msg);
                view.onPayFailed();
            }
        });
    }
}
