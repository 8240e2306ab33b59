/*
 * Broadcast handler that posts the reminder notification, creating its channel first on Android O
 * and later, and sends a tap to SplashActivity. The pending intent and the notification both use
 * NotificationScheduler's request code as their ids.
 */
package com.bridanex.hml.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridanex.hml.R;
import com.bridanex.hml.activity.SplashActivity;

/**
 * Receives the daily alarm set by NotificationScheduler and posts the meditation reminder, which
 * opens the app at its start.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "meditation_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP drops
        // screens above an existing SplashActivity.
        Intent open = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationScheduler.DAILY_REMINDER_REQUEST_CODE, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id makes each new reminder replace the last one instead of stacking, and
        // auto-cancel removes it once tapped.
        manager.notify(NotificationScheduler.DAILY_REMINDER_REQUEST_CODE, builder.build());
    }
}
