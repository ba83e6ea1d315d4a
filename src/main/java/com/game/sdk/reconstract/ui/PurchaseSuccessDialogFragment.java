/*
 * Success dialog that back cannot close; its one button calls onSuccessConfirm. getMessage builds
 * the text from the arguments and is the hook BindPhoneResultDialogFragment overrides.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Says the payment succeeded; type 2 (coin payment) also shows the coins left.
 */
public class PurchaseSuccessDialogFragment extends DialogFragment {
    private PurchaseSuccessDialogListener listener;

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }

    public void setListener(PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    protected String getMessage() {
        String message = "支付成功";
        // Any type other than 2, including a missing one read as 0, gives the plain message; type
        // 2 with balance "12" appends "12".
        if (getArguments().getInt("data_for_purchase_success_type") == 2) {
            message += "，猫币余额：" + getArguments().getString("data_for_purchase_success_balance");
        }
        return message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancelling off, the button is the only way the user can close it, so the listener
        // is reached through that button.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getMessage())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSuccessConfirm();
                        }
                    }
                })
                .create();
    }
}
