package com.cynemex.base.utils;

import android.app.Activity;
import android.widget.Toast;

import szaz.taxi.driver.R;

/**
 * Leaving the app from its main screen with two back presses.
 */
public class AppExitUtils {
    /**
     * Two presses closer together than this leave the app.
     */
    private static final long EXIT_INTERVAL = 2000;
    private static long lastPressTime;

    private AppExitUtils() {
    }

    /**
     * The first press shows "再按一次退出程序"; a second press within 2000 ms finishes the
     * activity.
     */
    public static void exitApp(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now;
            Toast.makeText(activity.getApplicationContext(), R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        } else {
            lastPressTime = 0;
            activity.finish();
        }
    }
}
