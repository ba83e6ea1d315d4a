package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.UserModel;

/**
 * A pay channel row: the channel name (android:tag) and the amount to pay.
 */
public class PayChannelItemView extends LinearLayout {
    private TextView amount_TV;

    public PayChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView name_TV = new TextView(context);
        // The View constructor reads android:tag from attrs, so the tag is already set here.
        name_TV.setText(getTag() == null ? "" : getTag().toString());
        // Width 0 with weight 1 lets the name fill the row and pushes the amount to the end.
        addView(name_TV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        amount_TV = new TextView(context);
        addView(amount_TV);
    }

    /**
     * The coin row: the price and the user's coin balance, marked short by the pay page's own
     * balance check.
     */
    public void setData(double amount) {
        String coin = UserModel.getInstance().getCoin();
        // coin must parse as a number; e.g. coin "50" with amount 60 shows "¥60（余额50，不足）".
        boolean isShort = amount > Double.parseDouble(coin);
        amount_TV.setText("¥" + formatAmount(amount) + "（余额" + coin + (isShort ? "，不足）" : "）"));
    }

    /**
     * 100.0 as "100", 99.5 as "99.5".
     */
    public static String formatAmount(double amount) {
        return amount == (long) amount ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
