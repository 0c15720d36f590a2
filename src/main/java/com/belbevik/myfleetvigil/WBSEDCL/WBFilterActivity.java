package com.belbevik.myfleetvigil.WBSEDCL;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.R;

/**
 * The WBSEDCL filter screen that WBDashboard starts for a result: WBFragmentFilter's region, zone,
 * division and CCC/SubStn lists in frame_container. Each choice is saved in the default
 * preferences as it is made, so leaving the screen returns RESULT_OK and the dashboard reloads
 * with them.
 */
public class WBFilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_filter);
        setResult(RESULT_OK);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new WBFragmentFilter()).commit();
        }
    }
}
