/*
 * Shows a ListPreference as a radio list and stores the chosen entry under the
 * vendor_name_prefrence_key preference. onPrepareDialogBuilder turns the entries into FilterItems,
 * checks the one equal to the stored value, and hands them to CustomListPreferenceAdapter. Tapping
 * a row makes it the only checked item and dismisses the dialog. onDialogClosed then writes that
 * item and refreshes the summary. onBindView shows the stored value, or the checked item's name
 * once the list exists.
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

public class VendorPickerPreference extends ListPreference {
	/**
	 * Built fresh each time the dialog is prepared, with the same order and length as iconName; it
	 * stays null until the first dialog.
	 */
	private List<FilterItem> icons;
	private Context context;
	private SharedPreferences preferences;
	private String defaultIconFile;
	private CharSequence[] iconName;
	private String selectedIconFile;
	private Resources resources;
	private TextView summary;

	private static class FilterItem {

		private String name;
		private String file;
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

	public VendorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = context.getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the first attribute of the attrs_icon styleable is read, and the TypedArray is
		// recycled even if reading fails.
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
		// The saved value is read with the text of vendor_default_filter_name_prefrence_key as its
		// default.
		selectedIconFile = preferences.getString(resources.getString(R.string.vendor_name_prefrence_key),
				resources.getString(R.string.vendor_default_filter_name_prefrence_key));
		summary = (TextView) view.findViewById(R.id.summary);
		summary.setText(selectedIconFile);
		if (icons != null) {
			for (int i = 0; i < iconName.length; i++) {
				FilterItem item = icons.get(i);
				if (item.isChecked) {
					summary = (TextView) view.findViewById(R.id.summary);
					summary.setText(item.name);
				}
			}
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// positiveResult is not checked. Whatever item is checked when the dialog closes is
		// committed synchronously and shown, including the original one after Cancel. summary is
		// the view found in the latest onBindView.
		super.onDialogClosed(positiveResult);

		if (icons != null) {
			for (int i = 0; i < iconName.length; i++) {
				FilterItem item = icons.get(i);
				if (item.isChecked) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(
							resources.getString(R.string.vendor_name_prefrence_key),
							item.file);
					editor.commit();
					selectedIconFile = preferences.getString(
							resources.getString(R.string.vendor_name_prefrence_key),
							resources.getString(R.string.vendor_default_filter_name_prefrence_key));
					summary.setText(selectedIconFile);
					break;
				}
			}
		}

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// With no positive button the dialog has only Cancel, so a choice is made by tapping a
		// row.
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton(null, null);
		try {
			iconName = getEntries();

			if (iconName == null) {
				throw new IllegalStateException(
						"ListPreference requires an entries array and an entryValues array which are both the same length");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String selectedIcon = preferences.getString(
				resources.getString(R.string.vendor_name_prefrence_key),
				resources.getString(R.string.vendor_default_filter_name_prefrence_key));

		icons = new ArrayList<FilterItem>();
		// Example: entries A, B, C with B stored give items A unchecked, B checked and C
		// unchecked. Name and file are both the entry text.
		for (int i = 0; i < iconName.length; i++) {
			boolean isChecked = selectedIcon.equals(iconName[i]);
			FilterItem item = new FilterItem(iconName[i], iconName[i], isChecked);
			icons.add(item);
		}
		CustomListPreferenceAdapter listPreferenceAdapter = new CustomListPreferenceAdapter(
				context, R.layout.item_picker, icons);

		builder.setAdapter(listPreferenceAdapter, null);

	}

	private class CustomListPreferenceAdapter extends ArrayAdapter<FilterItem> {

		private Context context;
		private int resource;
		private List<FilterItem> items;

		public CustomListPreferenceAdapter(Context context, int textViewResourceId, List<FilterItem> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			resource = textViewResourceId;
			items = objects;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;

			if (view == null) {
				LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				// A row is inflated only when no recycled view is offered; the ViewHolder tag then
				// saves repeated view lookups.
				view = inflater.inflate(resource, parent, false);

				holder = new ViewHolder();

				holder.filterName = (TextView) view.findViewById(R.id.iconName);
				holder.radioButton = (RadioButton) view.findViewById(R.id.iconRadio);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.filterName.setText(icons.get(position).name);
			holder.radioButton.setChecked(icons.get(position).isChecked);

			// A row click leaves exactly one item checked. In the example above, tapping position
			// 2 gives false, false, true, and dismissing the dialog leads to onDialogClosed saving
			// C.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolder holder = (ViewHolder) view.getTag();
					for (int i = 0; i < icons.size(); i++) {
						if (i == position) {
							icons.get(i).isChecked = true;
						} else {
							icons.get(i).isChecked = false;
						}
					}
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
