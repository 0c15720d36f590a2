package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belbevik.myfleetvigil.model.POIListModel;

import java.util.List;

/**
 * Spinner adapter over POIs: each row shows the POI's name. A POI whose IS_NEW is "NEW" (created
 * on the map and not updated since) is shown in red, so it stands out from the others.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<POIListModel> {

    public CustomSpinnerAdapter(Context context, List<POIListModel> poiList) {
        super(context, android.R.layout.simple_spinner_item, poiList);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    private View bind(int position, View view) {
        POIListModel poi = getItem(position);
        TextView text = (TextView) view;
        text.setText(poi.getGEOFENCE_NAME());
        text.setTextColor("NEW".equalsIgnoreCase(poi.getIS_NEW()) ? Color.RED : Color.BLACK);
        return view;
    }
}
