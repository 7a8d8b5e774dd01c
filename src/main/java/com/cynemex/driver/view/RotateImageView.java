/*
 * Spins an image view around its own center at a constant speed until it is told to stop.
 * startRotate builds a fresh endless rotation and hands it to the view, which replaces any
 * animation already running. stopRotate clears the animation, and the image returns to its
 * unrotated pose.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可持续旋转的图片
 */
public class RotateImageView extends AppCompatImageView {
    private static final long ROUND_DURATION = 1500;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始绕中心匀速旋转，直到 stopRotate
     */
    public void startRotate() {
        // The pivot values of 0.5 relative to the view itself put the axis at its center, whatever
        // size the view has.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ROUND_DURATION);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRotate() {
        clearAnimation();
    }
}
