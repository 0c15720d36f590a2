/*
 * Turns raw NMEA sentences from the location service into the shared GPS fields on Constant.
 * startGprmc registers a listener with the platform location service: the newer
 * OnNmeaMessageListener from API 24 on, and the older GpsStatus.NmeaListener below that. stopGprmc
 * removes whichever listener is registered and drops the singleton. Both listener classes parse
 * RMC sentences with identical steps: record the receive time and status, then on an active fix
 * update speed, latitude, longitude, direction and fix timestamps. Other sentence types are
 * ignored, and a parse error keeps the fields already written before it.
 */
package com.belbevik.driver.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.belbevik.driver.Constant;
import com.belbevik.driver.constants.Setting;

public class GprmcListener {

	/**
	 * Shared instance returned by getInstance; stopGprmc sets it to null, so the next getInstance
	 * call builds a fresh object with no listeners.
	 */
	public static GprmcListener refrence = null;
	public LocationManager locationManager = null;
	public GpsStatus.NmeaListener locationListener = null;
	public OnNmeaMessageListener messageListener = null;

	/**
	 * Used on API 24 and above; its body repeats the parsing in mylocationlistener, so both copies
	 * need the same change.
	 */
	class NmeaMessageListener implements OnNmeaMessageListener {
		@Override
		public void onNmeaMessage(String message, long timestamp) {
			int noOfToken = 0;
			// Both the GPS-only and the multi-constellation RMC talkers are accepted ($GPRMC and
			// $GNRMC); any other sentence returns without touching Constant.
			if (message.startsWith("$GPRMC") || message.startsWith("$GNRMC")) {
				try {
					Constant.lastGprmcDataRecive = Constant
							.getCurrentSystemDateTime();
					noOfToken = 13;
					// With a limit of 13, the split gives at most 13 fields and the last one keeps
					// any remaining commas. For
					// $GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,... token[2] is A,
					// token[3] is 4807.038, token[5] is 01131.000, token[7] is 022.4 and token[8]
					// is 084.4. A shorter sentence throws, is caught below, and keeps only the
					// fields already written.
					String token[] = message.split(",", noOfToken);
					// Stored before the status check, so gpsStatus reflects every RMC sentence,
					// including ones that are neither A nor V.
					Constant.gpsStatus = token[2];
					if (Constant.gpsStatus.equalsIgnoreCase("A")) {

						// Counts consecutive active fixes but stops once it passes gpsFixCount:
						// with gpsFixCount 3 it goes 1, 2, 3, 4 and stays at 4 until a V sentence
						// resets it to 0.
						if(Constant.gpsFixSkipCount <= Constant.gpsFixCount){
							Constant.gpsFixSkipCount++;
						}
						
						// In the example, the speed is 22.4 knots times 1.852, or 41.48, which the
						// int cast truncates to 41. An empty speed field makes parseDouble throw,
						// so latitude, longitude and direction keep their old values for that
						// sentence.
						String latitude = token[3];
						String longitude = token[5];
						// speed over ground is in knots; convert to km/h
						Constant.currentSpeed = (int) (Double
								.parseDouble(token[7]) * 1.852);

						if (latitude != null
								&& !latitude.equalsIgnoreCase("")) {
							Constant.currentLatitudeValue = Double
									.parseDouble(latitude);
							// Dividing by 100 moves the decimal point, so 4807.038 becomes
							// 48.07038, before convertedLatLonForGprmc produces trackingLatitude.
							Constant.currentLatitudeValue = Constant.currentLatitudeValue / 100.0000;
							Constant.trackingLatitude = Constant
									.convertedLatLonForGprmc(Constant.currentLatitudeValue);
							Constant.lastGpsFixDateTime = Constant
									.getCurrentSystemDateTime();
							Constant.lastGpsFixDateTimeForSocket = Constant.getDate()+ Constant.getCurrentTime();
						}

						if (longitude != null
								&& !longitude.equalsIgnoreCase("")) {
							Constant.currentLongitudeValue = Double
									.parseDouble(longitude);
							Constant.currentLongitudeValue = Constant.currentLongitudeValue / 100.0000;
							Constant.trackingLongitude = Constant
									.convertedLatLonForGprmc(Constant.currentLongitudeValue);
						}

						Constant.directionAngle = token[8];

					} else if (Constant.gpsStatus.equalsIgnoreCase("V")){
						// A void (no fix) sentence zeroes the speed and the fix counter but keeps
						// the last latitude, longitude and direction.
						Constant.currentSpeed = 0;
						Constant.gpsFixSkipCount = 0;
						Constant.lastGpsFixDateTimeForSocket = Constant.getDate()+ Constant.getCurrentTime();
					}
					if (Setting.isLogWrite) {
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	public static GprmcListener getInstance() {
		if (refrence == null) {
			refrence = new GprmcListener();
		}
		return refrence;
	}

	public void startGprmc(Context context) {
		// API 24 and above get the OnNmeaMessageListener and older releases the
		// GpsStatus.NmeaListener; both register through addNmeaListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// The null check means repeated starts register only one listener; stopGprmc clears
			// the field, so a later start registers again.
			if(messageListener==null){
			messageListener = new NmeaMessageListener();
			locationManager.addNmeaListener(messageListener);
			}
		}else{
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if(locationListener==null){
			locationListener = new mylocationlistener();
			locationManager.addNmeaListener(locationListener);
			}
		}
	}

	/*
	 * To stop the location manager and location listener to receive the GPS scan
	 * data
	 */
	public void stopGprmc(Context context) {
		// Does nothing when locationManager is null, that is, when startGprmc has not run since
		// the last stop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if(locationManager!=null){
				locationManager.removeNmeaListener(messageListener);
				locationManager=null;
				messageListener=null;
				refrence=null;
			}
		}else{
			if(locationManager!=null)
		{
			locationManager.removeNmeaListener(locationListener);
			locationManager=null;
			locationListener=null;
			refrence=null;
		}
		}
		
	}

	/**
	 * Reports whether READ_PHONE_STATE is granted on API 24 and above; below that it returns true
	 * without checking.
	 */
	public boolean checkPermission(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int permissionCheck1 = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE);
		if(permissionCheck1==PackageManager.PERMISSION_GRANTED){
			return true;
		}else {
			return false;
		}
	}
		return true;
	}
	
