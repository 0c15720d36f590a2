/*
 * Handles tasks scheduled through GcmNetworkManager. For the "perodic_data_send" tag it checks, in
 * order, that the "isAppOnTop" preference is "Y", that Constant.checkApplicationRunInBackground
 * returns false, and that "is_trip_data" is "1". Only when all three hold does it call
 * Constant.checkApplicationNotRunTop.
 */
package com.belbevik.driver.service;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the "perodic_data_send" task. It returns success for that tag and 2 for any other.
 */
public class TestService extends GcmTaskService {

    private Timer _timer = null;
    public static final String PRIMARY_NOTIF_CHANNEL = "default";

    @Override
    public int onRunTask(TaskParams taskParams) {

        String tag = taskParams.getTag();
        int result = GcmNetworkManager.RESULT_SUCCESS;

        // A switch on a String throws NullPointerException if the tag is null.
        switch (tag) {
            case "perodic_data_send":
                SharedPrefrenceManager sharedPrefrenceManager = SharedPrefrenceManager.getInstance();
                // A missing preference falls back to Setting.isAppAlwaysTop, so that setting
                // decides the outcome until a value is saved.
                String isAppOnTop = sharedPrefrenceManager.getSavedPrefrenceValue(this, Setting.isAppAlwaysTop, "isAppOnTop");
                if (isAppOnTop.equalsIgnoreCase("Y")) {
                    if (!Constant.checkApplicationRunInBackground(this)) {
                        // The default "0" treats a missing trip flag as no trip running, so the
                        // top-of-screen check is skipped.
                        String isTripStart = sharedPrefrenceManager.getSavedPrefrenceValue(this, "0", "is_trip_data");
                        if (isTripStart.equalsIgnoreCase("1")) {
                            Constant.checkApplicationNotRunTop(this);
                        }
                    }

                }
                break;
            default:
                result = 2;
        }

        return result;
    }


    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

        }
    };
}
