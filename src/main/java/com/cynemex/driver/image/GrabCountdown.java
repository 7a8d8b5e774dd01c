/*
 * Drives a grab-order CompletedView with a Handler tick that reposts itself every second. It first
 * runs a short numeric countdown with the view disabled, then enables the view and fills its ring
 * until elapsed reaches totalTime. At that point it notifies the timeout listener and stops.
 * totalTime is set only by startWithProgress, so with its default of 0 the tick times out as soon
 * as the countdown ends.
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.os.Handler;

import com.cynemex.base.R;
import com.cynemex.base.widget.CompletedView;
import com.cynemex.drivercommon.data.entity.OrderInfo;

public class GrabCountdown {
    private static final int INTERVAL_MS = 1000;
    private static final int COUNTDOWN_SECONDS = 3;
    private static final int WAIT_SECONDS = 3;
    public CompletedView progressView;
    public Context context;
    public OrderInfo orderInfo;
    public int totalTime;
         /**
          * Never reset, so the 3-2-1 countdown plays only once per instance, even if
          * startCountdown is called again.
          */
         long countdownTicks = 0;    // 倒计时 秒
         long elapsed;      //抢单 秒
         /**
          * Totals before WAIT_SECONDS is added: source 4 gets 597 + 3 = 600 ticks and every other
          * source gets 177 + 3 = 180.
          */
         private int sourceFourDelay = 597;
         private int defaultDelay = 177;

    public GrabCountdown(Context context, CompletedView progressView, OrderInfo orderInfo) {
        this.progressView = progressView;
        this.context = context;
        this.orderInfo = orderInfo;
    }

    TimeoutListener timeoutListener;

    public void setTimeoutListener(TimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    Handler handler = new Handler();
    Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Advances on every tick, countdown ticks included, so the countdown seconds count
            // toward totalTime.
            elapsed++;

            if (countdownTicks < COUNTDOWN_SECONDS) {
                progressView.setEnabled(false);
                // Shows 3, 2 and 1 on successive ticks while countdownTicks goes 0, 1, 2.
                long value = COUNTDOWN_SECONDS - countdownTicks;
                countdownTicks++;
                progressView.setTextContent(String.valueOf(value));
                handler.postDelayed(tick, INTERVAL_MS);
            } else if (elapsed < totalTime) {
                progressView.setEnabled(true);

                long _totalTime = totalTime;
                long _elapsed = elapsed;

                progressView.setProgress((int) _elapsed);
                progressView.setCircleColor(context.getResources().getColor(R.color.clr_FF222222));
                progressView.setTextColor(context.getResources().getColor(szaz.taxi.driver.R.color.color_FFFFD940));
                progressView.setRingColor(context.getResources().getColor(R.color.col_308DF7));
                // The ring turns to the red colour for the final stretch; with totalTime 180 this
                // starts at elapsed 171, since 180 - 171 = 9.
                if (_totalTime - _elapsed <= 9) {
                    progressView.setRingColor(context.getResources().getColor(R.color.text_FFF55A5A));
                }
                progressView.setTextContent("抢单");
                handler.postDelayed(tick, INTERVAL_MS);
            } else if (elapsed >= totalTime) {
                if (timeoutListener != null) {
                    timeoutListener.onTimeout((int) elapsed);
                }
                progressView.setEnabled(false);
                progressView.setTextContent("抢单");
                progressView.setProgress((int) elapsed);
                cancel();
            }
        }
    };

    public int getTotalTime() {
        return totalTime;
    }


    /**
     * 放弃订单计时
     */

    public void cancel() {
        // Each tick continues only by reposting itself, so removing the pending one ends the loop.
        handler.removeCallbacks(tick);
        progressView.setEnabled(false);
        progressView.setTextContent("抢单");
    }

    /**
     * 开始计时
     */
    public void startCountdown() {
        elapsed = 0;
        progressView.setTextContent(String.valueOf(COUNTDOWN_SECONDS));
        handler.postDelayed(tick, INTERVAL_MS);
    }


    /**
     * 进度条
     *
     * @param elapsed   已经过了多少时间 秒
     */
    public void startWithProgress(long elapsed) {
        // Clears any pending tick first so that two loops never run at once on this handler.
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        if (orderInfo.getSource() != 4) {
            totalTime = defaultDelay + WAIT_SECONDS;
        } else {
            totalTime = sourceFourDelay + WAIT_SECONDS;
        }
        progressView.setTotalProgress(totalTime);
        // If elapsed is past the total, nothing is scheduled and no timeout fires. If it equals
        // the total, one tick still runs and times out.
        if (elapsed > totalTime) {
            return;
        }

        this.elapsed = elapsed;
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public int getElapsed() {
        return (int) elapsed;
    }


    public void release() {
    }

    public interface TimeoutListener {
        void onTimeout(int elapsed);
    }
}
