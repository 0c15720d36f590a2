/*
 * Reports whether the device has a Wi-Fi or other network that is connected or connecting, by
 * asking the platform connectivity service for the Wi-Fi, mobile and active network details.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkState {
	public static boolean isOnline(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Get active connection information
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

		boolean wifiConnected = false;
		boolean mobileConnected = false;

		// Get Wi-Fi connection information
		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Get mobile connection information
		NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (wifiInfo != null)
			wifiConnected = wifiInfo.isConnectedOrConnecting();

		if (mobileInfo != null)
			mobileConnected = mobileInfo.isConnectedOrConnecting();
		
		// An active network, when present, decides the non-Wi-Fi result
		if (activeNetwork != null)
			mobileConnected = activeNetwork.isConnectedOrConnecting();

		// Example: Wi-Fi not connected, mobile connected, and an active network present but not
		// connecting gives false, because the active network's state replaces the mobile result.
		return wifiConnected || mobileConnected ? true : false;
	}
}
