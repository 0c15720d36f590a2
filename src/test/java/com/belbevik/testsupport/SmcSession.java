package com.belbevik.testsupport;

import android.content.Context;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The SMC login of the stand-in's data (handset 5551000102, login id smc-admin) as the fleet
 * login leaves it in the preferences.
 */
public final class SmcSession {

    public static final String MOBILE = "5551000102";
    public static final String SERVER = "http://203.0.113.21:7000/Service.asmx";

    private SmcSession() {
    }

    /** The handset online on mobile data, with the preferences LoginActivity saves for the SMC admin. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        Fleet.onMobileData();
        Fleet.signIn("SMC", SERVER, MOBILE);
        SharedPrefrenceManager p = SharedPrefrenceManager.getInstance();
        p.setPrefrenceValue(context, "P2001", "profile_id");
        p.setPrefrenceValue(context, "ADMIN", "profile_role");
        p.setPrefrenceValue(context, "1", "is_user_login");
    }
}
