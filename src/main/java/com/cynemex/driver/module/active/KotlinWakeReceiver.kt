/*
 * Starts the foreground keep-alive service whenever the wake broadcast arrives.
 */
package com.cynemex.driver.module.active

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 定时唤醒：AliveJobService 设置的 AlarmManager 重复广播（wakeAction）到达时，启动保活服务 KotlinGrayService。
 */
class KotlinWakeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action is ignored.
        if (wakeAction == intent?.action) {
            try {
                context.startService(Intent(context, KotlinGrayService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val wakeAction = "szaz.taxi.driver.module.active.WAKE"
    }
}
