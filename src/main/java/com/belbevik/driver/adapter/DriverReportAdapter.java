/*
 * Backs a list of trip report rows held in an in-memory list of ReportModel. addItem, clear and
 * updateList change that list and each calls notifyDataSetChanged so the view redraws. getView
 * inflates a new row per position and shows only the p1 to p3 values, hiding each one that is "-"
 * or empty. dateFormat is a separate helper turning a 24-hour time into 12-hour form.
 */
package com.belbevik.driver.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbevik.driver.model.ReportModel;
import com.belbevik.myfleetvigil.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DriverReportAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReportModel> items = new ArrayList<>();

	public DriverReportAdapter(Context context) {
		this.context = context;
	}

	public void addItem(ReportModel item) {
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
		// The id is the position, so it changes when earlier rows are removed.
		return position;
	}


	/**
	 * position must already exist (0 to size-1), or ArrayList.set throws; nothing is appended.
	 */
	public void updateList(int position,ReportModel reportModel){
		items.set(position,reportModel);
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReportModel item = items.get(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call even when convertView could be reused, and its tag is
		// set to the row's model.
		convertView = mInflater.inflate(R.layout.driver_trip_report_one_row_new, null);

		convertView.setTag(item);
		TextView txtTripdate = (TextView) convertView.findViewById(R.id.TextViewDateTime);
		TextView txtRtoNo = (TextView) convertView.findViewById(R.id.TextViewRtoNo);
		TextView txtStartTime = (TextView) convertView.findViewById(R.id.TextViewStartTime);
		TextView txtEndTime = (TextView) convertView.findViewById(R.id.TextViewEndTime);
		TextView txtFacility = (TextView) convertView.findViewById(R.id.TextViewFacilityName);
		TextView  txTripType = (TextView) convertView.findViewById(R.id.TextViewTripType);
		TextView  txtP1 = (TextView) convertView.findViewById(R.id.TextViewP1);
		TextView  txtP2 = (TextView) convertView.findViewById(R.id.TextViewP2);
		TextView  txtP3 = (TextView) convertView.findViewById(R.id.TextViewP3);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Regular.ttf");
		Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Bold.ttf");
		Typeface typefaceNormal= Typeface.createFromAsset(context.getAssets(),"font/helvetica_normal.ttf");
		Typeface typefaceCaviar =Typeface.createFromAsset(context.getAssets(),"font/CaviarDreams.ttf" );


		// Because every row is inflated fresh, a view hidden here never carries its hidden state
		// over to another item.
		if(item.p1.equalsIgnoreCase("-") || item.p1.equalsIgnoreCase("")){
			txtP1.setVisibility(View.GONE);
		}
		if(item.p2.equalsIgnoreCase("-") || item.p2.equalsIgnoreCase("")){
			txtP2.setVisibility(View.GONE);
		}
		if(item.p3.equalsIgnoreCase("-") || item.p3.equalsIgnoreCase("")){
			txtP3.setVisibility(View.GONE);
		}

		txtP1.setText(item.p1);
		txtP2.setText(item.p2);
		txtP3.setText(item.p3);

		return convertView;
	}

	/**
	 * For example "14:05:00" becomes "02:05 PM", with the AM/PM marker from the default locale;
	 * null or unparsable input is caught and "-" is returned.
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
}
