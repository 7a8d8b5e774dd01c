/*
 * Drives the order-listening overlay on the home screen. Starting, pausing, resuming and stopping
 * change which controls are visible and what they say, while a Handler reports elapsed time to the
 * registered HomeViewCallback listeners. startListening or startListeningAt sets startTime and
 * begins ticking. The tick reports elapsed time every second during the first minute, then once a
 * minute together with onTick. Pause and resume flip the static HomeAty.isFlagEnabled flag and the
 * switch's selected state, which isListening reads back. showOverlay and hideOverlay choose which
 * views to toggle by HomeAty.isRunning.
 */
package com.cynemex.driver.module.home;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.widget.RippleView;
import com.cynemex.driver.view.RotateImageView;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

public class ListeningOverlay extends BaseViewHolder {

    TextView offdutyText;
    TextView switchText;
    RotateImageView listeningImage;
    TextView pauseText;
    TextView msgCountText;
    RippleView rippleView;
    View settingsView;
    /**
     * Stays 0 until listening starts; stopListening notifies listeners only when this is positive.
     */
    long startTime;// 上班时间
    /**
     * Kept free of duplicates by addListener and removeListener, and notified in the order
     * listeners were added.
     */
    List<HomeViewCallback> listeners = new ArrayList<>();

    //构造方法
    public ListeningOverlay(View view) {
        super(view);

        settingsView = view.findViewById(R.id.tvSettings);
        offdutyText = (TextView) view.findViewById(R.id.tvOffduty);
        switchText = (TextView) view.findViewById(com.cynemex.base.R.id.tvSwitch);
        rippleView = (RippleView) view.findViewById(R.id.imageListening);
        listeningImage = (RotateImageView) view.findViewById(R.id.imgListening);
        pauseText = (TextView) view.findViewById(R.id.tvPauseNotice);
        msgCountText = (TextView) view.findViewById(R.id.msg_count);

        addClickViews(settingsView, offdutyText, switchText);
    }

    //Handler启动计时每隔一秒运行一次
    Handler handler = new Handler();
    /**
     * Example: with startTime at 10:00:00, a run at 10:00:59 reports 59000 ms and reschedules
     * after 1 s. The run at 10:01:00 reports 60000, calls onTick and reschedules after 60 s. Every
     * later run is past one minute, so the minute cadence holds until the callbacks are removed.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long elapse = now - startTime;
            notifyListenersElapsed(elapse);
            if (elapse >= 60 * 1000) {//每分钟运行一次onTick()方法
                notifyListenersMinute();
                handler.postDelayed(this, 1 * 60 * 1000);
            } else {//每秒运行一次updateOnlineTime()方法
                handler.postDelayed(this, 1000);
            }
        }
    };

    // 开始计时【收车】
    private void startTicking() {
        rippleView.setVisibility(View.VISIBLE);
        offdutyText.setText("收车");
        listeningImage.setVisibility(View.GONE);
        pauseText.setVisibility(View.GONE);
        pauseText.setText(R.string.str_overlay_pause);
        switchText.setText(R.string.str_overlay_listening);
        switchText.setVisibility(View.VISIBLE);
        switchText.setSelected(false);

        listeningImage.startRotate();

        // Listeners are reset before the first tick, so their elapsed display restarts from the
        // new startTime.
        notifyListenersStarted();

        //移除已提交的Runnable
        handler.removeCallbacks(tickRunnable);
        //每秒运行一次
        handler.postDelayed(tickRunnable, 1000);
    }

    //通知所有listener重置
    private void notifyListenersStarted() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onReset();
        }
    }

    //所有的listeners每分钟运行一次onTick()方法
    private void notifyListenersMinute() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTick();
        }
    }

    //updateOnlineTime()方法
    private void notifyListenersElapsed(long elapse) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).updateOnlineTime(elapse);
        }
    }

    //通知所有listener显示在线时长
    private void notifyListenersStopped(long elapse) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).showOnlineTime(elapse);
        }
    }

    //暂停状态时switchText被选中，返回true
    public boolean isListening() {
        // Returns the switch's selected state, which pauseListening sets to true and startTicking
        // and resumeListening set to false.
        return switchText.isSelected();
    }

    //删除runnable，停止计时，通过showOnlineTime()通知在线时长并修改控件
    public void stopListening() {
        // Removed before anything else so that no tick fires after the stop.
        handler.removeCallbacks(tickRunnable);

        // If startTime is still 0, this is the current epoch time; the check below keeps it from
        // being reported.
        long elapse = System.currentTimeMillis() - startTime;

        rippleView.stopRipple();                 //清除波纹
        rippleView.setVisibility(View.INVISIBLE);//设置波纹不可见
        switchText.setVisibility(View.INVISIBLE);//设置最下方的控件不可见
        listeningImage.setVisibility(View.GONE); //设置旋转图片不可见
        pauseText.setVisibility(View.GONE);    //设置暂停提示不可见

        switchText.setText(R.string.str_overlay_open);
        offdutyText.setText(R.string.str_overlay_open);

        // startTime is not cleared here, so a second stop reports the time elapsed since the same
        // start.
        if (startTime > 0) {
            notifyListenersStopped(elapse);
        }
    }

    //启动接单状态
    public void startListening() {
        startTime = System.currentTimeMillis();
        startTicking();
    }

    //启动暂停状态
    public void pauseListening() {
        // A static flag shared with HomeAty; resumeListening sets it back to false.
        HomeAty.isFlagEnabled = true;
        pauseText.setText(R.string.str_overlay_resume);
        switchText.setText(R.string.str_overlay_listening_paused);
        switchText.setSelected(true);
        listeningImage.stopRotate();
        rippleView.stopRipple();
    }

    //退出暂停状态
    public void resumeListening() {
        HomeAty.isFlagEnabled = false;
        pauseText.setText(R.string.str_overlay_pause);
        switchText.setText(R.string.str_overlay_listening);
        switchText.setSelected(false);
        listeningImage.startRotate();
        rippleView.startRipple();
    }

    public void hideOverlay() {
        // While running, the off-duty text, pause hint and ripple are hidden as well. Otherwise
        // only the switch and the rotating image are hidden.
        if (HomeAty.isRunning) {
            offdutyText.setVisibility(View.GONE);
            pauseText.setVisibility(View.GONE);
            rippleView.setVisibility(View.GONE);

            switchText.setVisibility(View.GONE);
            listeningImage.setVisibility(View.GONE);
        } else {
            switchText.setVisibility(View.GONE);
            listeningImage.setVisibility(View.GONE);
        }
    }

    public void showOverlay() {
        if (HomeAty.isRunning) {
            offdutyText.setVisibility(View.VISIBLE);
            pauseText.setVisibility(View.GONE);
            rippleView.setVisibility(View.VISIBLE);
            switchText.setVisibility(View.VISIBLE);
            listeningImage.setVisibility(View.GONE);
            listeningImage.startRotate();
        } else {
            switchText.setVisibility(View.VISIBLE);
            listeningImage.setVisibility(View.GONE);
        }
    }

    public void startListeningAt(long startTime) {
        // A non-positive value falls back to now. For example, a start time five minutes in the
        // past makes the first tick report at least 300000 ms, so the minute cadence begins
        // immediately.
        this.startTime = startTime > 0 ? startTime : System.currentTimeMillis();
        startTicking();
    }

    public void removeListener(HomeViewCallback listener) {
        // Removal goes through equals, matching how addListener checks for duplicates.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void addListener(HomeViewCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
