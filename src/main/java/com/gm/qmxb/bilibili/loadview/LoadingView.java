/*
 * Draws a white 270° arc whose start angle a repeating animator turns once per second.
 * smoothToShow makes the view visible and starts the animator, and hide cancels it and removes the
 * view from layout.
 */
package com.gm.qmxb.bilibili.loadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc shown while the game loads.
 */
public class LoadingView extends View {
    /**
     * Stroke style draws only the outline of the arc, 6 px wide.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * Start angle of the arc in degrees, 0 to 360, written by the animator and read in onDraw.
     */
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    /** Makes the view visible and starts spinning. */
    public void smoothToShow() {
        setVisibility(VISIBLE);
        // The animator is built once and reused, so repeated shows never add extra update
        // listeners.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            // Linear and repeating without end, so the arc turns at a steady 360° per second until
            // it is cancelled.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    // invalidate schedules onDraw, which draws the arc at the new angle on each
                    // frame.
                    invalidate();
                }
            });
        }
        animator.start();
    }

    /** Stops spinning and hides the view. */
    public void hide() {
        if (animator != null) {
            // Cancelling stops the angle updates, and with the view gone no further frames are
            // drawn.
            animator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width so the 6 px stroke is not clipped at the edges; a 100×100 view
        // gives an oval from 6 to 94.
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        // 270 of 360 degrees are drawn, leaving a 90° gap that turns with angle.
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
