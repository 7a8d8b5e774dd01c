/*
 * Helpers for the location services: the notification and channel of a foreground location
 * service, an explicit Intent for a service action in this package, a broadcast filter and
 * receiver that stop a service, and a coordinate conversion. The receiver and the filter share
 * CLOSE_SERVICE_ACTION, so a service registers a CloseServiceReceiver with getCloseServiceFilter
 * and stops itself when that action is broadcast. Only convert needs the singleton; every other
 * member is static.
 */
package com.cynemex.base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import szaz.taxi.driver.R;

/**
 * 定位服务工具：前台定位服务的通知、服务之间的显式Intent、关闭服务的广播，以及上报位置时的坐标转换。
 */
public class AMapLocationUtils {
    private static final String TAG = "AMapLocationUtils";
    /**
     * 关闭定位服务的广播：LocationServices 和 LocationHelperService 收到后停止自己。
     */
    public static final String CLOSE_SERVICE_ACTION = "szaz.taxi.driver.CloseLocationService";
    private static final String CHANNEL_ID = "location";
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Volatile so that the double-checked locking in getInstance lets other threads see a fully
     * built instance.
     */
    private static volatile AMapLocationUtils instance;

    private AMapLocationUtils() {
    }

    public static AMapLocationUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the lock
        // stops two threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (AMapLocationUtils.class) {
                if (instance == null) {
                    instance = new AMapLocationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 高德坐标（GCJ-02）转百度坐标（BD-09）：服务端的位置（订单的起终点）是百度坐标，司机上报的位置与之一致。
     * MapUtils.convertCoordinate 是它的反向转换。
     */
    public LatLng convert(double lat, double lng) {
        // Works in polar form: z is the distance of (lng, lat) from the origin, nudged by a sine
        // of the latitude, and theta is its angle, nudged by a cosine of the longitude. The return
        // line turns these back into a point and adds fixed offsets; the sine part becomes the
        // latitude, matching LatLng's (latitude, longitude) order.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * 把只有action的隐式Intent变成指向本应用里唯一响应它的服务的显式Intent；找不到或不止一个时返回null。
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Limits the lookup to this app, so a service in another app with the same action is never
        // matched.
        implicitIntent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // No match and several matches both give null, so callers must check the result before
        // starting the service.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            LogUtils2.error(TAG, "没有找到唯一的服务: " + implicitIntent.getAction());
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        // The copy keeps the action and extras of the implicit intent, and the component then
        // names the one service found.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        return explicitIntent;
    }

    /**
     * 前台定位服务的通知，点击回到应用。
     */
    public static Notification buildNotification(Context context) {
        Notification.Builder builder;
        // From Android 8 a notification needs a channel; creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台定位",
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在后台定位")
                .setOngoing(true)
                .setWhen(System.currentTimeMillis());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification is still built, but tapping it does nothing.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    public static IntentFilter getCloseServiceFilter() {
        return new IntentFilter(CLOSE_SERVICE_ACTION);
    }

    /**
     * 收到关闭广播时停止所属的服务。
     */
    public static class CloseServiceReceiver extends BroadcastReceiver {
        private final Service service;

        public CloseServiceReceiver(Service service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again so that other broadcasts delivered to this receiver do
            // not stop the service.
            if (CLOSE_SERVICE_ACTION.equals(intent.getAction())) {
                service.stopSelf();
            }
        }
    }
}
