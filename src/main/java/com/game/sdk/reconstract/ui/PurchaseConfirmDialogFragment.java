/*
 * Coin payment confirmation: builds an AlertDialog from the purchase and coupon deduction in its
 * arguments and forwards the two buttons to a PurchaseDialogListener, an interface the phone bind
 * confirmation dialog also uses.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.views.PayChannelItemView;

/**
 * Asks to confirm a coin payment of the product, less the coupon.
 */
public class PurchaseConfirmDialogFragment extends DialogFragment {
    private PurchaseDialogListener listener;

    /**
     * Only button taps reach it; closing the dialog with back calls neither method.
     */
    public interface PurchaseDialogListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(PurchaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold the purchase under "data_for_purchase_entity", or building the
        // dialog throws.
        Purchase purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
        // A missing deduction counts as 0: a 100-coin product with a 10 deduction shows 90, and
        // without one shows 100.
        double price = purchase.getCoins() - getArguments().getDouble("data_for_purchase_confirm_decut_amount", 0);
        return new AlertDialog.Builder(getActivity())
                .setTitle("确认支付")
                .setMessage("商品：" + purchase.getProductName() + "\n需支付：" + PayChannelItemView.formatAmount(price) + "猫币")
                .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
