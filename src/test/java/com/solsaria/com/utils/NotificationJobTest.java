package com.solsaria.com.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;

import com.solsaria.com.R;
import com.solsaria.com.SplashActivity;
import com.solsaria.com.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Test
    public void firstRunOnlyMarksSecondRunNotifies() throws Exception {
        TestSupport.freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Manifest.permission.BIND_JOB_SERVICE,
                app.getPackageManager().getServiceInfo(new ComponentName(app, NotificationJob.class), 0).permission);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // null: the job never reads its JobParameters
        assertFalse(Robolectric.setupService(NotificationJob.class).onStartJob(null));
        assertEquals(0, notifications.size());

        assertFalse(Robolectric.setupService(NotificationJob.class).onStartJob(null));
        Notification n = notifications.getNotification(1);
        assertEquals(app.getString(R.string.notification_title_top), shadowOf(n).getContentTitle());
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
