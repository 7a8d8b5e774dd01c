/*
 * Start, delayed start, pause, resume and stop calls for wave animations.
 */
package com.cynemex.base.widget.wave;

/**
 * 动画
 */

public interface WaveAnimationControl {
    public void startDelayed(long delay);

    public void pause();

    public void resume();

    public void start();

    public void stop();
}
