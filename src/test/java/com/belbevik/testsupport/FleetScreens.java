package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The fleet app's screens driven as the app joins them while MainActivity is not in the build:
 * what login saves, a drawer screen put in frame_container as MainActivity.displayView does, and
 * waiting for what background work hands to the main thread.
 */
public final class FleetScreens {

    private FleetScreens() {
    }

    /** What login saves for a user of this client on this handset with its server; the host's
        networks get the type names a handset reports, which NetworkAvailability reads. */
    public static void signIn(String clientId, String mobile, String server) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        save(clientId, "client_id");
        save(mobile, "Mobile_number");
        save(server, "server_ip_address");
    }

    public static void save(String value, String key) {
        SharedPrefrenceManager.getInstance().setPrefrenceValue(RuntimeEnvironment.getApplication(), value, key);
    }

    public static String saved(String key) {
        return SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(RuntimeEnvironment.getApplication(), "", key);
    }

    /** A drawer screen: an activity whose content is frame_container, the fragment put in it. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.frame_container);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper's due work until the condition holds, for up to fifteen seconds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Whether a shown text of the activity's window (a snackbar's too) contains the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
