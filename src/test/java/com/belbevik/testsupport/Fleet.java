package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the fleet login leaves in the preferences, and waiting for the app's background answers. */
public final class Fleet {

    private Fleet() {
    }

    /** The values LoginActivity saves that the screens read: client, its server, the handset. */
    public static void signIn(String clientId, String serverUrl, String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();
        prefs.setPrefrenceValue(context, clientId, "client_id");
        prefs.setPrefrenceValue(context, serverUrl, "server_ip_address");
        prefs.setPrefrenceValue(context, mobile, "Mobile_number");
    }

    /** Names the host's networks as a handset does ("WIFI", "MOBILE"): NetworkAvailability checks
        them by name, and Robolectric's stand-in networks have none. */
    public static void onMobileData() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            String name = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
            ReflectionHelpers.setField(info, "mTypeName", name);
        }
    }

    /** A value the login saved (menu and settings flags, credentials...). */
    public static void set(String key, String value) {
        SharedPrefrenceManager.getInstance().setPrefrenceValue(RuntimeEnvironment.getApplication(), value, key);
    }

    /** The map a map fragment hands out: the stand-in's, which keeps markers, polylines and camera. */
    public static GoogleMap map(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
