/*
 * Shows a list preference as a dialog of radio-button rows, stores the chosen entry text in the
 * default SharedPreferences under a resource-named key, and shows it as the summary.
 * onPrepareDialogBuilder turns the entries into FilterItem objects and marks the one equal to the
 * stored value. The adapter draws them and, on a row click, checks only that row and dismisses the
 * dialog. Closing then reaches onDialogClosed, which saves the first checked item and refreshes
 * the summary view found in onBindView.
 */
package com.belbevik.myfleetvigil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrderByPickerPreference extends ListPreference {

    private Context context;
    private List<FilterItem> icons;
    private CharSequence[] iconName;
    private String selectedIconFile;
    private String defaultIconFile;
    private SharedPreferences preferences;
    private Resources resources;
    private TextView summary;

    public OrderByPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.resources = context.getResources();
        // Selections are read and written here directly, without calling ListPreference's
        // setValue.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Get default value
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.attrs_icon, 0, 0);
        try {
            defaultIconFile = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Falls back to the default-name string resource when nothing has been saved yet.
        selectedIconFile = preferences.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                resources.getString(R.string.order_by_default_filter_name_prefrence_key));
        // Stored in a field because onDialogClosed updates this same view, which relies on
        // onBindView having run first.
        summary = (TextView) view.findViewById(R.id.summary);
        summary.setText(selectedIconFile);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // positiveResult is not consulted: a row click and Cancel both end here, and whichever
        // item is checked gets saved. After Cancel that is the item pre-marked as the current
        // value, so the stored value is written back unchanged.
        super.onDialogClosed(positiveResult);

        if (icons != null) {
            // Bounded by iconName but indexing icons; both have the same length because icons is
            // built one item per entry in onPrepareDialogBuilder.
            for (int i = 0; i < iconName.length; i++) {
                FilterItem ici = icons.get(i);
                if (ici.isChecked) {
                    // Save the new setting
                    SharedPreferences.Editor spe = preferences.edit();
                    spe.putString(resources.getString(R.string.order_by_filter_name_prefrence_key), ici.file);
                    // commit writes synchronously, so the read just below sees the new value.
                    spe.commit();

                    // Update the summary text
                    selectedIconFile = preferences.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                            resources.getString(R.string.order_by_default_filter_name_prefrence_key));
                    summary.setText(selectedIconFile);

                    // Stops at the first checked item; when no entry equalled the stored value and
                    // no row was clicked, nothing is checked and nothing is saved.
                    return;
                }
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setNegativeButton("Cancel", null);
        // A null label removes the OK button, so the dialog closes only by a row click, Cancel or
        // dismissal.
        builder.setPositiveButton(null, null);
        this.iconName = getEntries();

        // Make sure we have the icon named array
        if (this.iconName == null) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        String currentVal = preferences.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                resources.getString(R.string.order_by_default_filter_name_prefrence_key));
        icons = new ArrayList<FilterItem>();
        // Each entry becomes one item whose name and file are both the entry text; for entries A,
        // B, C with B stored, only the second item starts checked.
        for (int i = 0; i < this.iconName.length; i++) {

            // Check if the current icon is selected
            boolean check = currentVal.equals(this.iconName[i]);

            // Create an iconItem
            FilterItem ii = new FilterItem(this.iconName[i], this.iconName[i], check);

            // Add the new item to the list
            icons.add(ii);
        }
        // The adapter gets the same list object as the icons field, so checks changed by clicks
        // are seen by onDialogClosed.
        ArrayAdapter<FilterItem> adapter = new CustomListPreferenceAdapter(context, R.layout.item_picker, icons);
        builder.setAdapter(adapter, null);
    }

    /**
     * Inner class to hold icon information
     */
    private static class FilterItem {
        public FilterItem(CharSequence name, CharSequence file, boolean isChecked) {
            this(name.toString(), file.toString(), isChecked);
        }

        public FilterItem(String name, String file, boolean isChecked) {
            this.name = name;
            this.file = file;
            this.isChecked = isChecked;
        }

        private String name;
        private String file;
        private boolean isChecked;
    }

    /**
     * Inner class to display each icon choice with radio button
     */
    private class CustomListPreferenceAdapter extends ArrayAdapter<FilterItem> {
        private Context context;
        private int resource;
        private List<FilterItem> items;

        public CustomListPreferenceAdapter(Context context, int resource, List<FilterItem> items) {
            super(context, resource, items);

            this.context = context;
            this.resource = resource;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; its ViewHolder is stored
            // as the tag so later reuse skips findViewById.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resource, parent, false);

                holder = new ViewHolder();
                holder.filterName = (TextView) view.findViewById(R.id.iconName);
                holder.radioButton = (RadioButton) view.findViewById(R.id.iconRadio);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.filterName.setText(icons.get(position).name);
            // The radio state is reset on every bind because rows are recycled across positions.
            holder.radioButton.setChecked(icons.get(position).isChecked);

            // If A row is clicked - Update the radio button and dismiss the dialog
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Exactly one item ends up checked: the clicked position becomes true and all
                    // others false.
                    for (int i = 0; i < icons.size(); i++) {
                        if (i == position) {
                            icons.get(i).isChecked = true;
                        } else
                            icons.get(i).isChecked = false;
                    }
                    // Dismissing the dialog hands control to onDialogClosed, which saves the item
                    // checked here.
                    getDialog().dismiss();
                }
            });
            return view;
        }

    }

    private static class ViewHolder {
        protected TextView filterName;
        protected RadioButton radioButton;
    }
}