	/**
	 * Listener for releases below API 24, with the same parsing as NmeaMessageListener.
	 */
	public class mylocationlistener implements GpsStatus.NmeaListener {
		@Override
		public void onNmeaReceived(long timestamp, String message) {
			int noOfToken = 0;
			if (message.startsWith("$GPRMC") || message.startsWith("$GNRMC")) {
				try {
					Constant.lastGprmcDataRecive = Constant
							.getCurrentSystemDateTime();
					noOfToken = 13;
					String token[] = message.split(",", noOfToken);
					Constant.gpsStatus = token[2];
					if (Constant.gpsStatus.equalsIgnoreCase("A")) {

						if(Constant.gpsFixSkipCount <= Constant.gpsFixCount){
							Constant.gpsFixSkipCount++;
						}
						
						String latitude = token[3];
						String longitude = token[5];
						// speed over ground is in knots; convert to km/h
						Constant.currentSpeed = (int) (Double
								.parseDouble(token[7]) * 1.852);

						if (latitude != null
								&& !latitude.equalsIgnoreCase("")) {
							Constant.currentLatitudeValue = Double
									.parseDouble(latitude);
							Constant.currentLatitudeValue = Constant.currentLatitudeValue / 100.0000;
							Constant.trackingLatitude = Constant
									.convertedLatLonForGprmc(Constant.currentLatitudeValue);
							Constant.lastGpsFixDateTime = Constant
									.getCurrentSystemDateTime();
							Constant.lastGpsFixDateTimeForSocket = Constant.getDate()+ Constant.getCurrentTime();
						}

						if (longitude != null
								&& !longitude.equalsIgnoreCase("")) {
							Constant.currentLongitudeValue = Double
									.parseDouble(longitude);
							Constant.currentLongitudeValue = Constant.currentLongitudeValue / 100.0000;
							Constant.trackingLongitude = Constant
									.convertedLatLonForGprmc(Constant.currentLongitudeValue);
						}

						Constant.directionAngle = token[8];

					} else if (Constant.gpsStatus.equalsIgnoreCase("V")){
						Constant.currentSpeed = 0;
						Constant.gpsFixSkipCount = 0;
						Constant.lastGpsFixDateTimeForSocket = Constant.getDate()+ Constant.getCurrentTime();
					}
					if (Setting.isLogWrite) {
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
