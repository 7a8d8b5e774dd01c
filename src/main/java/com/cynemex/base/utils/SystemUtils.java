package com.cynemex.base.utils;

import android.os.Build;

/**
 * Device facts sent with requests.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
