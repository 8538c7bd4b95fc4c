// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that hands each started
// intent's string extras to onMessageReceived as a RemoteMessage (no FCM connection).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Runs on a worker thread, as the real service does. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null && intent.getExtras() != null) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
