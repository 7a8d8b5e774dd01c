package com.cynemex.drivercommon.util;

import android.app.Application;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.SpUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the outside SDKs once the user has agreed to the privacy terms: the push client
 * registers this device. Runs once per process.
 */
public class AppSdkUtil {

    private static final String TAG = "AppSdkUtil";
    private static boolean initialized;

    public static synchronized void initSdks(Application application) {
        if (initialized || !SpUtil.getInstance().isAgreement()) {
            return;
        }
        initialized = true;
        JPushInterface.init(application);
        String registrationId = JPushInterface.getRegistrationID(application);
        LogUtils2.d(TAG, "push registration id: " + registrationId);
    }
}
