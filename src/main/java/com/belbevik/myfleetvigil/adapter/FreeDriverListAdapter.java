/*
 * Lists free vehicles in a ListView from an in-memory list of FreeVehicleModel, filled through
 * addItem, clear and updateList. Each of these triggers notifyDataSetChanged. getView builds a new
 * row per position showing capacity, registration, distance, driver, driver mobile and vehicle
 * type. It wires the row's assign-trip button to the subclass's onRowClicked with the action
 * "TRIP_ASSIGN". dateFormat is a helper that turns a 24-hour time string into 12-hour text.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.FreeVehicleModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class FreeDriverListAdapter extends BaseAdapter {

	/**
	 * Positions from getView, getItem and updateList index this list directly, so they must lie
	 * within 0..size-1.
	 */
	private ArrayList<FreeVehicleModel> items = new ArrayList<FreeVehicleModel>();
	private Context context;


	public FreeDriverListAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Adding items to listview
	 * 
	 * @param items
	 *            the items to add to the adapter view
	 */
	public void addItem(FreeVehicleModel items) {
		this.items.add(items);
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
	 * ArrayList.set only replaces an existing entry; it cannot extend the list.
	 */
	public void updateList(int pos, FreeVehicleModel model) {
		items.set(pos, model);
		notifyDataSetChanged();
	}

	/**
	 * The position doubles as the id.
	 */
	public long getItemId(int i) {
		return i;
	}

	abstract public void onRowClicked(FreeVehicleModel veh, String sts);

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		itemHolder holder = null;

		final FreeVehicleModel model = items.get(position);

		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A fresh row is inflated on every call and replaces convertView, so each row gets its
			// own holder and its own listener.
			convertView = inflater.inflate(R.layout.free_driver_list_one_row,
					null);

			convertView.setTag(model);

			holder = new itemHolder();

			holder.textEmployeeCount = convertView.findViewById(R.id.textEmployeeCount);
			holder.textRtoNo =  convertView.findViewById(R.id.textRtoNo);
			holder.textDistance =  convertView.findViewById(R.id.textDistance);
			holder.textDriverName =  convertView.findViewById(R.id.textDriverName);
			holder.textDriverMobile = convertView.findViewById(R.id.textDriverMobile);
			holder.textVehicleType =  convertView.findViewById(R.id.textVehicleType);

            holder.btnAssignTrip = convertView.findViewById(R.id.btnAssignTrip);

		}

		holder.textEmployeeCount.setText(model.CAPACITY);
		holder.textRtoNo.setText(model.VREGISTRATIONCODE);
		holder.textDistance.setText(model.DISTANCE);
		holder.textDriverName.setText(model.MAINDRIVER);
		holder.textDriverMobile.setText(model.MAINMOBILE);
		holder.textVehicleType.setText(model.VTYPE);

		// The listener captures this position's model. The subclass therefore receives the vehicle
		// on the tapped row together with the fixed action string "TRIP_ASSIGN".
		holder.btnAssignTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRowClicked(model, "TRIP_ASSIGN");
			}
		});

		return convertView;
	}

	/**
	 * Parses the input as 24-hour "HH:mm:ss" and writes it as 12-hour "hh:mm a", so "14:05:00"
	 * becomes "02:05 PM" with the default locale's AM/PM text. Any parse failure is printed and
	 * the result stays "-".
	 */
	public String dateFormat(String string){
		String date = "-";
		try {
			SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
			date = outFormat.format(inFormat.parse(string));

		}catch (Exception e){
			e.printStackTrace();
		}
		return date;

	}

	public class itemHolder {

		public TextView textEmployeeCount;
		public TextView textRtoNo;
		public TextView textDistance;
		public TextView textDriverName;
		public TextView textDriverMobile;
		public TextView textVehicleType;

        public Button btnAssignTrip;

	}

}
