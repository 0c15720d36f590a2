/*
 * A settings entry that lets the user pick a map icon from a dialog of rows, each with a name, an
 * image and a radio button, and stores the chosen drawable name in the default shared preferences
 * under custom_map_icon_key. Before the dialog opens, onPrepareDialogBuilder picks the file-name
 * array that matches the stored vehicle icon and builds the icons list, marking the stored file as
 * checked. The adapter holds that same list, so a row click sets the flags the outer class reads
 * later. Closing the dialog runs onDialogClosed, which saves the checked item's file and redraws
 * the preview through updateIcon.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapIconPickerPreference extends ListPreference {
	private Context context;
	private Resources resources;
	private SharedPreferences preferences;
	private ImageView icon;
	private TextView summary;
	private String defaultIconFile;
	private String selectedIconFile;
	private CharSequence[] iconName;
	private CharSequence[] iconFile;
	private List<IconItem> icons;

	public MapIconPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = context.getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Only index 0 of the attrs_icon styleable is read, and the TypedArray is recycled in
		// finally so it goes back to the pool even if the read throws.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.attrs_icon, 0, 0);

		try {
			defaultIconFile = typedArray.getString(0);
		} finally {
			typedArray.recycle();
		}        
	}

	/**
	 * Looks up the display name at the same index as the value in the parallel names and values
	 * arrays; a value that is not in the values array gives indexOf -1, and the array access then
	 * throws.
	 */
	private String getEntry(String value) {
		return (resources.getStringArray(R.array.background_color_names_array))
				[Arrays.asList(resources.getStringArray(R.array.background_color_values_array)).indexOf(value)];
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Re-read on every bind, so the preview follows changes saved elsewhere; map_icon_default
		// is used until something is stored.
		selectedIconFile = preferences.getString(resources.getString(R.string.custom_map_icon_key),
				resources.getString(R.string.map_icon_default));

		// The bound layout must contain iconSelected, because updateIcon calls methods on this
		// view without a null check.
		icon = (ImageView) view.findViewById(R.id.iconSelected);
		updateIcon();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if(icons != null) {
			for(int i = 0; i < iconName.length; i++) {
				IconItem item = icons.get(i);
				if(item.isChecked) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(resources.getString(R.string.custom_map_icon_key), item.file);
					editor.commit();

					selectedIconFile = item.file;
					updateIcon();
					break;
				}
			}
		}
	}  

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The positive button is cleared, so a choice is made only by tapping a row, which closes
		// the dialog itself.
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton(null, null);

		// Decide which arrays should be shown based on user preference
		String selectedVehicleIcon = preferences.getString(resources.getString(R.string.custom_icon_key),
				resources.getString(R.string.icon_default));
		//Get icon file and name array based on selected vehicle icon.
		if(selectedVehicleIcon.equalsIgnoreCase("ic_f_bus_map")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_f_bus_map_array);
		}else if(selectedVehicleIcon.equalsIgnoreCase("ic_f_car_map")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_f_car_map_array);
		}else if(selectedVehicleIcon.equalsIgnoreCase("ic_f_truck_map")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_f_truck_map_array);
		}else if(selectedVehicleIcon.equalsIgnoreCase("ic_s_bus_map")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_s_bus_map_array);
		}else if(selectedVehicleIcon.equalsIgnoreCase("ic_s_bus_map_one")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_s_bus_map_one_array);
		}else if(selectedVehicleIcon.equalsIgnoreCase("ic_s_pickup_map")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_s_pickup_map_array);
		}else if(selectedVehicleIcon.equalsIgnoreCase("ic_s_truck_map")){
			iconName =  context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_s_truck_map_array);
		}else {
			// Any other stored vehicle icon falls back to the ic_s_vtruck_map_array files. Every
			// branch uses the same names array, and only the file array changes; for example, a
			// stored ic_f_car_map selects ic_f_car_map_array.
			iconName = context.getResources().getStringArray(R.array.map_icon_names_array);
			iconFile = context.getResources().getStringArray(R.array.ic_s_vtruck_map_array);
		}

		// The names and files are read as parallel arrays by index, so equal length is required
		// before building items.
		if(iconName == null || iconFile == null || iconName.length != iconFile.length){
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		// This local reads the stored value afresh and hides the field; the field is only updated
		// when the dialog closes.
		String selectedIconFile = preferences.getString(resources.getString(R.string.custom_map_icon_key),
				resources.getString(R.string.map_icon_default));

		icons = new ArrayList<IconItem>();
		for(int i = 0; i < iconName.length; i++) {
			// At most the entries whose file equals the stored value start checked; if none match,
			// no radio button is set.
			boolean checked = selectedIconFile.equals(iconFile[i]) ? true : false;
			IconItem icon = new IconItem(iconName[i], iconFile[i], checked);
			icons.add(icon);
		}

		CustomListPreferenceAdapter customListPreferenceAdapter = new CustomListPreferenceAdapter(context, R.layout.item_picker, icons);
		// No click listener is passed here, because each row sets its own listener in getView.
		builder.setAdapter(customListPreferenceAdapter, null);
	}

	/**
	 * Stores one dialog row: a label, a drawable resource name and a checked flag that row clicks
	 * change in place.
	 */
	private static class IconItem {
		private String name;
		private String file;
		private boolean isChecked;

		public IconItem(CharSequence name, CharSequence file, boolean isChecked) {
			this(name.toString(), file.toString(), isChecked);
		}

		public IconItem(String name, String file, boolean isChecked) {
			this.name = name;
			this.file = file;
			this.isChecked = isChecked;
		}
	}

	/**
	 * Caches a row's child views in the row tag, so recycled rows skip repeated findViewById
	 * calls.
	 */
	private static class ViewHolder {
		protected TextView iconName;
		protected ImageView iconImage;
		protected RadioButton radioButton;
	}

	private class CustomListPreferenceAdapter extends ArrayAdapter<IconItem> {
		private Context context;
		private int resource;
		private List<IconItem> icons;

		public CustomListPreferenceAdapter(Context context, int resource, List<IconItem> icons) {
			super(context, resource, icons);

			this.context = context;
			this.resource = resource;
			this.icons = icons;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View row = convertView;

			// convertView is a recycled row that already has a holder; only a new row is inflated
			// and tagged.
			if(row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(resource, parent, false);
				holder = new ViewHolder();
				holder.iconName = (TextView) row.findViewById(R.id.iconName);
				holder.iconImage = (ImageView) row.findViewById(R.id.iconImage);
				holder.radioButton = (RadioButton) row.findViewById(R.id.iconRadio);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.iconName.setText(icons.get(position).name);

			// Drawables are looked up by name at runtime; a name with no matching drawable gives
			// identifier 0.
			int imageResource = context.getResources()
					.getIdentifier(icons.get(position).file, "drawable", context.getPackageName());
			holder.iconImage.setImageResource(imageResource);
			holder.radioButton.setChecked(icons.get(position).isChecked);

			// The listener is set on every bind because a recycled row must capture its current
			// position.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolder holder = (ViewHolder) view.getTag();

					// Checks only the clicked position and clears all others, keeping a single
					// selection for onDialogClosed to read.
					for(int i = 0; i < icons.size(); i++) {
						if(i == position) {
							icons.get(i).isChecked = true;
						}
						else {
							icons.get(i).isChecked = false;
						}
					}

					// Dismissing the dialog ends in onDialogClosed, where the checked item is
					// saved.
					MapIconPickerPreference.this.getDialog().dismiss();
				}
			});

			return row;
		}
	}

	/**
	 * Resolves selectedIconFile to a drawable id and tags the view with the file name; icon must
	 * already be bound.
	 */
	private void updateIcon() {
		int id = resources.getIdentifier(selectedIconFile, "drawable", context.getPackageName());
		icon.setImageResource(id);

		icon.setTag(selectedIconFile);
	}
}
