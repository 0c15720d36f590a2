/* Stand-in for Google Play services' GcmNetworkManager, which hands scheduled tasks to the device's Play services:
 * it keeps each periodic task (one per tag; scheduling a kept tag again leaves it as it is) and, once every period on
 * the main looper, starts the task's GcmTaskService with the task's tag, as Play services does. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Map<String, PeriodicTask> tasks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    /** The manager of the application the context belongs to. */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new GcmNetworkManager(application);
        }
        return instance;
    }

    public synchronized void schedule(final PeriodicTask task) {
        if (tasks.containsKey(task.tag)) {
            return;
        }
        tasks.put(task.tag, task);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startService(new Intent(context, task.service).setAction("com.google.android.gms.gcm.ACTION_TASK_READY")
                        .putExtra(GcmTaskService.EXTRA_TAG, task.tag));
                handler.postDelayed(this, task.periodSeconds * 1000L);
            }
        }, task.periodSeconds * 1000L);
    }
}
