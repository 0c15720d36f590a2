package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;

import org.robolectric.shadows.ShadowDialog;

/** Choosing on a preference screen (the filter and settings screens) as a user taps it. */
public final class PreferenceTaps {

    private PreferenceTaps() {
    }

    /**
     * Taps the preference's row, then the row of its dialog whose text is entry: a ListPreference's
     * single-choice list, or the rows of the app's picker preferences (R.layout.item_picker).
     */
    public static void choose(PreferenceFragment screen, String key, String entry) {
        Preference preference = screen.findPreference(key);
        ListView rows = screen.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == preference) {
                rows.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            View row = items.getView(i, null, dialog.getListView());
            TextView name = row.findViewById(R.id.iconName);
            String text = name != null ? name.getText().toString() : ((TextView) row).getText().toString();
            if (text.equals(entry)) {
                if (name != null) {
                    // A picker's row takes the tap itself and closes the dialog.
                    row.performClick();
                } else {
                    dialog.getListView().performItemClick(null, i, i);
                    // ListPreference closes its dialog through the dialog window's View.post,
                    // which this host never runs.
                    dialog.dismiss();
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(entry + " is not offered for " + key);
    }
}
