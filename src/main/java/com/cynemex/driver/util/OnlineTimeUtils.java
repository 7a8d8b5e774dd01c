package com.cynemex.driver.util;

import android.widget.TextView;

import com.cynemex.drivercommon.util.TimeUtil;

/**
 * The on-duty time line of the home header. The time passed is the length on duty in
 * milliseconds, as ListeningOverlay measures it.
 */
public class OnlineTimeUtils {

    private OnlineTimeUtils() {
    }

    /**
     * While on duty, each tick: "已在线 35秒", "已在线 1小时5分钟".
     */
    public static void updateTime(TextView textView, long elapsedMillis) {
        textView.setText("已在线 " + TimeUtil.formatDuration(elapsedMillis));
    }

    /**
     * After going off duty: "本次在线 1小时5分钟".
     */
    public static void showTime(TextView textView, long elapsedMillis) {
        textView.setText("本次在线 " + TimeUtil.formatDuration(elapsedMillis));
    }
}
