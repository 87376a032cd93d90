// Stand-in for Firebase Cloud Messaging's service (firebase-messaging), no Google servers: the
// push service (or a test) calls onMessageReceived with a RemoteMessage. Declare subclasses in the
// manifest with an intent filter on ACTION.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
