/*
 * Keeps the live activities in the order they were added: screens add and remove themselves, and
 * finishAll finishes each one still open and then empties the list. There is a single shared
 * instance; the list methods take no lock.
 */
package com.cynemex.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The BaseAty screens that are alive, oldest first.
 */
public class ActivityStack {

    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every screen on the stack and empties it.
     */
    public void finishAll() {
        // Iterating over a copy keeps the loop valid if a removeActivity call changes the list
        // while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops every reference, including screens that were already finishing.
        activities.clear();
    }
}
