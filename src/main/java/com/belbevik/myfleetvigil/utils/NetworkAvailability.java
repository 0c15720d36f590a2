/*
 * Reports whether a Wi-Fi or mobile network is connected, through one lazily created shared
 * instance.
 */
package com.belbevik.myfleetvigil.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkAvailability {
    public static NetworkAvailability refrence;

    public static NetworkAvailability getInstance()
    {
        if (refrence == null)
            refrence = new NetworkAvailability();
        return refrence;
    }
    public boolean checkNetworkStatus(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
        boolean data = false, wifi = false;
        // Returns true if any entry named WIFI or MOBILE is connected; other network types are
        // ignored and an empty array gives false.
        for (NetworkInfo netInf : netInfo) {
            if (netInf.getTypeName().equalsIgnoreCase("WIFI") && netInf.isConnected()) {
                wifi = true;
            }
            if (netInf.getTypeName().equalsIgnoreCase("MOBILE") && netInf.isConnected()) {
                data = true;
            }
        }
        if (wifi || data)
            return true;
        else
            return false;
    }
}
