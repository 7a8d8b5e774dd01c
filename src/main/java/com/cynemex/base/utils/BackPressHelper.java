package com.cynemex.base.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Back on a screen that must not fall back into the app (the login screen).
 */
public class BackPressHelper {

    private BackPressHelper() {
    }

    /**
     * Shows the launcher, so the screens under this one (which need a login) are not shown.
     */
    public static void handleBack(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}
