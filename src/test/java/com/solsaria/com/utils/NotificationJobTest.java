/*
 * Checks the job scheduled when the splash screen launches: one periodic job whose service
 * requires the job-binding permission. The service posts no notification on its first run and one
 * on its second. A later launch leaves the pending job untouched. The test runs the service by
 * hand, as a new instance each time, as the system would start it.
 */
package com.solsaria.com.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import com.solsaria.com.R;
import com.solsaria.com.SplashActivity;
import com.solsaria.com.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Test
    public void launchSchedulesTheDailyJobThatNotifiesFromItsSecondRun() throws Exception {
        TestSupport.freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<JobInfo> pending = scheduler.getAllPendingJobs();
        // A fresh install has no jobs, so exactly one means the launch scheduled it.
        assertEquals(1, pending.size());
        JobInfo job = pending.get(0);
        assertTrue(job.isPeriodic());
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(job.getService(), 0).permission);

        // the system runs the job's service; null: the job never reads its JobParameters
        Class<? extends JobService> service = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // A false result means the work finished inside onStartJob. Each run uses a new instance,
        // so the count of runs is kept outside the service.
        assertFalse(Robolectric.setupService(service).onStartJob(null));
        assertEquals(0, notifications.size());
        assertFalse(Robolectric.setupService(service).onStartJob(null));
        // Id 1 is the notification the second run posts, and its content intent opens
        // SplashActivity.
        Notification n = notifications.getNotification(1);
        assertEquals(app.getString(R.string.notification_title_top), shadowOf(n).getContentTitle());
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // a later launch leaves the pending job, and so its period, as it was
        Robolectric.buildActivity(SplashActivity.class).setup();
        pending = scheduler.getAllPendingJobs();
        assertEquals(1, pending.size());
        // The very same JobInfo instance shows the launch did not schedule the job again.
        assertSame(job, pending.get(0));
    }
}
