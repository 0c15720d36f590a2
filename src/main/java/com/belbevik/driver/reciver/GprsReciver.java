/*
 * Listens for connectivity changes and writes a GPRS_ON or GPRS_OFF row to the local trip-event
 * table, but only when the state differs from the last one saved in preferences. Availability
 * comes from NetworkAvailability. The broadcast's no-connectivity extra only adds a connected or
 * disconnected note to the row's network text.
 */
package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belbevik.driver.Constant;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

public class GprsReciver extends BroadcastReceiver {
	private SharedPrefrenceManager prefrence = SharedPrefrenceManager
			.getInstance();
	boolean isConnect = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean isNetworkAvailable = NetworkAvailability.getInstance().checkNetworkStatus(
					context);

			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			String connectionName = (!noConnectivity) ? " NetworkReceiver:-connected"
					: " NetworkReceiver:-disconnected";
			// The event name follows the availability check and not the broadcast extra, so the
			// name and the connection note can disagree within one row.
			String gprsStatus = (isNetworkAvailable) ? "GPRS_ON" : "GPRS_OFF";

			String last_gprs_status = prefrence.getSavedPrefrenceValue(context,
					"", "last_gprs_status");
			// Only record an event when the status has changed
			if (gprsStatus.equalsIgnoreCase(last_gprs_status)) {

			} else {
				// The new status is saved before the row is written. For example, if GPRS_OFF is
				// stored and GPRS_ON arrives, the status is saved and one row is written, and a
				// second GPRS_ON broadcast is then skipped.
				prefrence.setPrefrenceValue(context, gprsStatus,
						"last_gprs_status");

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
				// The network text is the settings summary, then the connection note, then a fixed
				// duplication marker.
				db.insertTripEventData(rtoNumber, "",
						gprsStatus, eventTime, latStr, lonStr, odometerStr,
						Constant.getNetworkSettings(context)+connectionName+" ;Duplication:-NO");
				db.close();

			}

		}
	}

}
