// Stand-in for Firebase Instance ID's service (firebase-iid), no Google servers: onTokenRefresh
// is called when a token is issued. Declare subclasses in the manifest with an intent filter on ACTION.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
