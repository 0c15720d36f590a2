/*
 * Activity that shows the geofence landmark layout and has no behaviour beyond setting that
 * content view.
 */
package com.belbevik.myfleetvigil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class VDNTAGeofenceLandmarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdntageofence_landmark);
    }
}
