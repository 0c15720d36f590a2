/*
 * Lists geofences in a ListView from an in-memory GeofenceModel list that callers manage through
 * addItem, clear and updateList. Each of these triggers notifyDataSetChanged. getView builds a new
 * row per position showing the name and a type line, plus a radius for circular fences. Tapping
 * the whole row opens CreateGeofenceFragment with that geofence. dateFormat reformats a 24-hour
 * time string to 12-hour text.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevik.myfleetvigil.CreateGeofenceFragment;
import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.GeofenceModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GeofenceAdapter extends BaseAdapter {


    /**
     * Positions passed to getItem, updateList and getView index this list directly; ArrayList
     * throws IndexOutOfBoundsException outside 0..size-1.
     */
    private ArrayList<GeofenceModel> items = new ArrayList<GeofenceModel>();
    private Context context;


    public GeofenceAdapter(Context context) {
        this.context = context;

    }

    public void addItem(GeofenceModel events) {
        this.items.add(events);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Replaces an existing entry; pos cannot be used to append.
     */
    public void updateList(int pos, GeofenceModel model) {
        items.set(pos, model);
        notifyDataSetChanged();
    }

    public long getItemId(int i) {
        return i;
    }


    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        final GeofenceModel model = items.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every call inflates a new row and discards convertView, so the click listener set below
        // is always new and bound to this position's model.
        convertView =  inflater.inflate(R.layout.geofence_list_one_row,
                null);

        convertView.setTag(model);

        final TextView textGeofenceName = (TextView) convertView.findViewById(R.id.textGeofenceName);
        final TextView textGeofenceType = (TextView) convertView.findViewById(R.id.textGeofenceType);
        final LinearLayout layoutDeleteMsg = (LinearLayout) convertView.findViewById(R.id.layoutDeleteMsg);
        final TextView textRadius = (TextView) convertView.findViewById(R.id.textRadius);

        textGeofenceName.setText(model.name);
        // "C" marks a circular geofence, "P" a polygon
        if (model.type.equalsIgnoreCase("C"))
        {
            textGeofenceType.setText("Type: Circular");
            // For a circular fence with radius 2, the line reads "Radius: 2 Km". Other types leave
            // textRadius as the layout defines it.
            textRadius.setText("Radius: "+model.radius+" Km");
        }else if (model.type.equalsIgnoreCase("P"))
        {
            textGeofenceType.setText("Type: Polygon");
        }else{
            // Unknown codes are shown raw, so type "X" reads "Type: X".
            textGeofenceType.setText("Type: "+model.type);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The geofence is passed as an Intent extra under the "Geofence" key, and the
                // screen is started from the adapter's context.
                Intent intent = new Intent(context, CreateGeofenceFragment.class);
                intent.putExtra("Geofence", model);
                context.startActivity(intent);
            }
        });



        return convertView;
    }

    /**
     * Parses "HH:mm:ss" and writes "hh:mm a", so "18:45:00" becomes "06:45 PM" in the default
     * locale. On any exception the trace is printed and "-" is returned.
     */
    public String dateFormat(String string) {
        String date = "-";
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
            date = outFormat.format(inFormat.parse(string));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

}
