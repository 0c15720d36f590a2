/*
 * Shows a list preference as a dialog of radio-button rows and saves the chosen entry text under
 * the region key in the default shared preferences. When the dialog is prepared, each entry from
 * getEntries() becomes a FilterItem, and the one equal to the stored text starts checked. The
 * adapter draws these rows; tapping a row leaves only that item checked and dismisses the dialog.
 * onDialogClosed then writes the checked item's text back and updates the summary view that
 * onBindView found. The icons list is shared by all three steps, so saving depends on a dialog
 * having been prepared first.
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

public class WBRegionListPreference extends ListPreference{
	
	/**
	 * Rows of the current dialog, rebuilt on every prepare; null until the first dialog opens,
	 * which onDialogClosed checks before saving.
	 */
	private List<FilterItem> icons;
	/**
	 * Entries captured at prepare time; icons holds one item per entry, so both have the same
	 * length.
	 */
	private CharSequence[] iconName;
	
	private Context context;
	/**
	 * Kept from onBindView so onDialogClosed can show the new value at once without a rebind.
	 */
	private TextView summary;
	private String defaultIconFile;
	private Resources resources;
	private SharedPreferences preferences;
	private String selectedIconFile;
	
		
	public WBRegionListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = context.getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(context); 
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.attrs_icon, 0, 0);
				
		try {
			// Reads the first attribute of the attrs_icon styleable from the XML attributes, or
			// null if it is not set.
			defaultIconFile = typedArray.getString(0);
		} finally {
			// A TypedArray must be recycled after use; the finally block does this even if reading
			// throws.
			typedArray.recycle();
		}
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);		
		// When nothing is stored yet, the summary shows the "Select Region" prompt instead of an
		// empty string.
		selectedIconFile = preferences.getString(resources.getString(R.string.area_list_prefrence_key), "Select Region");
		summary = (TextView) view.findViewById(R.id.summary);
		summary.setText(selectedIconFile);
    }

	@Override
	protected void onDialogClosed(boolean positiveResult) {		
		// The checked flags decide what is saved, not positiveResult, because a row tap dismisses
		// the dialog without a positive button. After Cancel the flags still match the stored
		// text, so the same value is written again, or nothing if no entry matched.
		super.onDialogClosed(positiveResult);
		if (icons != null) {
			for (int i=0;i<iconName.length;i++) {
				final FilterItem item = icons.get(i);
				if (item.isChecked) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(resources.getString(R.string.area_list_prefrence_key), item.file);
					// commit writes synchronously, so the getString just below already sees the
					// new value.
					editor.commit();
					selectedIconFile = preferences.getString(resources.getString(R.string.area_list_prefrence_key), "Select Region");
					summary.setText(selectedIconFile);
					// Only the first checked item is saved; a tap in the adapter leaves exactly
					// one item checked.
					break;
				}
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setNegativeButton("Cancel", null);
		// A null positive button means there is no OK button, so a choice is made only by tapping
		// a row.
		builder.setPositiveButton(null, null);
		this.iconName = getEntries();
		if (iconName == null) {
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
		} 
		String sel_imgName = preferences.getString(resources.getString(R.string.area_list_prefrence_key), "Select Region");
		icons = new ArrayList<FilterItem>();
		for (int i=0;i<iconName.length;i++) {
			boolean isChecked = false;
			// For example, if "North" is stored and the entries are "South" and "North", only
			// index 1 starts checked. String.equals matches only an entry that is itself a String
			// with the same characters.
			if (sel_imgName.equals( iconName[i])) {
				isChecked = true;
			}
			// The entry text is used both as the shown label and as the stored value; entry values
			// are not read.
			FilterItem filterItem = new FilterItem(iconName[i], iconName[i], isChecked);
			icons.add(filterItem);
		}
		ArrayAdapter<WBRegionListPreference.FilterItem> adapter = new CustomListPreferenceAdapter(context, R.layout.item_picker, icons);
		// The builder gets no click listener; row taps are handled by the listener each row sets
		// in getView.
		builder.setAdapter(adapter, null);
	}
		
	/**
	 * One dialog row: file is the text that gets saved, name is the label, and isChecked drives
	 * the radio button and the save.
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
	 * Caches a row's label and radio views in the row's tag, so reused rows skip findViewById.
	 */
	static private class ViewHolder {
		protected TextView filterName;
        protected RadioButton radioButton;
	}
		
	private class CustomListPreferenceAdapter extends ArrayAdapter<WBRegionListPreference.FilterItem> {		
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
			
			// The listener is set again on every bind, so it always holds the position the row
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder h = (ViewHolder) v.getTag();
					// Marks the tapped position checked and clears all the others, keeping a
					// single selection.
					for (int i=0;i<icons.size();i++) {
						if (i == position) {
							icons.get(i).isChecked = true;							
						} else {
							icons.get(i).isChecked = false;
						}						
					}
					// Dismissing the dialog leads to onDialogClosed, which saves the item just
					// checked.
					getDialog().dismiss();
				}
			});
			return convertView;
		}
	}
}
