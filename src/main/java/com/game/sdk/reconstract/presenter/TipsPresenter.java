/*
 * Keeps at most one real-name tips dialog: showing a new one first dismisses the old one, and hide
 * does nothing when none is shown.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;

/**
 * Shows one real-name tips dialog at a time.
 */
public class TipsPresenter {
    private static RealNameTipsDialog dialog;

    public static void showRealNameTipsDialog(Context context, int time, int type, String text) {
        hideRealNameTipsDialog();
        dialog = new RealNameTipsDialog(context, time, type, text);
        dialog.show();
    }

    public static void hideRealNameTipsDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a second hide does not dismiss the same dialog again.
            dialog = null;
        }
    }
}
