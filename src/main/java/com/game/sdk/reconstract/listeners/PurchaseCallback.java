/*
 * Purchase outcome: the order id with its Purchase on success, or a message on failure or cancel.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.Purchase;

public interface PurchaseCallback {
    void onSuccess(String orderId, Purchase purchase);

    void onFail(String msg);

    void onCancel(String msg);
}
