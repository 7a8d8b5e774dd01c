/*
 * Image view that plays the wave animation resource through a pausable set, built lazily on first
 * use. stop() clears the view's animation and drops the set, so the next start builds a new set
 * whose start offset is back to zero.
 */
package com.cynemex.base.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynemex.base.R;

/**
 * 波纹的动画
 */

public class WaveCircleView extends AppCompatImageView implements WaveAnimationControl{
    public WaveCircleView(Context context) {
        super(context);
    }

    public WaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until the first start or startDelayed call; pause and resume do nothing while it is
     * null.
     */
    PausableAnimationSet animSet;

    private PausableAnimationSet getAnim() {
        if (animSet == null) {
            animSet = new PausableAnimationSet(true);

            Animation leftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wave);

            animSet.addAnimation(leftAnim);

        }
        return animSet;
    }

    @Override
    public void startDelayed(long delay) {
        PausableAnimationSet animationSet = getAnim();
        // The delay is stored as the set's start offset, so the wave waits that long before it
        // plays.
        animationSet.setStartOffset(delay);
        setAnimation(animationSet);
    }

    @Override
    public void pause() {
        if (animSet != null) {
            animSet.pause();
        }
    }

    @Override
    public void resume() {
        if (animSet != null) {
            animSet.resume();
        }
    }

    @Override
    public void start() {
        setAnimation(getAnim());
    }

    @Override
    public void stop() {
        if (animSet != null) {
            clearAnimation();
            animSet = null;
        }
    }
}
