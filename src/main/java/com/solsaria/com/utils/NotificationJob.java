/*
 * A JobService that, on each run, posts a notification leading to SplashActivity only if a stored
 * flag is already true, and then sets that flag. So the first run while the flag is absent posts
 * nothing, and every later run posts one. All work is synchronous.
 */
package com.solsaria.com.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solsaria.com.R;
import com.solsaria.com.SplashActivity;

public class NotificationJob extends JobService {
    String prefKey="id_preferences";

    private void showNotification (String notif_title, String notif_message){
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. SINGLE_TOP and CLEAR_TOP bring an existing SplashActivity forward instead of
        // stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(NotificationJob.this, 234231, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists changes nothing, so repeating this on every run
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = "witools";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "witools",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "witools");
            builder.setContentTitle(notif_title);
            builder.setContentText(notif_message);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
            // The fixed id 1 makes each new notification replace the previous one.
            notificationManager.notify(1, builder.build());

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        PreferenceHelper.init(getApplicationContext());
        if(PreferenceHelper.getBoolean(prefKey,false)){
            showNotification(getString(R.string.notification_title_top),getString(R.string.notification_message_top));
        }
        PreferenceHelper.putBoolean(prefKey,true);

        // Returning false tells the system the work is finished, so no jobFinished call is needed.
        return false;//false everytime
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }
}
