/*
 * Activity that, if the network check fails on creation, shows a non-cancelable "Please Start
 * GPRS!" alert and beeps every three seconds. It closes when OK is pressed or when a result for
 * request code 1 arrives with the network back; if the network is already up, it finishes at once.
 * While open it sets Constant.gprsDialogShow to false, and finish sets it back to true, stops the
 * beeping and clears instance.
 */
package com.belbevik.driver.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.belbevik.driver.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.R;

import java.util.Timer;
import java.util.TimerTask;

public class GprsOnOffDialog extends Activity {

    /**
     * Set in onCreate and cleared in finish, so it is non-null only while a created screen has not
     * yet finished.
     */
    public static GprsOnOffDialog instance = null;
    private Context ctx;
    private Timer timerForPlaySound;
    private MediaPlayer messageBeepPlayer = null;

    @Override
    public void finish() {
        super.finish();
        if (timerForPlaySound != null) {
            timerForPlaySound.cancel();
        }
        instance = null;
        Constant.gprsDialogShow = true;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here too because an activity can be destroyed without finish
        // being called; Timer.cancel may safely be called twice.
        if (timerForPlaySound != null) {
            timerForPlaySound.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = GprsOnOffDialog.this;
        instance = GprsOnOffDialog.this;

        if (!NetworkAvailability.getInstance().checkNetworkStatus(ctx)) {
            Constant.gprsDialogShow = false;
            timerForPlaySound = new Timer();
            // The first beep fires immediately, then one every 3000 ms on the Timer's own thread.
            timerForPlaySound.schedule(timerTaskStroedData, 0l, 3000l);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setCancelable(false);
            builder.setTitle("GPRS");
            builder.setMessage("Please Start GPRS!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GprsOnOffDialog.this.finish();
                }
            });
            builder.create();
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (NetworkAvailability.getInstance().checkNetworkStatus(ctx)) {
                GprsOnOffDialog.this.finish();
            }
        }

    }

    // Plays a beep unless a phone call is in progress
    private TimerTask timerTaskStroedData = new TimerTask() {
        @Override
        public void run() {

            // During a call the tick is skipped, not delayed, so beeping resumes on the next tick
            // after the call.
            if (Constant.isPhoneCallStart) {
                return;
            }
            // Each tick creates a new player and overwrites the field. A null from create skips
            // that tick, and the completion listener releases each player after it plays.
            messageBeepPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
            if (messageBeepPlayer != null) {
                try {
                    messageBeepPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            if (messageBeepPlayer == null) {
                return;
            }
            messageBeepPlayer.start();

            messageBeepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

        }
    };
}
