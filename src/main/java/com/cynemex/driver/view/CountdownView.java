/*
 * Shows a countdown as text beside a circle image that can spin, inflated from a layout into this
 * RelativeLayout. updateCountdown takes a time in milliseconds and stores it. Above five minutes
 * it shows a string resource; otherwise it shows a seconds count built as HTML. The spin is a
 * CountdownAnimation, a rotation that can freeze while paused, and resetAnimation drops any
 * current spin before starting a fresh one.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import szaz.taxi.driver.R;

public class CountdownView extends RelativeLayout {

    private TextView timeView;
    private TextView waitingView;
    private long countdown;
    private ImageView circleView;

    private CountdownAnimation rotateAnimation;

    private static final int DURATION_MS = 10000;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context)
    {
        View root= LayoutInflater.from(context).inflate(R.layout.lay_countdown,this);
        timeView=(TextView) root.findViewById(R.id.tvTime);
        waitingView=(TextView) root.findViewById(R.id.txt_wai);
        circleView=(ImageView) root.findViewById(R.id.imgCircle);
    }

    /**
     * Whole seconds are cut from the milliseconds and the minutes are added back, so the number
     * shown is the full seconds total. For example, 125000 ms shows 125 and 999 ms shows 0,
     * wrapped in big tags and followed by the seconds character.
     */
    private String formatCountdown(long cd)
    {
        int totalSeconds=(int) (cd/1000);

        StringBuilder sb = new StringBuilder();

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        boolean flag = false;
        if (minutes > 0) {
            flag = true;
            seconds += minutes * 60;
        }
        if (flag && seconds < 10) {
            sb.append(0);
        }
        sb.append("<big>")
                .append(seconds)
                .append("</big>")
                .append("秒");

        return sb.toString();

    }


    /**
     * Freezes while paused by moving its start time forward on every frame, so the elapsed time
     * stops growing.
     */
    class CountdownAnimation extends RotateAnimation {

        private long pausedOffset = 0;
        private boolean paused = false;

        public CountdownAnimation(float fromDegrees, float toDegrees,
                                  int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        public void pauseAnimation() {
            pausedOffset = 0;
            paused = true;
        }

        /**
         * The shifted start time is kept, so the spin carries on from where it froze instead of
         * jumping ahead.
         */
        public void resumeAnimation() {
            paused = false;
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            // The elapsed time is captured on the first frame after pausing. pauseAnimation resets
            // it to zero, so each pause takes a new capture.
            if (paused && pausedOffset == 0) {
                pausedOffset = currentTime - getStartTime();
            }

            if (paused) {
                // Keeping currentTime minus start equal to the captured value holds the angle
                // still. Paused 3000 ms into a 10000 ms turn, the circle stays near 108 degrees.
                setStartTime(currentTime - pausedOffset);
            }

            return super.getTransformation(currentTime, outTransformation);
        }

    }

    private void startAnimation() {
        // An existing animation is left running. stopAnimation clears this field, so the next call
        // builds a new animation.
        if(rotateAnimation != null) {
            return;
        }
        // One full turn about the image center every 10 seconds, at constant speed, repeated
        // without end.
        rotateAnimation = new CountdownAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(DURATION_MS);
        circleView.setAnimation(rotateAnimation);
    }

    public long getCountdown() {
        return this.countdown;
    }

    public void setTvTime(String str)
    {
        timeView.setText(str);
    }

    public void setTxtWai(String str)
    {
        waitingView.setText(str);
    }

    /**
     * @param countdown 单位:毫秒
     */

    public boolean updateCountdown(long countdown) {

        this.countdown = countdown;

        // Above 300000 ms, which is five minutes, the resource text appears at size 14 and true is
        // returned. At or below that limit the HTML seconds appear at size 12 and false is
        // returned, so 300000 shows 300.
        if(countdown > 300000) {
            timeView.setTextSize(14);
            timeView.setText(R.string.str_countdown_zero);
            return true;
        } else {
            String cd = formatCountdown(countdown);
            timeView.setText(Html.fromHtml(cd));
            timeView.setTextSize(12);
            return false;
        }
    }

    public void stopAnimation() {
        circleView.clearAnimation();
        rotateAnimation = null;
    }

    public void resetAnimation() {
        stopAnimation();
        startAnimation();
    }
}
