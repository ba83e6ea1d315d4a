/*
 * Reply carrying the coupon list; NewPurchasePresenter accepts it null or empty.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

public class CouponListResultEntity extends BaseResult {
    public List<CouponItemEntity> coupons;
}
