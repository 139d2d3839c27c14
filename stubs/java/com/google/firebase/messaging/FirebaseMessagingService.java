// Stand-in for Firebase Cloud Messaging's service (not served by any registry here): a plain
// Service that receives messages and tokens, doing nothing with them by default. Delivering a
// message is the host's part: it calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields null here, whereas the real service returns a binder.
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
