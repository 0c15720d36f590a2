/* Stand-in for Google Play services' GcmTaskService, which needs the device's Play services to schedule it: a plain
 * Service that runs onRunTask on a worker thread for each start intent carrying a task tag. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    /** Intent extra naming the task to run (a String). */
    public static final String EXTRA_TAG = "tag";
    /** Intent extra holding the task's extras (a Bundle). */
    public static final String EXTRA_EXTRAS = "extras";

    public abstract int onRunTask(TaskParams params);

    /**
     * A start intent with an EXTRA_TAG string runs onRunTask with that tag and the EXTRA_EXTRAS
     * bundle on a worker thread; the service stops itself for that start once the task returns.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String tag = intent != null ? intent.getStringExtra(EXTRA_TAG) : null;
        if (tag == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        final TaskParams params = new TaskParams(tag, extras);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onRunTask(params);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmTaskService-" + tag);
        worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
