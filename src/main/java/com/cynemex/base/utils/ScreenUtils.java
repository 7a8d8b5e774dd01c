package com.cynemex.base.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Screen size, dp conversion and waking the screen.
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    /**
     * How long a wake-up keeps the screen on, in milliseconds.
     */
    private static final long WAKE_MILLIS = 10 * 1000;

    private ScreenUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dp2px(dp, context);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(dp, context);
    }

    /**
     * dp to a pixel size: like {@link #dpToPx} but a positive size is never 0.
     */
    public static int dpToPixelSize(Context context, float dp) {
        int px = dpToPx(context, dp);
        return px == 0 && dp > 0 ? 1 : px;
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    /**
     * Turns the screen on for a few seconds, e.g. when an order arrives while the device sleeps.
     * Needs the WAKE_LOCK permission; without it only a log line is written.
     */
    @SuppressWarnings("deprecation")
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isInteractive()) {
            return;
        }
        try {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "driver:wakeUp");
            wakeLock.acquire(WAKE_MILLIS);
        } catch (SecurityException e) {
            Log.e(TAG, "wakeUpScreen: " + e.getMessage());
        }
    }
}
