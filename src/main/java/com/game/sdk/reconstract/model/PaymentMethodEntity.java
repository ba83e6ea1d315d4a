package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * Route of each channel: "0" through the pay plug-in, "1" direct.
 */
public class PaymentMethodEntity extends BaseResult {
    /**
     * Kept as the raw "0" or "1" strings, not parsed to ints.
     */
    public String alipay_method;
    public String wechat_method;
}
