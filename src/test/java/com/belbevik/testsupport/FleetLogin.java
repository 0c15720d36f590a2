package com.belbevik.testsupport;

import android.content.Context;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

/**
 * The preferences the fleet app's OTP and login screens save for a user of the stand-in's data
 * (stubs/server/data.xml), so a screen opened after login finds its client, handset and server.
 */
public final class FleetLogin {

    private FleetLogin() {
    }

    /** ril-manager on 5551000105 (client RIL, credential ril, is_filter_on Y). */
    public static void ril(Context context) {
        save(context, "RIL", "5551000105", "http://203.0.113.23:7000/Service.asmx", "ril", "P6001", "MANAGER", "Y");
    }

    /** demo-admin on 5551000101 (client DEMO, credential demo, is_filter_on N). */
    public static void demo(Context context) {
        save(context, "DEMO", "5551000101", "http://203.0.113.11:7000/Service.asmx", "demo", "P1001", "ADMIN", "N");
    }

    private static void save(Context context, String client, String mobile, String server, String credential,
                             String profileId, String role, String filterOn) {
        SharedPrefrenceManager p = SharedPrefrenceManager.getInstance();
        p.setPrefrenceValue(context, "1", "is_user_login");
        p.setPrefrenceValue(context, client, "client_id");
        p.setPrefrenceValue(context, mobile, "Mobile_number");
        p.setPrefrenceValue(context, server, "server_ip_address");
        p.setPrefrenceValue(context, credential, "company_credential");
        p.setPrefrenceValue(context, profileId, "profile_id");
        p.setPrefrenceValue(context, role, "profile_role");
        p.setPrefrenceValue(context, filterOn, "is_filter_on");
    }
}
