/*
 * Tracks whether any activity of the app is started by counting onActivityStarted calls against
 * onActivityStopped calls. Only the first start and the last stop change the two static flags and
 * notify AppVisibility.
 */
package com.cynemex.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cynemex.drivercommon.AppVisibility;

/**
 * Counts the started activities. The app is in the foreground while at least one is started;
 * the state is kept here and in AppVisibility.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Always the opposite of isBackground, because both change together.
     */
    public static boolean isForeground = false;
    public static boolean isBackground = true;

    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start changes the state: with one activity already started, a second
        // start makes the count 2 and nothing else happens.
        if (startedCount == 1) {
            isForeground = true;
            isBackground = false;
            AppVisibility.setForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count at zero if a stop arrives without a matching start.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            isForeground = false;
            isBackground = true;
            AppVisibility.setBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
