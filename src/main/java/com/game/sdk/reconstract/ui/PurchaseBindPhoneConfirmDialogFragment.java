/*
 * Confirmation dialog for leaving the phone bind step. It reuses PurchaseConfirmDialogFragment's
 * listener interface: the positive button maps to onConfirm and the negative button to onCancel.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks before leaving the phone bind step: giving up calls onCancel, going on calls onConfirm.
 */
public class PurchaseBindPhoneConfirmDialogFragment extends DialogFragment {
    /**
     * Set only through setListener and not saved with the fragment, so a dialog rebuilt by the
     * system has none.
     */
    private PurchaseConfirmDialogFragment.PurchaseDialogListener listener;

    public void setListener(PurchaseConfirmDialogFragment.PurchaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("确定放弃绑定手机？")
                .setPositiveButton("继续绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, either button only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("放弃绑定", new DialogInterface.OnClickListener() {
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
