/*
 * Gates app start on runtime permissions, then sends the user to the right first screen. On each
 * resume it checks every permission in PERMISSIONS (from M up). When any is missing it shows a
 * full-screen notice whose button requests them all, and onRequestPermissionsResult then either
 * starts the app or toasts and finishes. When all are granted a delay runs first: 30 s if
 * Constant.isBootComplete is set, otherwise 3 s; both paths clear that flag and call startApp.
 * startApp starts the periodic sending service, checks the network and opens one of three screens
 * based on saved preferences, while onPause cancels any pending delay.
 */
package com.belbevik.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbevik.myfleetvigil.utils.BaseActivity;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.service.PerodicDataSendingService;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds before startApp on the non-boot path.
     */
    private final long DELAY_SPLASH = 3000;
    /**
     * Request code sent with each permission request here; onRequestPermissionsResult acts only
     * when this code comes back.
     */
    private final int PERMISSION_ALL = 1;
    /**
     * Both timers are kept in fields so onPause can cancel whichever delay is pending and drop it;
     * the next onResume creates a fresh one.
     */
    private Timer splashTimer;
    private CountDownTimer bootTimer;
    /**
     * Checked together by hasPermissions and requested together, so one missing entry sends the
     * user through the notice dialog again.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_ALL:
                int lenght = grantResults.length;
                // An empty grantResults array passes this check and also leads to startApp.
                if (hasAllPermissionsGranted(grantResults)) {
                    startApp();
                } else {
                    // Any denied entry ends the splash; onResume rechecks on each resume, so the
                    // notice appears again next time.
                    Constant.showToast(this, "Permissions are necessary. Please go to E-TripSheet app settings and enable.");
                    finish();
                }
        }
    }
    /**
     * The saved isGpsMandatory flag defaults to "N". Both branches run the same routing; only the
     * "Y" branch catches and prints an exception from it instead of letting it propagate.
     */
    private void startApp(){
        SharedPrefrenceManager sharedPrefrenceManager = SharedPrefrenceManager.getInstance();
        String gpsMandatory = sharedPrefrenceManager.getSavedPrefrenceValue(SplashActivity.this,"N", "isGpsMandatory");
        if (gpsMandatory.equalsIgnoreCase("Y")) {
            try {
                checkValidationForAppStart();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            checkValidationForAppStart();
        }
    }


    /**
     * Starts the background service before routing so it runs under whichever screen follows; from
     * API level O on it must be started as a foreground service.
     */
    private void checkValidationForAppStart(){
        SharedPrefrenceManager sharedPrefrenceManager = SharedPrefrenceManager.getInstance();
        Intent intent = new Intent(this,PerodicDataSendingService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        //CHECK NETWORK STATUS.
        NetworkAvailability.getInstance().checkNetworkStatus(this);

        // Missing values default to "" for the number and "0" for the login flag, so a fresh
        // install lands on the authentication screen.
        String phn = sharedPrefrenceManager.getSavedPrefrenceValue(SplashActivity.this, "", "Mobile_number");
        String is_drive_login = sharedPrefrenceManager.getSavedPrefrenceValue(SplashActivity.this,"0", "is_driver_login");
            // A number shorter than 9 characters counts as missing, e.g. "12345678" (8 characters)
            // goes to authentication. A 10-digit number with flag "0" goes to login, and any other
            // flag value goes to the trip sheet. Each branch finishes the splash so Back does not
            // return to it.
            if(phn == null || phn.equalsIgnoreCase("") || phn.length()<9){
                startActivity(new Intent(SplashActivity.this, AutenticateActivity.class));
                finish();
            }
            else if(is_drive_login.equalsIgnoreCase("0")){
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }else{
                startActivity(new Intent(SplashActivity.this, TripSheetActivity.class));
                finish();
            }
    }

    /**
     * Stops at the first permission not granted and returns false; a null context or null array
     * skips the loop and yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * True unless some entry equals PERMISSION_DENIED; zero entries give true.
     */
    public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Not cancelable, so Ok is the only way out; it opens this app's system details screen, with
     * NEW_TASK so settings starts as its own task.
     */
    private void showPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Permission Necessary");
        builder.setMessage("Permission is necessary, please enable it");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //send To Settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.show();
    }
    /**
     * True when the system would not show a rationale for storage, which holds both before the
     * first request and after the user chose not to be asked again.
     */
    public boolean isShowSettingPermission(){
        return !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Looks only at the storage permission. If it is missing, this shows the settings dialog when
     * a rationale is due and otherwise requests the whole PERMISSIONS set, returning false either
     * way; true means storage is already granted.
     */
    private boolean checkPermissionForApp() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(this);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
            return false;
        }
        return true;
    }
    /**
     * The boot path waits 30 s with 1 s ticks that do nothing, so only onFinish matters. Both
     * paths clear isBootComplete before startApp, so once a delay completes, later resumes take
     * the 3 s path.
     */
    private void startTimer(){
        if (Constant.isBootComplete) {
            bootTimer = new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Constant.isBootComplete = false;
                                startApp();
                }

            }.start();
        }else {
            try {
                // java.util.Timer runs the task on its own background thread, so on this path
                // startApp runs off the main thread. The task cancels its Timer so that thread
                // ends after one run.
                final Timer timer = new Timer();
                splashTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Constant.isBootComplete = false;
                        startApp();
                    }
                }, DELAY_SPLASH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Check for permissions before starting
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, PERMISSIONS)) {
                alertMessage();
            } else {
                startTimer();
            }
        } else {
            startTimer();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
        if (bootTimer != null) {
            bootTimer.cancel();
            bootTimer = null;
        }
    }


    void alertMessage()

    {
        // Show custom dialog explaining location data use
        try {
            // Posted to the UI thread and skipped when the activity is finishing, so no dialog is
            // attached to a finishing activity.
            SplashActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (!SplashActivity.this.isFinishing()) {
                        final Dialog dialog = new Dialog(SplashActivity.this, R.style.Theme_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Full-screen and not cancelable, so the user can leave it only through
                        // btExit.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                        dialog.setContentView(R.layout.custom_dialog_alert_new);

                        TextView alertMessage = (TextView) dialog
                                .findViewById(R.id.alertMessage);
                        alertMessage
                                .setText("This Driver Application collect location data to enable get your current location.\nEven when the app is closed or not in use.");

                        Button btExit = (Button) dialog.findViewById(R.id.btExit);


                        btExit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Requests the whole set, then dismisses; the answer arrives in
                                // onRequestPermissionsResult under PERMISSION_ALL.
                                ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, PERMISSION_ALL);
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }

                }
            });

        } catch (Exception e) {
            // Appending "" turns a null message into the text "null" instead of passing null to
            // the toast.
            Toast.makeText(this, e.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
    }
}
