package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * A coupon that takes deduct_amount off a price of at least min_amount.
 */
public class CouponItemEntity implements Serializable {
    /**
     * Fixed so serialized coupons stay readable after field changes.
     */
    private static final long serialVersionUID = 1L;
    public String pay_coupon_id;
    public String name;
    public int deduct_amount;
    public int min_amount;
}
