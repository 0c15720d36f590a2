/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which needs Google's servers: a plain Service
 * whose onMessageReceived/onNewToken a test or host drives, directly or through start intents. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Start-intent action delivering a new token in the EXTRA_TOKEN extra. */
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    /** Start-intent action delivering a message: string extras become its data, EXTRA_FROM its sender. */
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_FROM = "from";

    /** Called for each message delivered to the app. Does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called with a freshly issued token. Does nothing unless overridden. */
    public void onNewToken(String token) {
    }

    /**
     * Handles ACTION_MESSAGE and ACTION_NEW_TOKEN intents on a worker thread, as FCM calls these
     * methods off the main thread, then stops itself for that start.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if (!ACTION_MESSAGE.equals(action) && !ACTION_NEW_TOKEN.equals(action)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ACTION_NEW_TOKEN.equals(action)) {
                        onNewToken(intent.getStringExtra(EXTRA_TOKEN));
                    } else {
                        onMessageReceived(toMessage(intent));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService");
        worker.start();
        return START_NOT_STICKY;
    }

    private static RemoteMessage toMessage(Intent intent) {
        Map<String, String> data = new HashMap<String, String>();
        String from = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_FROM.equals(key)) {
                    from = value != null ? value.toString() : null;
                } else if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        return new RemoteMessage(from, data, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
