package com.cynemex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app is installed.
 */
public class AppInstallUtils {

    private AppInstallUtils() {
    }

    /**
     * True when the package is installed. On Android 11 and later the package must be listed in
     * the manifest's queries to be visible.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
