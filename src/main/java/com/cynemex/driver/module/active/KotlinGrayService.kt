/*
 * Keeps the process running as a foreground service. It posts an empty Notification under id 1001,
 * and from API 18 it also starts an inner service that briefly claims the same id so the
 * notification goes away.
 */
package com.cynemex.driver.module.active

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * 保活服务：以前台服务运行。API 18 起先启动 GrayInnerService，它用同一个通知id进入前台后立即结束，
 * 把这个通知一并带走，本服务仍留在前台。AliveJobService 在应用没有运行时启动它，
 * KotlinWakeReceiver 收到定时唤醒广播时也启动它。
 */
class KotlinGrayService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(notificationId, Notification())
        } else {
            startService(Intent(this, GrayInnerService::class.java))
            // startService only queues the inner service, so this startForeground runs first and
            // the inner service reuses id 1001 afterwards.
            startForeground(notificationId, Notification())
        }
        // START_STICKY asks the system to recreate the service after killing it. The intent may
        // then be null, which is fine because it is never read.
        return START_STICKY
    }

    companion object {
        const val notificationId = 1001
        /**
         * 定时唤醒广播的间隔，毫秒
         */
        const val alarmInterval = 5 * 60 * 1000L
        const val alarmRequestCode = 1002

        /**
         * 用同一个通知id进入前台再立即停止，移除保活服务的通知
         */
        class GrayInnerService : Service() {

            override fun onBind(intent: Intent?): IBinder? {
                return null
            }

            override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
                startForeground(notificationId, Notification())
                stopForeground(true)
                stopSelf()
                // The service has already stopped itself; the return value only picks the default
                // restart mode.
                return super.onStartCommand(intent, flags, startId)
            }
        }
    }
}
