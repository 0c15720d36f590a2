/*
 * Lists stored notifications and lets the user delete them one at a time. Each row splits the
 * message at ":" into a title and a body and formats the stored date and time in 24- or 12-hour
 * form based on a saved preference. Unread rows (isRead "0") are drawn bold and black, read rows
 * normal and gray. Tapping a row's delete area opens a dialog whose first text deletes the
 * matching database row, removes the item from the list, redraws and then calls the subclass hook
 * checkListDataPresent.
 */
package com.belbevik.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.model.NotificationModel;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class NotificationListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NotificationModel> items = new ArrayList<>();

	public NotificationListAdapter(Context context) {
		this.context = context;
	}

	public void addItem(NotificationModel item) {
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
		return position;
	}


	public void updateList(int position,NotificationModel notificationModel){
		items.set(position,notificationModel);
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NotificationModel item = items.get(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call, so the read or unread styling set below never
		// leaks between items.
		convertView = mInflater.inflate(R.layout.notification_one_row, null);

		convertView.setTag(item);
		TextView message=(TextView)convertView.findViewById(R.id.textMessage);
		TextView datetime =(TextView)convertView.findViewById(R.id.textDateTime);
		LinearLayout layoutDeleteMsg=(LinearLayout)convertView.findViewById(R.id.layoutDeleteMsg);
		TextView txtMessageTitle = (TextView) convertView.findViewById(R.id.textMessageTitle);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Regular.ttf");
		Typeface typefaceNormal= Typeface.createFromAsset(context.getAssets(),"font/helvetica_normal.ttf");
		Typeface typefaceCaviar =Typeface.createFromAsset(context.getAssets(),"font/CaviarDreams.ttf" );
		try{
			// "Trip:Started" gives title "Trip" and body "Started"; with more colons, "A:B:C"
			// shows only "B". No colon, or only a trailing one as in "Title:" (split drops the
			// empty last part), leaves one element, so index 1 throws and the catch puts the whole
			// message in the body.
			String[] strNotiTitle = item.message.split(":");
			message.setText(strNotiTitle[1]);
			message.setTypeface(typefaceNormal);
			txtMessageTitle.setText(strNotiTitle[0]);
			txtMessageTitle.setTypeface(typefaceNormal);

		}catch (ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			message.setText(item.message);
		}

		SharedPrefrenceManager sharedPrefrenceManager = SharedPrefrenceManager.getInstance();
		// Falls back to Setting.isShowInTwentyFourHoure when nothing is saved; "Y" picks the
		// 24-hour pattern.
		String notiDftTme = sharedPrefrenceManager.getSavedPrefrenceValue(context, Setting.isShowInTwentyFourHoure, "isDateTimeFormat");

		if(notiDftTme.equalsIgnoreCase("Y")) {
			// date and time are joined with a space and must together match "dd/MM/yyyy HH:mm:ss";
			// anything else shows "-".
			String dttime = convertDateTime(item.date+" "+item.time, "dd-MM-yyyy HH:mm:ss");
			datetime.setText(dttime);
		}else{
			// 12-hour pattern, e.g. a time of 14:30:00 appears as 02:30:00 PM.
			String dttime = convertDateTime(item.date+" "+item.time, "dd-MM-yyyy hh:mm:ss a");
			datetime.setText(dttime);
		}
		datetime.setTypeface(typefaceNormal);

		// Any isRead value other than "0" counts as read.
		if(item.isRead.equalsIgnoreCase("0")){
			message.setTypeface(typefaceNormal,Typeface.BOLD);
			message.setTextColor(context.getResources().getColor(R.color.black));
			txtMessageTitle.setTypeface(typefaceNormal,Typeface.BOLD);
			txtMessageTitle.setTextColor(context.getResources().getColor(R.color.black));
			datetime.setTypeface(typefaceNormal,Typeface.BOLD);
			datetime.setTextColor(context.getResources().getColor(R.color.black));
		}else {
			message.setTypeface(typefaceNormal,Typeface.NORMAL);
			message.setTextColor(context.getResources().getColor(R.color.gray));
			txtMessageTitle.setTypeface(typefaceNormal,Typeface.NORMAL);
			txtMessageTitle.setTextColor(context.getResources().getColor(R.color.gray));
			datetime.setTypeface(typefaceNormal,Typeface.NORMAL);
			datetime.setTextColor(context.getResources().getColor(R.color.gray));
		}

		// item and position are captured now; the later delete removes that position from the
		// list.
		layoutDeleteMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openDialog1(view,item,position);
			}
		});
		return convertView;
	}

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
	 * Called after a row is deleted and the list redrawn, so the subclass sees the new size, which
	 * may be zero.
	 */
	public abstract void checkListDataPresent();

	/**
	 * Parses "dd/MM/yyyy HH:mm:ss" and reformats to requireFormat. On failure it returns "-".
	 */
	public static String convertDateTime(String getDate,String requireFormat){
		String date = "-";
		try{
			// The input always uses slashes and a 24-hour clock, while both output patterns passed
			// in by getView use dashes.
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");//This is the format, we get Date or Time in
			SimpleDateFormat sdf2 = new SimpleDateFormat(requireFormat);//This is the format, we want insted
			Date d = sdf1.parse(getDate);//Parsing the String into Date
			date = sdf2.format(d);//Applying the Format on the Date
		}catch(Exception e){
			e.printStackTrace();
		}
		return date;
	}


	/**
	 * The database row whose Message_Id equals infoModel.rowId is deleted first, then the list
	 * entry at position, so the next getView no longer shows it. position must still index this
	 * same item when the tap happens.
	 */
	public void openDialog1(View v,NotificationModel infoModel,int position) {
		final Dialog dialog = new Dialog(context);


		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogbrand_layout);

		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		textView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DBAdapter dbAdapter = new DBAdapter(context);
				dbAdapter.open();
				dbAdapter.deleteTableRow("Table_Notification_messages","Message_Id",Integer.toString(infoModel.rowId));
				dbAdapter.close();
				items.remove(position);
				notifyDataSetChanged();
				dialog.dismiss();
				checkListDataPresent();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the same layout with a transparent background, placed by the given x and y offsets; it
	 * closes on an outside touch and gets no click handlers here.
	 */
	public void showDialog(Context activity, int x,int y){
		final Dialog dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dialog.setContentView(R.layout.dialogbrand_layout);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		wmlp.gravity = Gravity.NO_GRAVITY;
		wmlp.x = x;
		wmlp.y = y;
		dialog.show();
	}
}
