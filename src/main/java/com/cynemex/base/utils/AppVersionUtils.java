package com.cynemex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's version, as the update check sends it.
 */
public class AppVersionUtils {

    private AppVersionUtils() {
    }

    /**
     * The versionCode, 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version number the server compares: the versionCode.
     */
    public static int getVersionNo(Context context) {
        return getVersionCode(context);
    }

    /**
     * The versionName, "" when it has none.
     */
    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
