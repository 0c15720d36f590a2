package com.belbevik.testsupport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's networks as a handset reports them: Robolectric's NetworkInfo objects have no type
 * name, which the app's NetworkAvailability compares with "WIFI" and "MOBILE".
 */
public final class Online {

    private Online() {
    }

    public static void nameNetworks(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            String name = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
            ReflectionHelpers.setField(info, "mTypeName", name);
        }
    }
}
