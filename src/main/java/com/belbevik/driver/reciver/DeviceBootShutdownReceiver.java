/*
 * Stores a phone power event in the local trip-event table when the device shuts down or finishes
 * booting. On boot it also sets the shared boot flag in Constant and launches the splash screen in
 * a new task, which an activity started from a receiver needs. The row holds the saved vehicle
 * number and last odometer from preferences and the last tracked coordinates from Constant.
 */
package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbevik.driver.Constant;
import com.belbevik.driver.SplashActivity;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

public class DeviceBootShutdownReceiver extends BroadcastReceiver {
	/**
	 * Defaults to MOBILE_ON, so an action other than shutdown or boot is still written under this
	 * name.
	 */
	private String eventName = "MOBILE_ON";

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

		if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
			eventName = "MOBILE_OFF";
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			eventName = "MOBILE_ON";
			Constant.isBootComplete = true;
			Intent i = new Intent(context.getApplicationContext(),
					SplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}

		String rtoNumber = prefrence.getSavedPrefrenceValue(context,
				"", "rto_number");
		prefrence.getSavedPrefrenceValue(context,
				"", "client_id");
		prefrence.getSavedPrefrenceValue(context,
				"", "server_ip_address");
		prefrence.getSavedPrefrenceValue(context,
				"", "Mobile_number");
		String odometerStr = prefrence.getSavedPrefrenceValue(context, "0.0",
				"old_distance");
		String eventTime = Constant.getCurrentSystemDateTime();
		String latStr = Double.toString(Constant.trackingLatitude);
		String lonStr = Double.toString(Constant.trackingLongitude);
		DBAdapter db = new DBAdapter(context);
		db.open();
		db.insertTripEventData(rtoNumber, "", eventName,
				eventTime, latStr, lonStr, odometerStr,
				Constant.getNetworkSettings(context));
		db.close();

	}

}
