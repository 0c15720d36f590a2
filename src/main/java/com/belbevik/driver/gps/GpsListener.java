/*
 * Keeps a platform LocationListener registered and writes each fix into Constant.currentGPSStatus
 * as text. startGpsCallBack listens to the network provider and startGpsCallbackAgain to the GPS
 * provider, so switching providers means calling the other start method. The singleton holds the
 * manager and listener so that a later stop can remove the same listener.
 */
package com.belbevik.driver.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.belbevik.driver.Constant;

public class GpsListener {
	
	/**
	 * Shared instance from getInstance; nothing in this class resets it.
	 */
	public static GpsListener refrence = null;
	public LocationManager locationManager = null;
	public LocationListener locationListener = null;
	public Location location = null;
	
	public static GpsListener getInstance(){
		if(refrence == null){
			refrence = new GpsListener();
		}
		return refrence;
	}
	
	public void startGpsCallBack(Context context){
		stopGpsCallBack();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new mylocationlistener();
		// Marks the start request with the current time followed by ", calling" until the first
		// fix overwrites it.
		Constant.currentGPSStatus = Constant.getCurrentSystemDateTime() + ", calling";
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}
	
	/**
	 * Removes the current listener. Both start methods call this first, so only one listener is
	 * registered at a time.
	 */
	public void stopGpsCallBack(){
		if(locationManager!=null){
			locationManager.removeUpdates(locationListener);
		}
	}
	
	public void startGpsCallbackAgain(Context context){
		stopGpsCallBack();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new mylocationlistener();
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}
	
	public class mylocationlistener implements LocationListener {
		public void onLocationChanged(Location locations) {
			if(locations != null){
				// Comma-separated time in milliseconds, latitude, longitude and speed in m/s, for
				// example 1000,48.1,11.5,3.2.
				Constant.currentGPSStatus = locations.getTime() + "," + locations.getLatitude() + "," + locations.getLongitude() + "," + locations.getSpeed();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			locationManager.getGpsStatus(null);
		}
	}
}
