/*
 * Responds to location-provider changes in two ways. It reports GPS_ON or GPS_OFF through
 * Constant.callTripEvent when the state differs from the last saved one, and it shows or closes a
 * GPS warning dialog. When GPS goes off while an activity is running and GPS is set as mandatory,
 * the dialog opens every time, or only while a trip is active if trip-based tracking is on. When
 * GPS comes back on, any open dialog is finished. playSound plays a beep after a delay, using the
 * context saved by the last onReceive.
 */
package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.dialog.GpsOnOffDialog;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.R;

/*
 * Broadcast listener that records GPS_ON/GPS_OFF events
 */

public class GpsReciver extends BroadcastReceiver {
	public static final String GPS_ENABLED_CHANGE_ACTION = "android.location.PROVIDERS_CHANGED";
	private SharedPrefrenceManager prefrence = SharedPrefrenceManager
			.getInstance();
	private String eventName = "", TAG = "GpsOnOffReciver";
	/**
	 * Saved by onReceive for the background thread in playSound, and null until a broadcast has
	 * arrived.
	 */
	private Context context;

	public GpsReciver() {
		eventName = "GPS_ON";
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals(GPS_ENABLED_CHANGE_ACTION)) {
			boolean isGpsOn = Constant.isGpsOn(context);
			if (isGpsOn) {
				eventName = "GPS_ON";
			} else {
				eventName = "GPS_OFF";
				Constant.gpsStatus = "V";
			}

			String last_gps_status = prefrence.getSavedPrefrenceValue(context,
					"-", "last_gps_status");
			if (last_gps_status.equalsIgnoreCase(eventName)) {

			} else {
				prefrence.setPrefrenceValue(context, eventName,
						"last_gps_status");

				final String rtoNumber = prefrence.getSavedPrefrenceValue(
						context, "", "rto_number");
				final String clientidStr = prefrence.getSavedPrefrenceValue(
						context, "", "client_id");
				final String serverIP = prefrence.getSavedPrefrenceValue(
						context, "", "server_ip_address");
				final String mobileNumber = prefrence
						.getSavedPrefrenceValue(context, "",
								"Mobile_number");
				final String odometerStr = prefrence
						.getSavedPrefrenceValue(context, "0.0",
								"old_distance");
				String eventTime = Constant.getCurrentSystemDateTime();
				String latStr = Double.toString(Constant.trackingLatitude);
				String lonStr = Double.toString(Constant.trackingLongitude);
				Constant.callTripEvent(context, clientidStr, rtoNumber,
						mobileNumber, "", eventName, eventTime,
						latStr, lonStr, odometerStr, Constant.CURRENT_DATA,
						Constant.getNetworkSettings(context), serverIP);

			}
			// The dialog logic runs on every matching broadcast, whether or not the status
			// changed.
			if (!isGpsOn) {
				if (Constant.activityStart) {
					if (prefrence.getSavedPrefrenceValue(context, "N",
							"isGpsMandatory").equalsIgnoreCase("Y")) {
						// Falls back to Setting.isTripBaseTrackEnable when nothing is saved; when
						// the value is Y, is_trip_data must also be 1 for the dialog to open.
						if (prefrence
								.getSavedPrefrenceValue(context,
										Setting.isTripBaseTrackEnable,
										"isTripBaseTrack").equalsIgnoreCase("Y")) {

							if (prefrence.getSavedPrefrenceValue(context, "0",
									"is_trip_data").equalsIgnoreCase("1")) {

								Intent i1 = new Intent(Intent.ACTION_MAIN);
								i1.setClass(context, GpsOnOffDialog.class);
								i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i1);

							}
						} else {
							Intent i1 = new Intent(Intent.ACTION_MAIN);
							i1.setClass(context, GpsOnOffDialog.class);
							i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i1);
						}

					}
				}
			} else {
				if (GpsOnOffDialog.instance != null)
					try {
						GpsOnOffDialog.instance.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	}

	public void playSound() {

		Thread td = new Thread() {
			public void run() {
				try {
					// The three-second wait runs on this new thread, so the caller of playSound is
					// not blocked.
					sleep(3000);
					MediaPlayer mp = MediaPlayer.create(context, R.raw.beep);
					try {
						mp.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Frees the player once the beep has finished playing.
							mp.release();

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};

		td.start();
	}

}
