/*
 * Stacks four centred circle views of 70 dp each and drives them together. start() gives each
 * circle a start offset 600 ms later than the one before (0, 600, 1200 and 1800 ms), so the waves
 * follow one another. pause, resume and stop are passed on to every circle.
 */
package com.cynemex.base.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cynemex.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 波纹动画
 */

public class WaveLayout extends RelativeLayout implements WaveAnimationControl {

    private int childCount = 4;
    private int childSize = 70;

    private List<WaveCircleView> waves = new ArrayList<>();

    public WaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inf = LayoutInflater.from(context);

        // childSize is in dp and is turned into pixels for the layout params.
        int size = DisplayUtils.dp2px(childSize, context);


        waves.clear();
        for (int i = 0; i < childCount; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            // Every circle is centred in the same place, so they lie on top of one another and
            // differ only in timing.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            WaveCircleView circle = new WaveCircleView(context);
            addView(circle, lp);
            waves.add(circle);
        }
    }

    @Override
    public void startDelayed(long delay) {
    }

    @Override
    public void pause() {

        for (int i = 0; i < waves.size(); i++) {
            waves.get(i).pause();
        }
    }

    @Override
    public void resume() {
        for (int i = 0; i < waves.size(); i++) {
            waves.get(i).resume();
        }
    }

    @Override
    public void start() {
        int offset = 0;
        for (int i = 0; i < waves.size(); i++) {
            waves.get(i).startDelayed(offset);
            offset += 600;
        }

    }

    @Override
    public void stop() {
        for (int i = 0; i < waves.size(); i++) {
            waves.get(i).stop();
        }
    }
}
