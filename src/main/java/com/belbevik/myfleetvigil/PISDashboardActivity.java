package com.belbevik.myfleetvigil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PISDashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pis_dispach);

    }

}
