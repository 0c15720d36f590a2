/*
 * Runs as a started Android service that, ten minutes after it is created, stores "TRUE" under the
 * key "session_flag" through the shared preference manager and then shuts its timer down.
 * Destroying the service first cancels the timer, so in that case the flag is not written.
 */
package com.belbevik.myfleetvigil.GlobalTouch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class GlobalTouch extends Service {
   private WindowManager mWindowManager;
   private LinearLayout touchLayout;
    private String TAG = this.getClass().getSimpleName();
    Context cntxt;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * The service keeps one task and one timer, so the flag can be scheduled only once per
     * instance.
     */
    MyTimerTask myTask = new MyTimerTask();
    Timer myTimer = new Timer();
    // Sets the session flag once the timer fires, then stops the timer.
    class MyTimerTask extends TimerTask {
        public void run() {
            prefrence.setPrefrenceValue(GlobalTouch.this,"TRUE","session_flag");
            myTimer.cancel();
            myTimer.purge();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        cntxt = getBaseContext();
        startTimer();
    }
    @Override
    public void onDestroy() {
        myTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Fires the task once after ten minutes.
    public void startTimer() {
        // 600000 ms is ten minutes; a second call throws IllegalStateException because the task is
        // already scheduled or the timer is cancelled.
        myTimer.schedule(myTask, 600000);
    }
}
