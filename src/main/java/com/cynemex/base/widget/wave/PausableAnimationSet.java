/*
 * Animation set that can freeze its progress: while paused, each frame moves the start time
 * forward so the elapsed time stays fixed. Example: start 1000 and first paused frame at 1500
 * gives offset 500; at frame 1800 the start becomes 1300, still 500 elapsed. After resume it
 * continues from there.
 */
package com.cynemex.base.widget.wave;

import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * 支持停止、恢复的动画集合
 */

public class PausableAnimationSet extends AnimationSet {

    private long pauseOffset = 0;
    private boolean paused = false;

    public PausableAnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
    }

    public void pause() {
        // Cleared so the next frame measures the elapsed time afresh.
        pauseOffset = 0;
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {

        if (paused && pauseOffset == 0) {
            pauseOffset = currentTime - getStartTime();
        }

        if (paused) {
            setStartTime(currentTime - pauseOffset);  //最关键的地方，修改这个时间，从而让外界得到了暂停的机会
        }

        return super.getTransformation(currentTime, outTransformation);
    }
}
