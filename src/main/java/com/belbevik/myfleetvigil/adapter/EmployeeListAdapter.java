/*
 * Shows employee rows in a ListView from an in-memory list of EmployeeModel that callers fill
 * through addItem, clear and updateList. Each of these calls notifyDataSetChanged so the list
 * redraws. getView builds a fresh row for each position and fills its text views from the model's
 * fields. It then picks the row icon from the gender and sequence values. Subclasses must supply
 * onRowClicked.
 */
package com.belbevik.myfleetvigil.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.EmployeeModel;

import java.util.ArrayList;

public abstract class EmployeeListAdapter extends BaseAdapter {

	/**
	 * Backing list. The position passed to getItem, updateList and getView indexes straight into
	 * it, so a position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	private ArrayList<EmployeeModel> items = new ArrayList<EmployeeModel>();
	private Context context;


	public EmployeeListAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Adding items to listview
	 * 
	 * @param items
	 *            the items to add to the adapter view
	 */
	public void addItem(EmployeeModel items) {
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
	 * Replaces the entry in place. pos must already exist, because ArrayList.set does not append.
	 */
	public void updateList(int pos, EmployeeModel model) {
		items.set(pos, model);
		notifyDataSetChanged();
	}

	/**
	 * The row id is just the position, so ids shift when items are added or cleared.
	 */
	public long getItemId(int i) {
		return i;
	}

	abstract public void onRowClicked(EmployeeModel veh, String sts);

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		itemHolder holder = null;

		// The model is stored as the row's tag below, so code holding the row view can get its
		// EmployeeModel back with getTag.
		final EmployeeModel model = items.get(position);
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Every call inflates a new row and replaces convertView, so the holder is always
			// freshly created and never read back from a tag.
			convertView = inflater.inflate(R.layout.employee_list_row,
					null);

			convertView.setTag(model);

			holder = new itemHolder();
			holder.txtItemPointSeq =  convertView.findViewById(R.id.textSeqNumber);;
			holder.txtEmpName =  convertView.findViewById(R.id.employeenamegroup);;
			holder.txtEmpProCode =  convertView.findViewById(R.id.processCode);;
			holder.txtEmpAddress = convertView.findViewById(R.id.employeeAddress);
			holder.txtEmpETime =  convertView.findViewById(R.id.textEta);
			holder.imageGender =  convertView.findViewById(R.id.imageGender);

		}
		holder.txtItemPointSeq.setText(model.SEQUENCE);
		holder.txtEmpName.setText(model.EMP_NAME);
		holder.txtEmpProCode.setText(model.PROCESSCODE);
		holder.txtEmpAddress.setText(model.EMP_PICKUPPOINT);
		holder.txtEmpETime.setText(model.PDTIME);


		// Gender is matched case-insensitively: "m" or "M" gives the male icon, "f" or "F" the
		// female one. Any other value leaves the layout's own image.
		if (model.EMP_GENDER.equalsIgnoreCase("M"))
		{
			holder.imageGender.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.male));
		}else if (model.EMP_GENDER.equalsIgnoreCase("F")){
			holder.imageGender.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.female));
		}

		// This check runs after the gender check, so a row with SEQUENCE "0" shows the marshal
		// icon whatever its gender.
		if (model.SEQUENCE.equalsIgnoreCase("0"))
		{
			holder.imageGender.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_marshal));
		}


		return convertView;
	}

	public class itemHolder {
		private TextView txtItemPointSeq;
		public TextView txtEmpName;
		public TextView txtEmpProCode;
		public TextView txtEmpAddress;
		public TextView txtEmpETime;
		public ImageView imageGender;

	}

}
