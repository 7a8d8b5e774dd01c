/*
 * Shows order notifications built from a JPush bundle's title and message, each opening HomeAty
 * with the bundle's extras when tapped. notifyOrder is the entry point. It derives an id from the
 * order and lets showNotification post under a fixed id on Android O and later, creating channel
 * "1" on the way. It then builds a high-priority compat notification on channel "1" and posts it
 * under the order id. Any exception inside notifyOrder is logged and swallowed, and
 * cancelNotification removes a notification by id.
 */
package com.cynemex.driver.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.cynemex.base.R;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.drivercommon.data.entity.OrderInfo;

/**
 * Notification 相关工具类
 */
public class OrderNotifier {

    private static final String TAG = "NotifyUtils";


    /**
     * 显示通知
     * @param context 上下文
     * @param bundle JPush 消息重要内容
     */
    public static void showNotification(Context context, Bundle bundle, OrderInfo orderInfo) {
        // Below Android O this method does nothing, so there notifyOrder posts only the compat
        // notification.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //只在Android O之上需要渠道
            NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            //设置提示灯
            notificationChannel.setLightColor(Color.GREEN);
            //显示角标

            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Notification.Builder notificationBuilder = new Notification.Builder(context, "1");
            Intent intent = new Intent(context, HomeAty.class);
            intent.putExtras(bundle);
            // The order id is the request code, so different orders get separate PendingIntents,
            // and FLAG_UPDATE_CURRENT swaps in the new extras when the same order arrives again.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, getOrderNotifyId(orderInfo), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setContentText(content)
                    //角标数字
                    .setNumber(3);
            //在通知栏点的时候就从通知栏消失
            Notification notification = notificationBuilder.build();
            // Makes the notification disappear from the shade once it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 4660 means each call replaces the notification this method posted
            // before, instead of adding one per order.
            notificationManager.notify(4660, notification);
        }


    }

    public static void notifyOrder(Context context, Bundle bundle, OrderInfo orderInfo) {
        try {

            // Computed first, so an id that cannot be converted aborts before anything is posted.
            int notificationId = getOrderNotifyId(orderInfo);

            showNotification(context, bundle, orderInfo);

            Notification notification = buildNotification(context, bundle, notificationId);
            postNotification(context, notification, notificationId);

        } catch (Exception e) {
            LogUtils2.w(TAG, TAG + " --- 出现异常！" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Integer.valueOf converts the order id; a null order or an id that is not an integer throws,
     * and notifyOrder catches it.
     */
    private static int getOrderNotifyId(OrderInfo orderInfo) {
        return Integer.valueOf(orderInfo.getId());
    }


    /**
     * 构造通知类
     * @param context 上下文
     * @param bundle JPush 消息内容
     * @param notificationId 要覆盖的通知的ID
     * @return 通知类
     */
    private static Notification buildNotification(Context context, Bundle bundle, int notificationId) {
        // 跳转到 HomeAty 的 Intent
        Intent intent = new Intent(context, HomeAty.class);
        intent.putExtras(bundle);
        // The request code equals the notification id, matching the PendingIntent that
        // showNotification builds for the same order.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // The build time becomes the notification's displayed timestamp.
        long when = System.currentTimeMillis();

        Notification notification = new NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(when)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }


    /**
     * 使用通知类发送通知
     * @param context 上下文
     * @param notification 通知类
     * @param notificationId 要覆盖的通知的ID
     */
    private static NotificationManager postNotification(Context context, Notification notification, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notificationId, notification);
        return notificationManager;
    }

    /**
     * 取消通知
     * @param context 上下文
     * @param notificationId 要取消的通知的 ID
     */
    public static void cancelNotification(Context context, int notificationId) {
        // Takes the same id used when posting, which for order notifications is the integer order
        // id from getOrderNotifyId.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

}
