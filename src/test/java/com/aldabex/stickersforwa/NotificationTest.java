/*
 * Builds RemoteMessage objects from raw bundles, passes them straight to
 * MyFirebaseMessagingService.onMessageReceived and inspects what the shadow NotificationManager
 * holds. Only messages with gcm.notification keys should post anything. An image URL points at a
 * local MockWebServer, so the picture is fetched over real HTTP and the notification is awaited
 * with waitFor. Native graphics mode makes the encoded PNG decode to a real bitmap whose width can
 * be checked. The last test checks that ids keep rising even when the service instance is
 * replaced.
 */
package com.aldabex.stickersforwa;

import static com.aldabex.stickersforwa.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.aldabex.stickersforwa.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Job 13: push notifications. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTest {
    private final NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Lays the bundle out as FCM delivers it: the message id plus gcm.notification keys give the
     * message a notification payload; a null image puts the key in with no URL.
     */
    private static RemoteMessage message(String image) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m1");
        bundle.putString("gcm.notification.title", "New pack");
        bundle.putString("gcm.notification.body", "Funny Cats is out");
        bundle.putString("gcm.notification.image", image);
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageBecomesATextNotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle dataOnly = new Bundle();
        dataOnly.putString("pack", "cats");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // A message with only data keys posts nothing.
        assertEquals(0, notifications.getActiveNotifications().length);
        service.onMessageReceived(message(null));
        // Channel "1" must exist with importance 3, the value of
        // NotificationManager.IMPORTANCE_DEFAULT.
        assertEquals(3, notifications.getNotificationChannel("1").getImportance());
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("1", notification.getChannelId());
        assertEquals("New pack", notification.extras.getString(Notification.EXTRA_TITLE));
        // The body is read from EXTRA_BIG_TEXT, which BigTextStyle sets, so the text form must use
        // that style.
        assertEquals("Funny Cats is out", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // A tap must open ActivitySplash, read from the intent the PendingIntent holds.
        assertEquals(ActivitySplash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithAnImageBecomesABigPictureNotification() throws Exception {
        Buffer png = new Buffer();
        // A 64 by 32 PNG; with native graphics the decoded picture keeps the width of 64 checked
        // below.
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        // Port 0 lets the system pick a free port, and the URL is built from whichever one it
        // chose.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message(server.url("/cats.png").toString()));
        // The notification appears only after the download answers, so waitFor polls and lets that
        // answer in on the main looper.
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Bitmap picture = shadowOf(notifications).getNotification(1).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());

        server.enqueue(new MockResponse().setResponseCode(404));
        service.onMessageReceived(message(server.url("/gone.png").toString()));
        waitFor(() -> shadowOf(notifications).getNotification(2) != null);
        // A 404 still gives notification 2, which falls back to the text form with the body as big
        // text.
        assertEquals("Funny Cats is out", shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        server.shutdown();
    }

    @Test
    public void idsKeepRisingAcrossServiceInstances() {
        ServiceController<MyFirebaseMessagingService> first = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        first.get().onMessageReceived(message(null));
        first.destroy();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message(null));
        assertNotNull(shadowOf(notifications).getNotification(1));
        // The second instance posts under id 3, not 1, so the count is kept outside a service
        // instance; id 1 is not overwritten, which leaves two notifications active.
        assertNotNull(shadowOf(notifications).getNotification(3));
        assertEquals(2, notifications.getActiveNotifications().length);
    }
}
