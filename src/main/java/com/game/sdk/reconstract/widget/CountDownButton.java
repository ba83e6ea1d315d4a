/*
 * A text button whose onClick disables it for 60 seconds while it shows the seconds left, then
 * restores the text it had before and enables it again.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 验证码计时按钮：onClick 开始60秒倒计时，期间不可点击，结束后恢复原文字。
 */
public class CountDownButton extends TextView implements View.OnClickListener {
    private CharSequence originalText;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Saved on each click so onFinish can restore the text shown before the countdown.
        originalText = getText();
        setEnabled(false);
        setText("60s");
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left shows "60s" and 58,999 ms shows "59s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(originalText);
                setEnabled(true);
            }
        }.start();
    }
}
