package com.cynemex.base.utils;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

/**
 * Click tracking. There is no analytics service here, so a click is written to the log with the
 * view's id name.
 */
public class ClickUtils {
    private static final String TAG = "ClickUtils";

    private ClickUtils() {
    }

    public static void trackClick(View view) {
        if (view == null) {
            return;
        }
        String name;
        try {
            name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            name = String.valueOf(view.getId());
        }
        Log.d(TAG, "click " + name);
    }
}
