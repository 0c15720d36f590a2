/*
 * Supplies the view Google Maps draws as a marker's info window. getInfoWindow inflates
 * custom_info_window and fills it with the marker's title and snippet. Because getInfoWindow
 * returns a view, the Maps SDK uses it for the whole window and does not fall back to
 * getInfoContents. The adapter also keeps a VehicleSpeedDetailModel list, managed through addItem,
 * clear, getCount and getItem, but the window content does not depend on it.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.VehicleSpeedDetailModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Hashtable;

public class MapCustomInfoWindowAdapter  implements GoogleMap.InfoWindowAdapter {

    private ArrayList<VehicleSpeedDetailModel> items = new ArrayList<VehicleSpeedDetailModel>();
    private Context context;

    private Marker marker;
    private Hashtable<String, String> markers = new Hashtable<String, String>();

    public MapCustomInfoWindowAdapter(Context context, Marker marker, ArrayList<VehicleSpeedDetailModel> vinfo) {
        this.context = context;
        // The caller's list is stored, not copied, so addItem and clear change that same list.
        this.items = vinfo;
        this.markers=markers;
    }

    public void addItem(VehicleSpeedDetailModel events) {
        this.items.add(events);
    }

    public void clear() {
        this.items.clear();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }
    public View getInfoWindow(Marker marker){
        View itemView=null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemView = inflater.inflate(R.layout.custom_info_window, null);

        String Title = marker.getTitle();


        TextView textTitleRtoNo = (TextView) itemView.findViewById(R.id.textTitleRtoNo);
        TextView txtSnippest = (TextView) itemView.findViewById(R.id.txtSnippest);

        textTitleRtoNo.setText(marker.getTitle());
        txtSnippest.setText(marker.getSnippet());

        return itemView;

    }
    /**
     * Returning null here lets the Maps SDK use its default contents, but only when getInfoWindow
     * returns null, which this class does not.
     */
    public View getInfoContents(Marker marker){
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

}
