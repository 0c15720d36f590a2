/* Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are always there, so the check
 * reports success. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** The stand-ins compiled into the app serve every request, so this is SUCCESS. */
    public static int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        return ConnectionResult.SUCCESS;
    }

    /** No dialog is needed for SUCCESS (null); any other code gets a plain alert naming it. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
