/*
 * Runs a one-shot ten-minute countdown from service creation. When it fires, it writes "TRUE" to
 * the "session_flag" preference and stops its timer. If Setting.isLogoutSessionCheck is set, the
 * task also reads "company_credential", which defaults to an empty string, and compares its
 * upper-cased form against two Constant prefixes. onDestroy cancels the timer, so if the service
 * is destroyed before ten minutes pass, the flag is never written.
 */
package com.belbevik.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class GlobalTouch extends Service {

    private String TAG = getClass().getSimpleName();
    private WindowManager mWindowManager;
    private LinearLayout touchLayout;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    MyTimerTask myTask = new MyTimerTask();
    Timer myTimer   =   new Timer();
    Context cntxt;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cntxt   =   getBaseContext();
        startTimer();
    }


    @Override
    public void onDestroy() {
        myTimer.cancel();
        super.onDestroy();
    }



    public void startTimer() {

        // A TimerTask can be scheduled only once, and the task cancels the timer after it runs. A
        // second call to startTimer would therefore throw IllegalStateException.
        myTimer.schedule(myTask, 10*60*1000);//10 min

    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            prefrence.setPrefrenceValue(GlobalTouch.this, "TRUE", "session_flag");

            if(Setting.isLogoutSessionCheck) {
                String credential = prefrence.getSavedPrefrenceValue(GlobalTouch.this, "", "company_credential");

                if (credential.toUpperCase().startsWith(Constant.BOA_CREDENTIAL) ||
                        credential.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)) {
                }
            }
            myTimer.cancel();
            myTimer.purge();
        }
    }




}
