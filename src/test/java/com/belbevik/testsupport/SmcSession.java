package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

/**
 * The SMC login of the stand-in's data (handset 5551000102, login id smc-admin) as the fleet
 * login leaves it in the preferences, a drawer screen hosted the way MainActivity.displayView
 * shows it, and waiting for the answers that arrive on AsyncTask threads.
 */
public final class SmcSession {

    public static final String MOBILE = "5551000102";
    public static final String SERVER = "http://203.0.113.21:7000/Service.asmx";

    private SmcSession() {
    }

    /** The handset online on mobile data (NetworkAvailability looks for a connected "MOBILE" or
        "WIFI" network by type name), with the preferences LoginActivity saves for the SMC admin. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager network = shadowOf(context.getSystemService(ConnectivityManager.class));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED));
        network.setActiveNetworkInfo(mobile);
        SharedPrefrenceManager p = SharedPrefrenceManager.getInstance();
        p.setPrefrenceValue(context, MOBILE, "Mobile_number");
        p.setPrefrenceValue(context, "SMC", "client_id");
        p.setPrefrenceValue(context, SERVER, "server_ip_address");
        p.setPrefrenceValue(context, "P2001", "profile_id");
        p.setPrefrenceValue(context, "ADMIN", "profile_role");
        p.setPrefrenceValue(context, "1", "is_user_login");
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** An activity with the app's theme showing the fragment in its content, as displayView
        replaces its frame with it. */
    public static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers come back on other threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
