package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * coins is the balance left after the payment.
 */
public class CoinPayResultEntity extends BaseResult {
    public String order_id;
    /**
     * Kept as a string; NewPurchasePresenter passes it on unparsed.
     */
    public String coins;
}
