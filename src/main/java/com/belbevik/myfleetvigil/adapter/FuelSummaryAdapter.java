/*
 * Fills ListView rows for fuel refill summaries from a list of FuelRefillSummaryModel given at
 * construction. ArrayAdapter also uses this list for its count. Each row shows the refill time as
 * a heading, the odometer reading, the litres added and the average. An icon marks full-tank or
 * normal refills.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.FuelRefillSummaryModel;

import java.util.ArrayList;

public class FuelSummaryAdapter extends ArrayAdapter<FuelRefillSummaryModel>{

	private final Activity activity;
	private final ArrayList<FuelRefillSummaryModel> vehiclelist;

	public FuelSummaryAdapter(Activity activity, ArrayList<FuelRefillSummaryModel> vehiclelist) {
		super(activity, R.layout.summary_row, vehiclelist);
		this.activity=activity;
		this.vehiclelist=vehiclelist;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused when the ListView passes one; summary_row is inflated only when
		// convertView is null.
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.summary_row, null);
		}

		// The views are looked up on every call because no holder is stored on the row.
		TextView heading = (TextView) rowView.findViewById(R.id.Heading);

		TextView set_odometer = (TextView) rowView.findViewById(R.id.set_odometer);

		TextView set_fuelIn = (TextView) rowView.findViewById(R.id.set_fuelIn);

		TextView set_Refil_full_Avg = (TextView) rowView.findViewById(R.id.set_Refil_full_Avg);

		ImageView imageFullTank = (ImageView) rowView.findViewById(R.id.imageFullTank);

		FuelRefillSummaryModel model=vehiclelist.get(position);

		int cnt = vehiclelist.size();
		// Only "Y", in either case, selects the full-tank icon; every other value shows the normal
		// tank.
		if (model.is_full_tank.equalsIgnoreCase("Y")){
			imageFullTank.setImageResource(R.drawable.full);
		}else {
			imageFullTank.setImageResource(R.drawable.normal_tank);
		}
		heading.setText(model.refill_date_time);
		String odmstr = model.refill_date_time;
		set_odometer.setText(model.current_odm);
		String sspeed=model.liters;
		set_fuelIn.setText(model.liters);
		set_Refil_full_Avg.setText(model.avrage);

		return rowView;

	}

}
