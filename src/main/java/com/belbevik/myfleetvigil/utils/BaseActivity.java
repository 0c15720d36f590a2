package com.belbevik.myfleetvigil.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the activities that send the handset's ids with their requests (the EBL gate login):
 * the device ids of the two SIM slots, "" when they can't be read.
 */
public class BaseActivity extends AppCompatActivity {

    public String getImeiId(Context context) {
        return Constant.getEmeiId(context);
    }

    public String getImeiId2(Context context) {
        return Constant.getImeiId2(context);
    }
}
