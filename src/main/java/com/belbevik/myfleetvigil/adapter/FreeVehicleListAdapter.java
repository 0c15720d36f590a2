/*
 * Shows free vehicles as ListView rows from an in-memory FreeVehicleModel list that callers manage
 * with addItem, clear and updateList. Each change calls notifyDataSetChanged to redraw. For every
 * position, getView inflates free_vehicle_list_one_row and fills six text views from the model. It
 * hooks the assign-trip button to the abstract onRowClicked with "TRIP_ASSIGN", which concrete
 * subclasses implement. dateFormat converts "HH:mm:ss" time strings to 12-hour form.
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

public abstract class FreeVehicleListAdapter extends BaseAdapter {

	/**
	 * Backing list indexed by position in getItem, updateList and getView. An out-of-range
	 * position throws IndexOutOfBoundsException.
	 */
	private ArrayList<FreeVehicleModel> items = new ArrayList<FreeVehicleModel>();
	private Context context;

	public FreeVehicleListAdapter(Context context) {
		this.context = context;
	}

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
	 * pos must name an existing entry, because ArrayList.set replaces and never appends.
	 */
	public void updateList(int pos, FreeVehicleModel model) {
		items.set(pos, model);
		notifyDataSetChanged();
	}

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

			convertView = inflater.inflate(R.layout.free_vehicle_list_one_row,
					null);

			// The model is kept as the row's tag, so code holding the row view can read its
			// FreeVehicleModel back.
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

		// A new listener is set on each call and bound to this row's model, so a tap reports the
		// vehicle shown on that row.
		holder.btnAssignTrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRowClicked(model, "TRIP_ASSIGN");
			}
		});

		return convertView;
	}

	/**
	 * For example, "09:30:00" parses as 24-hour time and is written "09:30 AM" in the default
	 * locale. Text that does not parse leaves the returned value at "-".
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
