/*
 * Listener with two no-argument methods, onConfirm and onCancel, one for each of a dialog's two
 * outcomes.
 */
package com.game.sdk.reconstract.listeners;

public interface DialogGeneralButtonClickListener {
    void onConfirm();

    void onCancel();
}
