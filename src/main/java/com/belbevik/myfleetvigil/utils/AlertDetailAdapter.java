/*
 * Shows a list of AlertDetailModel records as rows built from alert_detail_row. The same list is
 * handed to ArrayAdapter and kept in alrtsList, and getView reads rows from it by position. Each
 * row fills four text views straight from the record's public fields: vehicle number, time,
 * location and speed. Both observer hooks are overridden to do nothing, so no view is ever told
 * that the data changed.
 */
package com.belbevik.myfleetvigil.utils;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;

import java.util.ArrayList;

public class AlertDetailAdapter extends ArrayAdapter<AlertDetailModel> {
    private final Activity activity;
    private ArrayList<AlertDetailModel> alrtsList;

    public AlertDetailAdapter(Activity activity,
                              ArrayList<AlertDetailModel> alrtsList) {
        super(activity, R.layout.alert_detail_row, alrtsList);
        this.activity = activity;
        this.alrtsList=alrtsList;
    }

    /**
     * Observers passed in are dropped. As a result, notifyDataSetChanged reaches no attached list
     * view.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /**
     * A recycled convertView is reused and a new row is inflated only when none is given. Either
     * way, all four text views are set again for this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent view, so the list view attaches the row itself.
            rowView = inflater.inflate(R.layout.alert_detail_row, null);
        }

        TextView rtoNumT = (TextView) rowView.findViewById(R.id.setRtotext);
        TextView DateandTime = (TextView) rowView.findViewById(R.id.setDateTimeText);
        TextView Loactions = (TextView) rowView.findViewById(R.id.setLoactionText);
        TextView speed = (TextView) rowView.findViewById(R.id.setSpeedText);

        // Position indexes alrtsList, which is the same list given to the superclass, so it
        // matches the row counts ArrayAdapter reports.
        AlertDetailModel alt = alrtsList.get(position);
        int totalItems = alrtsList.size();

        rtoNumT.setText(alt.vehicle_rto_no);
        DateandTime.setText(alt.received_datetime);
        Loactions.setText(alt.vehicle_location);
        speed.setText(alt.vehicle_speed);

        return rowView;
    }



}
