/*
 * onStartCommand builds one notification from the intent's extras, posts it through the
 * NotificationManager and stops the service for that start request. The service does no other work
 * and accepts no binding.
 */
package com.galnotor.watermark;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Posts a notification with the String extras "title" and "msg", then stops.
 */
public class NotificationService extends Service {

    private static final String CHANNEL_ID = "watermark_on_photo";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent, nothing is posted, but the service still stops.
        if (intent != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From Android O a notification needs a channel; creating one that already exists
            // leaves it in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("msg"))
                    .setAutoCancel(true);
            // The fixed id 1 makes each new notification replace the one before it.
            manager.notify(1, builder.build());
        }
        // stopSelf(startId) stops the service only if no later start request has arrived.
        stopSelf(startId);
        // If the process is killed, the service is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
