/*
 * Draws three filled circles that grow from the view's center and fade as they grow, driven by one
 * repeating linear animator. The animator feeds a 0..1 fraction, and each ripple adds its own
 * offset of a third to it, so the rings stay evenly spaced and each restarts at the center when it
 * wraps. Drawing happens only while the animator exists, and detaching from the window stops it.
 */
package com.cynemex.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import szaz.taxi.driver.R;

/**
 * 从中心向外扩散的水波纹（听单中）
 */
public class RippleView extends View {
    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * 0..1, how far the first ripple has spread; the others follow at even gaps.
     */
    private float fraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_FFFFD940));
    }

    public void startRipple() {
        // Stopping first keeps a second start from leaving an older animator running.
        stopRipple();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRipple();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // The largest ring touches the shorter side.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Offsets 0, 1/3 and 2/3: at fraction 0.5 the rings are at 0.5, 0.833 and 0.167 of the
            // maximum radius; alpha is 153 at the center and falls to 0 at the edge.
            float f = (fraction + (float) i / RIPPLE_COUNT) % 1f;
            // Each ripple fades as it grows.
            paint.setAlpha((int) (255 * (1 - f) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, paint);
        }
    }
}
