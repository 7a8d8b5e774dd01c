/*
 * Carries out the job that AliveJobScheduler schedules. onStartJob stores the instance for
 * isRunning, posts the job parameters as a Handler message on the creating thread's looper, and
 * returns true so the job stays open. If the app package is not running, the handler puts the
 * service in the foreground and sets a repeating wake alarm. In every case it then finishes the
 * job. onStopJob drops any pending message and asks for no retry.
 */
package com.cynemex.driver.module.active

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message

import androidx.annotation.RequiresApi

import com.cynemex.base.utils.AppUtils

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class AliveJobService : JobService() {
    private val jobId = 1
    private val handler = Handler { msg -> handleJobMessage(this@AliveJobService, msg) }

    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        currentService = this
        val m = Message.obtain(this.handler, this.jobId, jobParameters)
        this.handler.sendMessage(m)
        // True means the work goes on after this returns; jobFinished in handleJobMessage ends it.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        this.handler.removeMessages(this.jobId)
        return false
    }

    companion object {
        @Volatile
        private var currentService: Service? = null

        @JvmStatic
        fun isRunning(): Boolean {
            return currentService != null
        }

        // Restarts the foreground keep-alive service and the repeating wake alarm
        // when the app is not running, then finishes the job.
        private fun handleJobMessage(service: AliveJobService, msg: Message): Boolean {
            // Nothing is restarted while the named app process is already running, but the job is
            // still finished below.
            if (!AppUtils.isAppRunning(service.applicationContext, "szaz.taxi.driver")) {
                try {
                    if (Build.VERSION.SDK_INT < 18) {
                        service.startForeground(KotlinGrayService.notificationId, Notification())
                    } else {
                        val intent =
                            Intent(service, KotlinGrayService.Companion.GrayInnerService::class.java)
                        service.startService(intent)
                        service.startForeground(KotlinGrayService.notificationId, Notification())
                    }
                    val alarmManager = service.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val alarmIntent = Intent()
                    alarmIntent.action = KotlinWakeReceiver.wakeAction
                    // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent, so
                    // each run replaces the alarm instead of adding another one.
                    val pendingIntent = PendingIntent.getBroadcast(
                        service, KotlinGrayService.alarmRequestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), KotlinGrayService.alarmInterval, pendingIntent
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Also reached after a caught exception; false asks the scheduler not to retry this
            // run.
            service.jobFinished(msg.obj as JobParameters, false)
            return true
        }
    }
}
