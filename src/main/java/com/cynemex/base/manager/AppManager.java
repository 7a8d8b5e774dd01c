package com.cynemex.base.manager;

import android.app.Activity;

import com.cynemex.base.BaseApplication;
import com.cynemex.base.utils.LoginUtil;

import java.util.List;

/**
 * Closes the screens of an order that has ended: every live activity except the newest one (the
 * screen that reports the end) and the home screen.
 */
public class AppManager {

    public static void finishAll() {
        List<Activity> activities = BaseApplication.getActivities();
        for (int i = 0; i < activities.size() - 1; i++) {
            Activity activity = activities.get(i);
            if (LoginUtil.homeActivity != null && LoginUtil.homeActivity.isInstance(activity)) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void reset() {
        finishAll();
    }

    public static void clear() {
        finishAll();
    }
}
