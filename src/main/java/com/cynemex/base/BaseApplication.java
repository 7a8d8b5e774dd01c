package com.cynemex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.litepal.LitePalApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The application base: keeps the process-wide context and the list of live activities, oldest
 * first. It extends LitePalApplication, which is how the LitePal store finds its context.
 */
public class BaseApplication extends LitePalApplication {

    private static BaseApplication instance;
    private static final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * A copy of the live activities, so callers may finish them while walking the list.
     */
    public static List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }
}
