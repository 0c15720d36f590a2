/*
 * Replaces the stock list preference dialog with a radio-button list for choosing a division. The
 * choice is stored as text in the default shared preferences under territory_list_prefrence_key.
 * onPrepareDialogBuilder turns the entries into FilterItem objects and checks the one equal to the
 * stored value. A row tap in CustomListPreferenceAdapter checks only that item and dismisses the
 * dialog; onDialogClosed then saves the checked item's text and updates the summary view found in
 * onBindView. WBDashboard reads the saved value as its territory filter.
 */
package com.belbevik.myfleetvigil.WBSEDCL;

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

import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;
import java.util.List;

public class WBDivisionListPreference extends ListPreference {

    private Context context;
    private TextView summary;

    private CharSequence[] iconName;
    private List<FilterItem> icons;
    private String defaultIconFile;
    private String selectedIconFile;

    private SharedPreferences preferences;
    private Resources resources;

    /**
     * Reads the first attrs_icon attribute from XML; the TypedArray is recycled in finally even if
     * reading fails.
     */
    public WBDivisionListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        resources = context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.attrs_icon, 0, 0);

        try {
            defaultIconFile = ta.getString(0);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Shows the stored division, or "Select Division" when nothing has been saved yet.
        selectedIconFile = preferences.getString(resources.getString(R.string.territory_list_prefrence_key),
                "Select Division");
        summary = view.findViewById(R.id.summary);
        summary.setText(selectedIconFile);
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // icons is null until the dialog has been prepared once. The item matching the stored
        // value starts checked, so closing with Cancel writes that same value back. If no item
        // matched and none was tapped, nothing is written.
        if (icons != null) {
            // iconName and icons have equal length, because onPrepareDialogBuilder builds icons
            // one-to-one from iconName.
            for (int i = 0; i < iconName.length; i++) {
                FilterItem item = icons.get(i);

                if (item.isChecked) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(resources.getString(R.string.territory_list_prefrence_key),
                            item.file);
                    // commit writes synchronously, so the getString right after it returns the new
                    // value.
                    editor.commit();

                    //update the summary
                    selectedIconFile = preferences.getString(resources.getString(R.string.territory_list_prefrence_key),
                            "Select Division");
                    // summary is the view found in onBindView, so the preference must have been
                    // bound before its dialog closes.
                    summary.setText(selectedIconFile);

                    break;
                }
            }
        }
    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setNegativeButton("Cancel", null);
        // There is no positive button: a row tap both selects and closes the dialog.
        builder.setPositiveButton(null, null);

        iconName = getEntries();

        if ((iconName == null)) {
            throw new IllegalStateException("ListPreference requires an entries array " +
                    "and an entryValues array which are both the same length");
        }

        String iconFile = preferences.getString(resources.getString(R.string.territory_list_prefrence_key),
                "Select Division");
        icons = new ArrayList<>();
        for (int i = 0; i < iconName.length; i++) {
            // The match is exact and case-sensitive; when the stored value equals no entry, no row
            // starts checked.
            boolean isCurrentIcon = iconFile.equals(iconName[i]);
            //add each icon to the list
            FilterItem item = new FilterItem(iconName[i], iconName[i], isCurrentIcon);
            icons.add(item);
        }

        CustomListPreferenceAdapter customListPreferenceAdapter =
                new CustomListPreferenceAdapter(context, R.layout.item_picker, icons);
        builder.setAdapter(customListPreferenceAdapter, null);
    }


    private class CustomListPreferenceAdapter extends ArrayAdapter<FilterItem> {

        private Context context;
        private int resource;
        private List<FilterItem> items;

        public CustomListPreferenceAdapter(Context context, int resource,
                                           List<FilterItem> objects) {
            super(context, resource, objects);
            this.context = context;
            this.resource = resource;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows are reused through the ViewHolder tag, and text and check state are
            // bound again for the current position each time.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resource, parent, false);
                holder = new ViewHolder();

                holder.filterName = convertView.findViewById(R.id.iconName);
                holder.radioButton = convertView.findViewById(R.id.iconRadio);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.filterName.setText(icons.get(position).name);
            holder.radioButton.setChecked(icons.get(position).isChecked);

            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    // Exactly one item ends checked, and onDialogClosed relies on this to find the
                    // choice.
                    for (int j = 0; j < icons.size(); j++) {
                        if (j == position) {
                            icons.get(j).isChecked = true;
                        }
                        else {
                            icons.get(j).isChecked = false;
                        }
                    }
                    // Dismissing makes DialogPreference call onDialogClosed, where the checked
                    // item is saved.
                    getDialog().dismiss();
                }
            });

            return convertView;
        }
    }

    private static class FilterItem {
        private String file;
        private String name;
        private boolean isChecked;

        public FilterItem(CharSequence name, CharSequence file, boolean isChecked) {
            this(name.toString(), file.toString(), isChecked);
        }

        public FilterItem(String name, String file, boolean isChecked) {
            this.name = name;
            this.file = file;
            this.isChecked = isChecked;
        }
    }

    private static class ViewHolder {
        protected TextView filterName;
        protected RadioButton radioButton;
    }

}
