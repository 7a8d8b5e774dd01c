/*
 * Checks the keep-alive chain in a single test. Creating and destroying HomeAty must leave a
 * pending job under AliveJobScheduler's id. AliveJobService is then run twice, first with the
 * app's process listed as foreground and then with an empty process list, and the started-service
 * queue shows what each run started. Finally the wake alarm is fired and KotlinGrayService is
 * started and checked for its foreground notification.
 */
package com.cynemex.driver.module.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.cynemex.driver.module.home.HomeAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Constructor;
import java.util.Collections;

/**
 * The keep-alive work: HomeAty schedules AliveJobService (periodic, kept across reboots, only
 * while charging); when the job runs and the app isn't running, it puts the gray service in the
 * foreground and sets the repeating wake alarm, whose broadcast KotlinWakeReceiver turns into a
 * start of KotlinGrayService.
 */
@RunWith(RobolectricTestRunner.class)
public class AliveJobSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The parameters the system hands the job (their constructor is hidden; all fields left empty). */
    private static JobParameters jobParameters() throws Exception {
        // The last declared constructor with more than one parameter is used, falling back to the
        // first. Primitive parameters get 0, 0L or false, because reflection cannot pass null for
        // a primitive. Every other parameter stays null.
        Constructor<?> k = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > 1) k = c;
        }
        Object[] args = new Object[k.getParameterCount()];
        Class<?>[] types = k.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) args[i] = 0;
            else if (types[i] == long.class) args[i] = 0L;
            else if (types[i] == boolean.class) args[i] = false;
        }
        k.setAccessible(true);
        return (JobParameters) k.newInstance(args);
    }

    private String nextStartedService() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void keepAliveJobIsScheduledAndRestartsTheServicesWhenTheAppIsNotRunning() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeAty> home = Robolectric.buildActivity(HomeAty.class).create();
        // HomeAty is only created and then destroyed, so the job must have been scheduled during
        // creation.
        home.destroy();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = shadowOf(scheduler).getPendingJob(AliveJobScheduler.INSTANCE.getJobId());
        assertNotNull(job);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());
        assertTrue(job.isRequireCharging());

        // the app is running: the job only finishes
        while (shadowOf(app).getNextStartedService() != null) ;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A process under the app's own package name with foreground importance makes the app
        // count as running.
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        running.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(running));
        AliveJobService first = Robolectric.buildService(AliveJobService.class).create().get();
        // Returning true from onStartJob means the work continues after the call, which is why the
        // looper is idled before the job is checked as finished.
        assertTrue(first.onStartJob(jobParameters()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(first).getIsJobFinished());
        // While the app runs, the job starts no service.
        assertNull(nextStartedService());

        // the app is not running: the gray service comes up and the wake alarm is set
        shadowOf(am).setProcesses(Collections.emptyList());
        AliveJobService job2 = Robolectric.buildService(AliveJobService.class).create().get();
        job2.onStartJob(jobParameters());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(job2).getIsJobFinished());
        assertEquals(KotlinGrayService.Companion.GrayInnerService.class.getName(), nextStartedService());
        // The job service itself goes to the foreground under the gray service's notification id.
        assertEquals(KotlinGrayService.notificationId, shadowOf(job2).getLastForegroundNotificationId());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peek leaves the alarm scheduled, so fireAlarm can still deliver it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm repeats at KotlinGrayService.alarmInterval.
        assertEquals(KotlinGrayService.alarmInterval, alarm.getIntervalMs());

        shadowOf(alarms).fireAlarm(alarm);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The alarm's broadcast ends in a start of KotlinGrayService.
        assertEquals(KotlinGrayService.class.getName(), nextStartedService());
        // startCommand(0, 1) passes flags 0 and start id 1.
        KotlinGrayService gray = Robolectric.buildService(KotlinGrayService.class).create().startCommand(0, 1).get();
        assertEquals(KotlinGrayService.notificationId, shadowOf(gray).getLastForegroundNotificationId());
        // The gray service stays running after its start command.
        assertFalse(shadowOf(gray).isStoppedBySelf());
    }
}
