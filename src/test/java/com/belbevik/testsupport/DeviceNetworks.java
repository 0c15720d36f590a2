package com.belbevik.testsupport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's networks (mobile data connected, Wi-Fi not) carry no type name, which a device
 * gives them and the app's NetworkAvailability reads to tell Wi-Fi and mobile data apart.
 */
public final class DeviceNetworks {

    private DeviceNetworks() {
    }

    public static void name(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }
}
