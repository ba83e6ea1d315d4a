/*
 * Keeps a single floating button on the content view of whichever activity last asked for it, and
 * detaches it from the old activity when it moves. show builds the button and its red-dot badge
 * and sets the dot from preferences. hide detaches the button, setRedDot refreshes the dot, and
 * destroy drops the shared instance.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * The floating "我的" button over the current activity; a tap opens the user center, a red dot
 * marks a new customer-service message.
 */
public class FloatWindow {
    /**
     * Static and shared, so the same window follows activities and holds the last one until
     * destroy.
     */
    private static FloatWindow instance;
    private Activity activity;
    private View floatView;
    private View redDot;

    /** The one float window, moved to the given activity. */
    public static FloatWindow getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatWindow();
        }
        // The button is hidden before the activity is swapped, so it is never left in an activity
        // it no longer belongs to.
        if (instance.activity != activity) {
            instance.hide();
            instance.activity = activity;
        }
        return instance;
    }

    public void show() {
        // Removes any button already shown, so repeated calls to show never stack copies.
        hide();
        // Sizes are in dp; at density 2.0 the circle is 96 px across and the dot 20 px.
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout button = new FrameLayout(activity);
        TextView my_TV = new TextView(activity);
        my_TV.setText("我的");
        my_TV.setTextColor(Color.WHITE);
        my_TV.setGravity(Gravity.CENTER);
        my_TV.setBackground(oval(0xCC3F8CFF));
        button.addView(my_TV, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        redDot = new View(activity);
        redDot.setBackground(oval(Color.RED));
        // Gravity.END with FrameLayout's default top placement puts the dot at the top-right of
        // the 48 dp circle.
        button.addView(redDot, new FrameLayout.LayoutParams((int) (10 * density), (int) (10 * density), Gravity.END));
        // redDot has to be assigned before this call, because setRedDot does nothing while it is
        // null.
        setRedDot();
        button.setOnClickListener(v -> Platform.getInstance().showUserCenter(activity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // Places the button 8 dp from the left and 80 dp from the top of the content area.
        params.setMargins((int) (8 * density), (int) (80 * density), 0, 0);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(button, params);
        // Kept so that hide and isShowing can find and detach the button.
        floatView = button;
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when nothing was attached, so setRedDot does nothing until the next show.
        floatView = null;
        redDot = null;
    }

    public boolean isShowing() {
        return floatView != null && floatView.getParent() != null;
    }

    /** 刷新客服新消息红点 */
    public void setRedDot() {
        if (redDot != null) {
            // The flag is read from preferences on each call, and a missing flag means hidden.
            redDot.setVisibility(SharedPreferencesUtil.getBoolean("gm_user_has_new_kf_msg", false) ? View.VISIBLE : View.GONE);
        }
    }

    public static void destroy() {
        if (instance != null) {
            // Detaches before dropping the instance; otherwise the button would stay on screen
            // with nothing left to remove it.
            instance.hide();
            instance = null;
        }
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
