package com.belbevik.myfleetvigil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;

/**
 * The fleet app's entry screen. It asks for the runtime permissions, waits DELAY_SPLASH, then
 * routes as the saved state says: a handset without a verified mobile number (saved by
 * OtpActivity) goes to AutenticateActivity, any other to LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {
    private final long DELAY_SPLASH = 3000;
    private final int PERMISSION_ALL = 1;
    /**
     * Requested together under PERMISSION_ALL: the handset id (READ_PHONE_STATE) that the web
     * services send, the position of the maps and POI screens, the camera of the scanners and
     * photos, and calls.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable startApp = new Runnable() {
        @Override
        public void run() {
            checkValidationForAppStart();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView txtVersion = (TextView) findViewById(R.id.txtVersionCode);
        txtVersion.setText("Version " + Constant.getApplicationVersionCode(this));
    }

    /**
     * Runs on every resume, also on the return from the permission prompt, so the wait starts once
     * every permission is held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermissions(this, PERMISSIONS)) {
            handler.postDelayed(startApp, DELAY_SPLASH);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * A wait still pending is dropped, so a later resume does not route twice.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(startApp);
        super.onPause();
    }

    /**
     * A denied entry closes the app; when all are granted, the resume that follows the prompt
     * starts the wait.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ALL && !hasAllPermissionsGranted(grantResults)) {
            Constant.showToast(this, "Permissions are necessary. Please go to MyFleet app settings and enable.");
            finish();
        }
    }

    /**
     * Every route finishes this activity, so Back never returns to the splash.
     */
    private void checkValidationForAppStart() {
        String mobileNo = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(this, "", "Mobile_number");
        if (mobileNo.equalsIgnoreCase("")) {
            startActivity(new Intent(this, AutenticateActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
