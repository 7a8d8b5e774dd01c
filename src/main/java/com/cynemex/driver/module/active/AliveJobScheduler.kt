/*
 * Schedules and cancels a job that runs AliveJobService through the platform JobScheduler, and
 * does nothing on devices older than Lollipop; schedule also skips the request while
 * AliveJobService reports a stored instance.
 */
package com.cynemex.driver.module.active

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build

object AliveJobScheduler {
    /**
     * Scheduling again with this id replaces the earlier job.
     */
    val jobId = 1

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun cancelJobs(context: Context) {
        if (isPreLollipop()) {
            return
        }
        val tm = context.getSystemService("jobscheduler") as JobScheduler
        // Cancels every job this app has scheduled, not only the one with jobId.
        tm.cancelAll()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun schedule(context: Context) {
        val js = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        if (!AliveJobService.isRunning() && !isPreLollipop()) {
            val builder =
                JobInfo.Builder(AliveJobScheduler.jobId, ComponentName(context, AliveJobService::class.java))
            // 2000 ms asks for a run every two seconds; the job is kept across reboots and runs
            // only while charging.
            builder.setPeriodic(2000)
            builder.setPersisted(true)
            builder.setRequiresCharging(true)
            js.schedule(builder.build())
        }
    }

    private fun isPreLollipop(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }
}
