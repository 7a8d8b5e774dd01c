/*
 * Android service that ties a floating window to its own lifecycle through the shared
 * FloatWindowManager singleton: creation prepares the window's layout parameters, each start
 * request shows the window, and destruction hides it. The static flag mirrors whether a service
 * instance currently exists, readable without binding.
 */
package com.cynemex.driver.floatwindows;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cynemex.drivercommon.util.FloatWindowManager;

/**
 * 悬浮窗口
 */
public class FloatingButtonService extends Service {
    public static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        FloatWindowManager.getInstance().initLayoutParams(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        FloatWindowManager.getInstance().hideFloatWindow();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, after onCreate has already run initLayoutParams, so
        // repeated starts call showFloatWindow again.
        FloatWindowManager.getInstance().showFloatWindow(this);
        return super.onStartCommand(intent, flags, startId);
    }


}
