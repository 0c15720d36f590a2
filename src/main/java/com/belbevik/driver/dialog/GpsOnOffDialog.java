/*
 * Blocks the app with a GPS prompt while the device's GPS is off, and beeps until the prompt is
 * gone. onCreate checks Constant.isGpsOn. If GPS is already on, the activity finishes at once.
 * Otherwise it clears Constant.activityStart, starts a beep timer and shows a dialog that cannot
 * be cancelled. The dialog's OK button either finishes the activity or opens the system location
 * settings, and coming back from settings finishes it. finish restores the shared state: the timer
 * stops, Constant.activityStart goes back to true and the static instance is cleared.
 */
package com.belbevik.driver.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;

import com.belbevik.driver.Constant;
import com.belbevik.myfleetvigil.R;

import java.util.Timer;
import java.util.TimerTask;

public class GpsOnOffDialog extends Activity {

    private Context ctx;
    private final int GPS_REQUEST_CODE=1;
    /**
     * Static handle to the live activity, set in onCreate and reset to null in finish.
     */
    public static GpsOnOffDialog instance = null;
    private MediaPlayer messageBeepPlayer = null;
    private Timer timerForPlaySound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        instance= this;
        if (!Constant.isGpsOn(this)) {
            
            Constant.activityStart = false;
            timerForPlaySound = new Timer();
            // The first beep plays at once (delay 0), then one every 3000 ms on the Timer's own
            // background thread, until finish or onDestroy cancels it.
            timerForPlaySound.schedule(timerTaskStroedData, 0l, 3000l);

             AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
             // Not cancellable, so Back or a tap outside cannot dismiss it; OK is the only way
             // out.
             alertDialogBuilder.setCancelable(false);
             alertDialogBuilder.setTitle("GPS");
             alertDialogBuilder.setMessage("Please Start GPS!");
             alertDialogBuilder.setPositiveButton("OK",
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                                
                             // If Constant.setGpsAvailablity returns false, the user is sent to
                             // the location settings screen; a true result closes the prompt
                             // straight away.
                             if(!Constant.setGpsAvailablity(ctx) ){
                                 Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                 // Request code 1 brings control back to onActivityResult, which
                                 // finishes the activity whatever the user did there.
                                 startActivityForResult(settingsIntent, GPS_REQUEST_CODE);
                             }else{
                                 finish();
                             }
                         }
                     });


             alertDialogBuilder.create();
             alertDialogBuilder.show();
         } else {
             finish();
         }
    }

    @Override
    public void finish() {
        super.finish();
        // timerForPlaySound is only created when GPS was off, so it is null on the path that
        // finishes at once.
        if (timerForPlaySound != null) {
            timerForPlaySound.cancel();
        }

        // Restored on every call to finish, undoing the false that onCreate set.
        Constant.activityStart = true;
        instance = null;
    }

    @Override
    protected void onDestroy() {
        // Cancelled here as well because the activity can be destroyed without finish being
        // called; a second cancel on a Timer has no effect.
        if (timerForPlaySound != null) {
            timerForPlaySound.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
        case GPS_REQUEST_CODE:
            // Finishes regardless of resultCode; the GPS state is not checked again here.
            finish();
            break;
        }
    }
    private TimerTask timerTaskStroedData = new TimerTask() {
        @Override
        public void run() {

            // Ticks that fall during a phone call are skipped, not queued, so beeping resumes on
            // the next 3-second tick after the call flag clears.
            if (!Constant.isPhoneCallStart) {
                // Each tick creates a new player, which its own completion listener releases, so
                // the field only holds the latest one.
                messageBeepPlayer = MediaPlayer.create(GpsOnOffDialog.this
                        .getApplicationContext(), R.raw.beep);
                if (messageBeepPlayer == null) {
                    return;
                }
                if (messageBeepPlayer != null) {
                    try {
                        messageBeepPlayer.prepareAsync();
                    } catch (IllegalStateException iie) {
                        iie.printStackTrace();
                    }
                }
                messageBeepPlayer.start();
                messageBeepPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
            }
        }
    };

}
