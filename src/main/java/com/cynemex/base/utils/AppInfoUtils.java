package com.cynemex.base.utils;

import android.content.Context;
import android.os.Build;

/**
 * App and OS versions sent with the login request.
 */
public class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * The versionName of this app, "" when it has none.
     */
    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
