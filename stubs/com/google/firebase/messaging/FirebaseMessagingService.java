// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, not available here).
// No push service runs on this host: whoever delivers a push (a run or a test) starts the service with the
// Intent the push service would send, and onStartCommand hands it to handleIntent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Receives one push message; subclasses override it and call super. */
    public void handleIntent(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
