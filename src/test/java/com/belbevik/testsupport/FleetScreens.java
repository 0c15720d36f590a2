package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The fleet app's screens driven as the app joins them: a drawer screen put in frame_container as
 * MainActivity.displayView does, preferences saved and read as the screens do, and the texts a screen shows (snackbars included).
 */
public final class FleetScreens {

    private FleetScreens() {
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
