package com.belbevik.myfleetvigil;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of the filter screen (R.xml.prefrence_filter) whose entries FragmentFilter and
 * NewFragmentFilter set at run time, names only. Each entry is its own value, so the chosen name
 * is what is kept under the key, as the list screens read it.
 */
public class FilterListPreference extends ListPreference {

    public FilterListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        setEntryValues(getEntries());
        super.onPrepareDialogBuilder(builder);
    }
}
