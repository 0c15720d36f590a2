package com.belbevik.testsupport;

import android.content.Context;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

/**
 * What the fleet login saves for a handset's user and the screens read back: the mobile number,
 * the client id, the server address (as data.xml names it for the client) and the flags given,
 * set to "Y". The phone is online.
 */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static void as(Context context, String mobile, String client, String server, String... flags) {
        DeviceNetworks.name(context);
        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        prefrence.setPrefrenceValue(context, mobile, "Mobile_number");
        prefrence.setPrefrenceValue(context, client, "client_id");
        prefrence.setPrefrenceValue(context, server, "server_ip_address");
        for (String flag : flags) {
            prefrence.setPrefrenceValue(context, "Y", flag);
        }
    }
}
