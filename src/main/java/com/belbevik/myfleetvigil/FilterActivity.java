package com.belbevik.myfleetvigil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The filter screen that the vehicle list, the alerts and the dashboards start for a result. It
 * hosts FragmentFilter in frame_container, where FragmentFilter puts a fresh copy of itself after
 * a zone, area, territory or depot is chosen. Each choice is saved in the default preferences as
 * it is made, so leaving the screen always returns RESULT_OK and the caller reloads with them.
 */
public class FilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setResult(RESULT_OK);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new FragmentFilter()).commit();
        }
    }
}
