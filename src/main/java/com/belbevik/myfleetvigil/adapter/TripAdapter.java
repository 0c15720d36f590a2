/*
 * Fills ListView rows from VendorTripModel items that the host adds one by one, replaces by index
 * or clears, with each change notifying the list. For each row, getView shows the trip's employee
 * count, place, cab number, distance, driver and messages. It shows either an assign or a remove
 * button depending on whether a cab number is set, and tints the status area for "FFBLD" messages.
 * Taps are forwarded to the subclass's onRowClicked with one of the flags EMPLOYEE,
 * REMOVE_ASSIGNMENT, TRIP_ASSIGN or LEFT_GARAGE. dateFormat turns a 24-hour time string into
 * 12-hour text.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.VendorTripModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class TripAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VendorTripModel> items = new ArrayList<>();
    public TripAdapter(Context c) {
        context = c;
    }
    public void addItem(VendorTripModel model) {
        items.add(model);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * The index must be between 0 and size minus 1, or ArrayList.set throws
     * IndexOutOfBoundsException.
     */
    public void updateList(int index, VendorTripModel model)
    {
        items.set(index, model);
        notifyDataSetChanged();

    }
    /**
     * Inflates a new row on every call instead of using the passed view v, so each row starts with
     * default visibility and background.
     */
    public View getView(int i, View v, ViewGroup viewGroup) {
        final VendorTripModel model = items.get(i);

        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = layoutinflater.inflate(R.layout.trip_list_one_row, null);
        row.setTag(model);

        TextView textEmployeeCount = (TextView) row.findViewById(R.id.textEmployeeCount);
        textEmployeeCount.setText(model.TRIPTOTALEMP);

        TextView textPickupDropAddress = (TextView) row.findViewById(R.id.textPickupDropAddress);
        textPickupDropAddress.setText(model.PUDRPLACE);

        TextView textRto = (TextView) row.findViewById(R.id.textRto);
        textRto.setText(model.CABNO);

        TextView textKm = (TextView) row.findViewById(R.id.textKm);
        // Plain concatenation, so "12" shows as "12 km" and a null value shows as "null km".
        textKm.setText(model.TRIPKMS + " km");

        TextView textDriverName = (TextView) row.findViewById(R.id.textDriverName);
        textDriverName.setText(model.DRIVERNAME);

        TextView textDriverMobile = (TextView) row.findViewById(R.id.textDriverMobile);
        textDriverMobile.setText(model.DRIVER_CONTACT_NO);

        TextView textTripRejectReason = (TextView) row.findViewById(R.id.textTripRejectReason);
        textTripRejectReason.setText(model.TRIPREJECTEDREASON);

        TextView textFFBILD = (TextView) row.findViewById(R.id.textFFBILD);
        textFFBILD.setText(model.NOLADYMESSAGE);

        final Button btnRemoveAssignment = (Button) row.findViewById(R.id.btnRemoveAssignment);
        final Button btnAssignTrip = (Button) row.findViewById(R.id.btnAssignTrip);
        final Button btnLeftFromGarage = (Button) row.findViewById(R.id.btnLeftFromGarage);
        final RelativeLayout layoutTripStatus = (RelativeLayout) row.findViewById(R.id.layoutTripStatus);
        final RelativeLayout topLayout = (RelativeLayout) row.findViewById(R.id.topLayout);

        // An empty cab number means no cab is assigned, so only the assign button shows. A null
        // CABNO would throw here.
        if (model.CABNO.equalsIgnoreCase("")) {
            btnAssignTrip.setVisibility(View.VISIBLE);
            btnRemoveAssignment.setVisibility(View.GONE);
        } else {
            btnAssignTrip.setVisibility(View.GONE);
            btnRemoveAssignment.setVisibility(View.VISIBLE);
        }

        // Unlike the cab check, contains is case-sensitive, so "ffbld" is not tinted.
        if (model.NOLADYMESSAGE.contains("FFBLD")) {
            layoutTripStatus.setBackgroundColor(context.getResources().getColor(R.color.vehiclelowlightpink));
        }

        layoutTripStatus.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                onRowClicked(model, "EMPLOYEE");
            }
        });

        btnRemoveAssignment.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                onRowClicked(model, "REMOVE_ASSIGNMENT");
            }
        });

        btnAssignTrip.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                onRowClicked(model, "TRIP_ASSIGN");
            }
        });

        // This button's visibility is never changed here, so it shows whether or not a cab is
        // assigned.
        btnLeftFromGarage.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                onRowClicked(model, "LEFT_GARAGE");
            }
        });
        return row;
    }

    /**
     * Parses 24-hour "HH:mm:ss" and formats it as 12-hour "hh:mm a", so "14:05:00" becomes "02:05
     * PM" in the default locale. Null or unparsable input returns "-".
     */
    public String dateFormat(String time) {
        String datetime = "-";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            datetime = dateFormat.format(new SimpleDateFormat("HH:mm:ss").parse(time));
            return datetime;
        } catch (Exception e) {
            e.printStackTrace();
            return datetime;
        }
    }
    /**
     * Receives the row's model and the flag for the view that was tapped.
     */
    public abstract void onRowClicked(VendorTripModel model, String flag);

}
