/*
 * Shows the activity_select_icon layout and nothing more; it has no state, handlers or result of
 * its own.
 */
package com.belbevik.myfleetvigil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SelectIconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_icon);
    }

}
