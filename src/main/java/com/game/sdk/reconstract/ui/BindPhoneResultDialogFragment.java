package com.game.sdk.reconstract.ui;

/**
 * Says the phone was bound (type 1); confirm goes on, as on the payment success dialog.
 */
public class BindPhoneResultDialogFragment extends PurchaseSuccessDialogFragment {

    @Override
    protected String getMessage() {
        // Only the message changes. The type and balance arguments that the parent reads are
        // ignored here.
        return "绑定成功";
    }
}
