package com.belbevik.testsupport;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

/**
 * Shows a drawer screen the way MainActivity.displayView does (a support fragment replacing the
 * content), in a plain AppCompatActivity with the app's theme.
 */
public final class FragmentHost {

    private FragmentHost() {
    }

    public static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
