package com.belbevik.testsupport;

import android.content.Context;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

/**
 * What the fleet login saves for a handset's user and the screens read back (Fleet.signIn), with
 * the menu and settings flags given set to "Y"; the phone is online.
 */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static void as(Context context, String mobile, String client, String server, String... flags) {
        Fleet.onMobileData();
        Fleet.signIn(client, server, mobile);
        for (String flag : flags) {
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "Y", flag);
        }
    }
}
