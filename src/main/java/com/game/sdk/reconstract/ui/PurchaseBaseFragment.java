/*
 * Shared state and result hooks for the payment pages: holds the purchase, reads its coins, and
 * gives empty default hooks for coupon, user info and pay results that subclasses override as
 * needed.
 */
package com.game.sdk.reconstract.ui;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;

import java.util.List;

/**
 * Base of the payment screens; the view that NewPurchasePresenter reports to.
 */
public class PurchaseBaseFragment extends BaseFragment {
    protected Purchase purchase;

    public Purchase getPurchase() {
        return purchase;
    }

    public double getCoins() {
        // Throws if purchase is still null, so call it only after a subclass has set the purchase.
        return purchase.getCoins();
    }

    /** "0" when no coupon is used. */
    public String getCouponId() {
        return "0";
    }

    public void onLoadCouponListResult(List<CouponItemEntity> items, CouponItemEntity defaultSelectedCouponItem) {
    }

    public void onLoadUserInfoSuccess() {
    }

    public void onPaySuccess(String coinpayAfterCharge, String balance) {
    }

    public void onPayFailed() {
    }

    public void onPayCancle() {
    }
}
