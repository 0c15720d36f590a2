/*
 * Supplies the Google Maps info window for a marker: getInfoWindow builds the whole window from a
 * custom layout, filled with the marker's title and snippet. Because it returns a view for each
 * marker, the map does not fall back to getInfoContents. The items list kept by addItem and clear
 * plays no part in what the window shows.
 */
package com.belbevik.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbevik.driver.model.InfoWindowModel;
import com.belbevik.myfleetvigil.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Hashtable;

public class MapCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
	private Context context;
	private ArrayList<InfoWindowModel> items = new ArrayList<>();
	private Hashtable<String, String> markers = new Hashtable<String, String>();

	public MapCustomInfoWindowAdapter(Context context,Marker marker) {
		this.context = context;
	}
	public void addItem(InfoWindowModel item) {
		items.add(item);

	}
	public void clear() {
		items.clear();
	}
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getInfoWindow(final Marker marker) {
		// A new view is inflated each time the map asks, filled from the marker passed in, so the
		// text always matches the tapped marker.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customInfoWindowView = mInflater.inflate(R.layout.custom_info_window_new, null);
		TextView textTitle = (TextView) customInfoWindowView.findViewById(R.id.textTitle);
		textTitle.setText(marker.getTitle());
		TextView txtSnippest = (TextView) customInfoWindowView.findViewById(R.id.txtSnippest);
		txtSnippest.setText(marker.getSnippet());

		return customInfoWindowView;
	}
	@Override
	public View getInfoContents(Marker marker) {
		// The map consults this only when getInfoWindow returns null.
		return null;
	}
}
