package com.cynemex.base.utils;

import android.content.Context;

/**
 * The last step after an order notice: the screen is turned on so the driver sees the order
 * (the same step the push receiver takes through ScreenUtils.wakeUpScreen).
 */
public class ContextCleaner {

    private ContextCleaner() {
    }

    public static void clean(Context context) {
        ScreenUtils.wakeUpScreen(context);
    }
}
