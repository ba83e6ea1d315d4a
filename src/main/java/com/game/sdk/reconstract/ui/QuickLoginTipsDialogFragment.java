/*
 * Insufficient balance prompt: an AlertDialog whose positive button calls the listener's onConfirm
 * and whose negative button calls onCancel.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;

/**
 * Tells that the coins are not enough; confirm goes to recharge.
 */
public class QuickLoginTipsDialogFragment extends DialogFragment {
    /**
     * Not kept when the system rebuilds the dialog; when it is null, both buttons only close the
     * dialog.
     */
    private DialogGeneralButtonClickListener listener;

    public void setListener(DialogGeneralButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Left cancelable, unlike the success dialog, so back closes it without calling the
        // listener.
        return new AlertDialog.Builder(getActivity())
                .setMessage("余额不足，请先充值")
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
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
