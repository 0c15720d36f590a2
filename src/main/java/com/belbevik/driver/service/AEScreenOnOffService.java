/*
 * Keeps the device screen awake while the saved "is_driver_login" preference is "1", and lets the
 * wake lock go while it is "0". onCreate starts a one-second Timer whose task re-reads that
 * preference and then acquires or releases mWakeLock. onCreate also registers a receiver for
 * screen on and off broadcasts. Each onStart releases any held lock, replaces mWakeLock with a new
 * wake-causing full wake lock, and applies the same check once. The timer thread and onStart share
 * mWakeLock; onDestroy cancels the timer, releases a held lock and unregisters the receiver.
 */
package com.belbevik.driver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.belbevik.driver.reciver.ScreenOnOffReciver;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class AEScreenOnOffService extends Service {

    BroadcastReceiver mReceiver = null;
    PowerManager pm;
    private SharedPrefrenceManager sharedPrefrenceManager;
    private Timer _timerForCalculateScreenOnOffTime = null;
    PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPrefrenceManager = SharedPrefrenceManager.getInstance();
        _timerForCalculateScreenOnOffTime = new Timer();
        // Delay 0 and period 1 * 1000 ms mean the task runs at once and then about every second.
        // The task field is initialised when the object is constructed, so it already exists when
        // onCreate schedules it.
        _timerForCalculateScreenOnOffTime.schedule(timerTaskForScreenOnOffTime, 0, 1 * 1000);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenOnOffReciver();
        registerReceiver(mReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // A null intent or a missing extra leaves this false, and the exception from a null intent
        // is caught. Both values lead to the same setScreenLock call below.
        boolean screenOn = false;
        try {
            screenOn = intent.getBooleanExtra("screen_state", false);
        } catch (Exception e) {
            //exception handle
        }

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.FULL_WAKE_LOCK, "TAG");
        // The lock is not reference counted, so the timer's acquire every second does not pile up,
        // and a single release frees it.
        mWakeLock.setReferenceCounted(false);

        // The default "0" makes a missing preference count as logged out.
        String driverLoginState = sharedPrefrenceManager.getSavedPrefrenceValue(this, "0", "is_driver_login");

        if (driverLoginState.equalsIgnoreCase("1")) {

            if (screenOn) {
                setScreenLock(screenOn);
            } else {

                setScreenLock(screenOn);
            }
        } else {

            try {
                if (mWakeLock == null) {
                    mWakeLock.release();
                }

                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }



    /**
     * Acquires mWakeLock with no timeout. Any exception from acquire, such as when no onStart has
     * set mWakeLock yet, is printed and swallowed.
     */
    protected void setScreenLock(boolean screenFlag) {
        try {
            mWakeLock.acquire();

        } catch (Exception e) {

            //exception handle
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        try {
            if (_timerForCalculateScreenOnOffTime != null) {
                _timerForCalculateScreenOnOffTime.cancel();
            }
            // mWakeLock is null until the first onStart; only a held lock needs releasing.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            if (mReceiver != null)
                unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public TimerTask timerTaskForScreenOnOffTime = new TimerTask() {

        @Override
        public void run() {

            String driverLoginState = sharedPrefrenceManager.getSavedPrefrenceValue(AEScreenOnOffService.this, "0", "is_driver_login");
            // Runs on the Timer's own thread. Values other than "0" and "1" leave the lock as it
            // is.
            if (driverLoginState.equalsIgnoreCase("0")) {
                try {
                    if (mWakeLock == null) {
                        mWakeLock.release();
                    }
                    if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (driverLoginState.equalsIgnoreCase("1")) {
                setScreenLock(true);
            }

        }
    };
}
