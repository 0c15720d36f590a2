/*
 * Supplies Google Maps with a custom info window for a marker, inflated from custom_info_window
 * and filled with that marker's title and snippet. Because getInfoWindow always returns a view,
 * the map uses it for the whole window and does not fall back to getInfoContents. A list of
 * VehiclePlotOnMapModel items is kept alongside with add, clear, count and lookup helpers, but the
 * window text comes only from the marker.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Hashtable;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private Hashtable<String,String> markers;
    private Marker marker;
    private ArrayList<VehiclePlotOnMapModel> items = new ArrayList<>();

    public CustomInfoWindowAdapter(Context c, Marker m, ArrayList<VehiclePlotOnMapModel> list){
        context = c;
        markers = new Hashtable<String,String>();
        // The caller's list is stored as is, so addItem and clear change that same list.
        items =list;
    }


    public void addItem(VehiclePlotOnMapModel bus) {
        this.items.add(bus);
    }


    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so an id only stays with an item while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getInfoWindow(Marker marker){

        // A fresh view is inflated each time the map asks, so each window reflects the marker's
        // current title and snippet.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_info_window,null);
        String title = marker.getTitle();
        TextView title_txt = (TextView)view.findViewById(R.id.textTitleRtoNo);
        title_txt.setText(marker.getTitle());
        TextView desc = (TextView)view.findViewById(R.id.txtSnippest);
        desc.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker){
        return null;
    }


}
