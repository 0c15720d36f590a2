/*
 * Backs a zone setting with a custom single-choice dialog whose result is stored under the zone
 * key in the default shared preferences. When the dialog is built, every entry is wrapped in a
 * FilterItem that is checked if its text equals the stored value. The row adapter shows the items,
 * and a tap checks one item and closes the dialog. onDialogClosed saves that item's text and
 * writes it into the summary TextView that onBindView looked up. All steps share the icons list,
 * so a save needs a prepared dialog before it.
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

public class WBZoneListPreference extends ListPreference{
	
	/**
	 * Items for the dialog now open; null before any dialog, so onDialogClosed skips saving in
	 * that case.
	 */
	private List<FilterItem> icons;
	/**
	 * Same length as icons, since one item is created per entry.
	 */
	private CharSequence[] iconName;

	private Context context;
	/**
	 * The summary view from the last bind, used to show a new zone as soon as it is saved.
	 */
	private TextView summary;
	private String defaultIconFile;
	private Resources resources;
	private SharedPreferences preferences;
	private String selectedIconFile;
	
		
	public WBZoneListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);		
		this.context = context;
		resources = context.getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(context); 
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.attrs_icon, 0, 0);
				
		try {
			// Reads index 0 of the attrs_icon styleable, which is null when the XML does not set
			// it.
			defaultIconFile = typedArray.getString(0);
		} finally {
			// Recycling returns the TypedArray to the framework and happens in finally, even on
			// failure.
			typedArray.recycle();
		}
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);		
		// Shows "Select Zone" until a zone has been stored.
		selectedIconFile = preferences.getString(resources.getString(R.string.zone_list_prefrence_key), "Select Zone");
		summary = (TextView) view.findViewById(R.id.summary);
		summary.setText(selectedIconFile);
    }

	@Override
	protected void onDialogClosed(boolean positiveResult) {		
		// Saving is driven by the checked flags and ignores positiveResult, since closing happens
		// through a row tap or Cancel. On Cancel the flags are those set at prepare time, so the
		// stored zone is rewritten unchanged, or nothing is written if no entry matched.
		super.onDialogClosed(positiveResult);
		if (icons != null) {
			for (int i=0;i<iconName.length;i++) {
				final FilterItem item = icons.get(i);
				if (item.isChecked) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(resources.getString(R.string.zone_list_prefrence_key), item.file);
					// A synchronous commit, so reading the key right after returns the zone just
					// written.
					editor.commit();
					selectedIconFile = preferences.getString(resources.getString(R.string.zone_list_prefrence_key), "Select Zone");
					summary.setText(selectedIconFile);
					// The loop stops at the first checked item; after a tap only one item is
					// checked.
					break;
				}
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setNegativeButton("Cancel", null);
		// Removing the positive button leaves Cancel as the only button, so a zone is picked by
		// tapping its row.
		builder.setPositiveButton(null, null);
		this.iconName = getEntries();
		if (iconName == null) {
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
		} 
		String sel_imgName = preferences.getString(resources.getString(R.string.zone_list_prefrence_key), "Select Zone");
		icons = new ArrayList<FilterItem>();
		for (int i=0;i<iconName.length;i++) {
			boolean isChecked = false;
			// If "East" is stored and the entries are "West", "East" and "Central", only index 1
			// starts checked. This matches only an entry that is a String with equal characters.
			if (sel_imgName.equals( iconName[i])) {
				isChecked = true;
			}
			// The label and the saved value are both the entry text, so the summary shows what the
			// user picked.
			FilterItem filterItem = new FilterItem(iconName[i], iconName[i], isChecked);
			icons.add(filterItem);
		}
		ArrayAdapter<WBZoneListPreference.FilterItem> adapter = new CustomListPreferenceAdapter(context, R.layout.item_picker, icons);
		// No builder listener is given; each row handles its own click.
		builder.setAdapter(adapter, null);
	}
		
	/**
	 * The state of one dialog row: the text to save, the label, and whether it is selected.
	 */
	static private class FilterItem {
		private String file;
		private String name;
		private boolean isChecked;
		
		public FilterItem(CharSequence iconName, CharSequence iconFile, boolean isChecked) {
			this(iconName.toString(), iconFile.toString(), isChecked);
		}
		
		public FilterItem(String iconName, String iconFile, boolean isChecked) {
			this.name = iconName;
			this.file = iconFile;
			this.isChecked = isChecked;
		}
	}
			
	/**
	 * Holds a row's label and radio button in the view tag, so recycled rows need no new lookups.
	 */
	static private class ViewHolder {
		protected TextView filterName;
        protected RadioButton radioButton;
	}
		
	private class CustomListPreferenceAdapter extends ArrayAdapter<WBZoneListPreference.FilterItem> {		
		private Context context;
		private int resource;
		private List<FilterItem> items;
		
		public CustomListPreferenceAdapter (Context context, int resource, List<FilterItem> items) {
			super(context, resource, items);
			this.context = context;
			this.resource = resource;
			this.items = items;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {		
			ViewHolder holder;
			if (convertView == null) {				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resource, parent, false);
				holder = new ViewHolder();
                holder.filterName = (TextView) convertView.findViewById(R.id.iconName);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.iconRadio);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.filterName.setText(icons.get(position).name);
			holder.radioButton.setChecked(icons.get(position).isChecked);
			
			// Set on every bind so the listener uses this row's current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder h = (ViewHolder) v.getTag();
					// Checks only the tapped item and unchecks the rest.
					for (int i=0;i<icons.size();i++) {
						if (i == position) {
							icons.get(i).isChecked = true;							
						} else {
							icons.get(i).isChecked = false;
						}						
					}
					// Closing the dialog runs onDialogClosed, which stores the checked zone.
					getDialog().dismiss();
				}
			});
			return convertView;
		}
	}
}
