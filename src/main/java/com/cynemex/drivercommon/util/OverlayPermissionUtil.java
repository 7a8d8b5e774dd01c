package com.cynemex.drivercommon.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.floatwindows.FloatingButtonService;

/**
 * The permission to draw over other apps (the floating button). Below Android 6 it is granted
 * with the install.
 */
public class OverlayPermissionUtil {

    public static boolean canDrawOverlays(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    public static boolean hasPermission(Activity activity) {
        return canDrawOverlays(activity);
    }

    /**
     * Opens the system screen where the user grants it; the result comes to the activity's
     * onActivityResult with request code 0.
     */
    public static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 0);
        }
    }

    /**
     * When the home screen goes to the background, the floating button is shown, if the driver
     * wants it and the permission is granted.
     */
    public static void onAppStopped(Activity activity) {
        if (SpUtil.getInstance().isShowFloatWinds() && hasPermission(activity)) {
            activity.startService(new Intent(activity, FloatingButtonService.class));
        }
    }
}
