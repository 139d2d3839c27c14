/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open the splash
 * screen when tapped. onMessageReceived drops messages without a notification part. With no image
 * URL it shows a text notification at once; otherwise Picasso fetches the image on the main thread
 * and imageTarget calls showNotification with the bitmap, or with null on failure.
 * showNotification registers the channel on Android O and later, then posts what buildNotification
 * assembles from the last stored message. A counter shared by these methods supplies notification
 * ids and the shown number, and is saved to preferences in onDestroy and restored in onCreate.
 */
package com.aldabex.stickersforwa.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.aldabex.stickersforwa.ActivitySplash;
import com.aldabex.stickersforwa.R;
import com.aldabex.stickersforwa.utils.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private NotificationManager notificationManager;
    private RemoteMessage remoteMessage;
    /**
     * Replaced from preferences in onCreate, so the initial 1 only holds until then.
     */
    private int notificationCounter = 1;
    /**
     * Kept in a field so the target stays referenced during the load, since Picasso holds targets
     * only weakly.
     */
    Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            showNotification(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            // Without the picture the message still shows, as a text notification.
            showNotification(null);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    private NotificationCompat.Builder buildNotification(RemoteMessage remoteMessage, Intent intent, Bitmap bitmap) {
        // Each build bumps the shared counter, so the number set on the notification is one above
        // the id that showNotification has already read.
        this.notificationCounter++;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification.getTitle();
        String body = notification.getBody();
        // Channel "1" must match the id registered in ensureNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1").setColor(ContextCompat.getColor(getApplicationContext(), R.color.play_store_logo_green)).setContentTitle(title).setContentText(body).setNumber(this.notificationCounter).setDefaults(NotificationCompat.DEFAULT_ALL);
        // Every notification shares request code 0.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setSmallIcon(R.drawable.ic_notif_stickal).setPriority(NotificationCompat.PRIORITY_HIGH).setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        builder.setAutoCancel(true);
        // With a bitmap the expanded view shows the picture; otherwise it shows the full body text
        // under the title.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            builder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(body).setBigContentTitle(title);
            builder.setStyle(bigTextStyle);
        }
        return builder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // Continues from the value saved by onDestroy: a saved 7 starts this instance at 8, so ids
        // keep rising across service restarts.
        this.notificationCounter = new AppUtils(getApplicationContext()).readPrefInt("NOTIFICATION_COUNTER") + 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new AppUtils(getApplicationContext()).storePrefInt("NOTIFICATION_COUNTER", this.notificationCounter);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MyFirebaseMsgService", "From Notification: " + remoteMessage.getMessageId());
        // Stored for showNotification, which may run later from the Picasso callback rather than
        // from this call.
        this.remoteMessage = remoteMessage;
        final String uri;
        // A data-only message has no title or body to show.
        if (remoteMessage.getData() == null || remoteMessage.getNotification() == null) {
            return;
        }
        if (remoteMessage.getNotification().getImageUrl() == null) {
            showNotification(null);
        } else {
            uri = remoteMessage.getNotification().getImageUrl().toString();
            // Picasso's into(Target) must be called on the main thread, and this callback runs off
            // it, so the load is posted to the main looper.
            Handler uiThreadHandler = new Handler(Looper.getMainLooper());
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(uri);
                }
            });
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
    }

    public void loadImage(String imageUrl) {
        Picasso.get().load(imageUrl).into(this.imageTarget);
    }

    public void showNotification(Bitmap bitmap) {
        Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel();
        }
        // Java evaluates arguments left to right, so the id is read before buildNotification
        // increments the counter: with counter 5 the id is 5 and the shown number 6. Posting an
        // existing id replaces that notification.
        notificationManager.notify(this.notificationCounter, buildNotification(remoteMessage, intent, bitmap).build());
    }

    private void ensureNotificationChannel() {
        NotificationChannel channel = new NotificationChannel("1", "App Update", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);
        // Replaces the importance passed above, so the channel is registered with the default one.
        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        // Android reads this as alternating off and on durations in milliseconds, starting with an
        // off period.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationManager.createNotificationChannel(channel);
    }
}
