/*
 * Shows leave requests as list rows and hands row actions to a subclass through the abstract
 * onClick. Each row fills the status date, reason, status, from date and to date of a
 * LeaveStatusModel with set fonts. Each row also wires two buttons: Edit calls onClick at once
 * with "EDIT", and Delete first opens a confirmation dialog whose Done button alone calls onClick
 * with "DELETE". The adapter never removes or changes a row by itself; the subclass can change the
 * list through addItem, clear and updateList, each of which redraws it.
 */
package com.belbevik.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belbevik.driver.model.LeaveStatusModel;
import com.belbevik.myfleetvigil.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class LeaveAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LeaveStatusModel> items = new ArrayList<>();

	public LeaveAdapter(Context context) {
		this.context = context;
	}

	public void addItem(LeaveStatusModel item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when rows shift.
		return position;
	}


	/**
	 * Replaces in place; position must be between 0 and size-1 or ArrayList.set throws.
	 */
	public void updateList(int position,LeaveStatusModel leaveStatusModel){
		items.set(position,leaveStatusModel);
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LeaveStatusModel item = items.get(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated anew on each call, so listeners and texts never carry over from a reused row.
		convertView = mInflater.inflate(R.layout.leave_report_one_row_new, null);
		convertView.setTag(item);

		Button btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
		// item is the final model captured for this row, so the callback always gets the row the
		// button belongs to.
		btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LeaveStatusModel leaveStatusModel = LeaveAdapter.this.onClick(item,"EDIT");
			}
		});
		Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog per tap, closable by Back or an outside touch as well as by Cancel;
				// none of those paths reach onClick.
				final Dialog updateDailog = new Dialog(context);
				updateDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				updateDailog.setContentView(R.layout.general_message_dialog);
				updateDailog.setCancelable(true);
				TextView txtGenralMessage=(TextView)updateDailog.findViewById(R.id.txtGenralMessage);
				txtGenralMessage.setText("Are you sure to cancel leave ?");
				Button btnDone =(Button)updateDailog.findViewById(R.id.btnDone);
				btnDone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissed before the callback so the dialog is gone whatever the
						// subclass does next.
						updateDailog.dismiss();
						LeaveStatusModel leaveStatusModel = LeaveAdapter.this.onClick(item,"DELETE");
					}
				});
				Button btnCancel =(Button)updateDailog.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateDailog.dismiss();
					}
				});
				updateDailog.show();
			}
		});
		TextView txtgDateandTime = (TextView) convertView.findViewById(R.id.TextViewDateTime);
		TextView txtRtoNo = (TextView) convertView.findViewById(R.id.TextViewRtoNo);
		TextView txtStartTime = (TextView) convertView.findViewById(R.id.TextViewStartTime);
		TextView txtEndTime = (TextView) convertView.findViewById(R.id.TextViewEndTime);
		TextView txtFacility = (TextView) convertView.findViewById(R.id.TextViewFacilityName);

		// Font files are loaded from assets again on each getView call.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Regular.ttf");
		Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Bold.ttf");
		Typeface typefaceNormal= Typeface.createFromAsset(context.getAssets(),"font/helvetica_normal.ttf");
		Typeface typefaceCaviar =Typeface.createFromAsset(context.getAssets(),"font/CaviarDreams.ttf" );



		txtgDateandTime.setText(item.STATUS_UPDATE_DTTM);
		txtgDateandTime.setTypeface(typeface);

		txtRtoNo.setText(item.REASON_REMARKS);
		txtRtoNo.setTypeface(typefaceNormal);

		txtFacility.setText(item.LEAVE_STATUS);
		txtFacility.setTypeface(typeface);

		// From and to dates are shown as stored, with no reformatting.
		txtStartTime.setText(item.FROM_DATE);
		txtStartTime.setTypeface(typefaceCaviar);

		txtEndTime.setText(item.TO_DATE);
		txtEndTime.setTypeface(typefaceCaviar);


		return convertView;
	}

	/**
	 * Converts a 24-hour "HH:mm:ss" time to "hh:mm a", e.g. "09:30:00" to "09:30 AM"; null or
	 * unparsable input returns "-".
	 */
	public String dateFormat(String getDate){
		String date = "-";
		try{
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");//This is the format, we get Date or Time in
			SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");//This is the format, we want insted
			Date d = sdf1.parse(getDate);//Parsing the String into Date
			date = sdf2.format(d);//Applying the Format on the Date
		}catch(Exception e){
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * action is "EDIT" or "DELETE". This class ignores the return value.
	 */
	public abstract LeaveStatusModel onClick(LeaveStatusModel leaveStatusModel,String action);

}
