/*
 * Builds a one-button alert dialog from a title, a message and a click listener collected by its
 * Builder.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 警告提示框：标题、内容和一个按钮，点击按钮执行回调并关闭。
 */
public class DialogCaveatOrSelNum extends AlertDialog {

    private DialogCaveatOrSelNum(Context context, String title, String message, final View.OnClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        // The dialog click is passed on as a View click, with the positive button as the view;
        // AlertDialog dismisses itself after a button press, so the listener runs and the dialog
        // closes.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> listener.onClick(getButton(BUTTON_POSITIVE)));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Despite its name, this sets the action of the single "确定" button; set it before
         * create(), since the dialog calls it on every press.
         */
        public Builder setCancelButton(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the values set so far.
         */
        public DialogCaveatOrSelNum create() {
            return new DialogCaveatOrSelNum(context, title, message, listener);
        }
    }
}
