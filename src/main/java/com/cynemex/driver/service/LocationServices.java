/*
 * Runs driver location tracking as a sticky service built on the notification base class. On
 * versions after O, onCreate creates a high-importance channel and enters the foreground with a
 * bare notification. Each start command first goes through the base class, which registers the
 * close receiver, enters the foreground with the base notification and binds the helper. It then
 * stops tracking and starts it again through the shared location singleton.
 */
package com.cynemex.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.drivercommon.util.DriverLocationUtils;

public class LocationServices extends NotiService {
    private final static String TAG="LocationServices";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils2.debug(TAG,"service onBind");
        return null;
    }

    @Override
    public void onCreate() {
        // The check is strictly greater, so O itself skips both the channel and the early
        // startForeground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            LogUtils2.debug(TAG,"onCreate");
            String notificationChannel = "1";
            String notificationChannelDescription = "dev.voicecloud";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel1 = new NotificationChannel(notificationChannel,
                    notificationChannelDescription, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel1);
            }
            Notification notification = new Notification.
                    Builder(getApplicationContext(), notificationChannel).build();
            // This uses id 1 and a notification that carries only the channel; onStartCommand
            // later calls startForeground again with the base class's id and notification.
            startForeground(1, notification);
        }

    }


    @Override
    public void onDestroy() {
        LogUtils2.debug(TAG,"service destory");

        super.onDestroy();
        // The base cleanup runs first, so the helper binding and the receiver are released before
        // location stops.
        DriverLocationUtils.getInstance().stopLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On the first start, the base call registers the close receiver; its return value is
        // ignored because this method returns its own.
        super.onStartCommand(intent, flags, startId);
        try {
            LogUtils2.debug(TAG,"service onStartCommand");

            startForegroundNotification();
            restartLocation();


        } catch (Exception e) {
            LogUtils2.debug(TAG,"---onStartCommand---error--="+e.getMessage());

            e.printStackTrace();
        }
        // 1 is START_STICKY. It is returned even when the body threw, so the system may recreate
        // the service after killing it.
        return 1;
    }

    /**
     * Because tracking is stopped before init and start, every start command restarts tracking
     * from a fresh init.
     */
    void restartLocation() {
        stopLocationTracking();
        DriverLocationUtils.getInstance().init(getApplicationContext());
        DriverLocationUtils.getInstance().startLocation();
    }

    void stopLocationTracking() {
        DriverLocationUtils.getInstance().stopLocation();
    }


}
