/*
 * Binds trip-sheet vehicle records to list rows. The constructor hands the list both to
 * ArrayAdapter and to its own field. getView reads the record at the requested position from that
 * field, fills in the route number, vehicle number and first pickup time, and turns the numeric
 * status flag into a readable label.
 */
package com.belbevik.myfleetvigil.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TripSheetVehicleDetailAdapter extends ArrayAdapter<TripSheetVehicleDeatilsModel> implements
		Serializable {

	/**
	 * Holds the same list object the superclass was given, and getView indexes into it directly,
	 * so the position passed in must be below its size.
	 */
	private ArrayList<TripSheetVehicleDeatilsModel> tripSheetVehicle = new ArrayList<>();

	private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
	private final Activity activity;

	public TripSheetVehicleDetailAdapter(Activity context,
			ArrayList<TripSheetVehicleDeatilsModel> data) {
		super(context, R.layout.tripsheet_vehicle_row, data);
		this.activity = context;
		this.tripSheetVehicle = data;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {

		// The position comes from the ListView and is below getCount, which ArrayAdapter derives
		// from the same list.
		final TripSheetVehicleDeatilsModel current = tripSheetVehicle
				.get(position);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.tripsheet_vehicle_row, null);

		TextView set_route_no = (TextView) rowView
				.findViewById(R.id.setRouteNo);
		TextView set_vehicle_no = (TextView) rowView
				.findViewById(R.id.setVehicleNO);
		TextView set_vehicle_pickup_time = (TextView) rowView
				.findViewById(R.id.setVehiclePickUpTime);
		TextView set_status_flag = (TextView) rowView
				.findViewById(R.id.setStatusFlag);
		String strTime = current.FIRST_PICKUP;

		set_route_no.setText(current.ROUTE_NO);
		set_vehicle_no.setText(current.VEHICLE_NO);
		set_vehicle_pickup_time.setText(current.FIRST_PICKUP);

		// STATUSFLAG must be non-null, or equalsIgnoreCase throws. Codes 0 to 4 map to labels,
		// with 3 and 4 sharing one. Any other code leaves the status text as inflated from the
		// layout.
		if (current.STATUSFLAG.equalsIgnoreCase("0")) {
			set_status_flag.setText("Waiting");
		} else if (current.STATUSFLAG.equalsIgnoreCase("1")) {
			set_status_flag.setText("Waiting To Start");
		} else if (current.STATUSFLAG.equalsIgnoreCase("2")) {
			set_status_flag.setText("Running");
		} else if (current.STATUSFLAG.equalsIgnoreCase("3")) {
			set_status_flag.setText("Complited");
		} else if (current.STATUSFLAG.equalsIgnoreCase("4")) {
			set_status_flag.setText("Complited");
		}

		return rowView;
	}
}
