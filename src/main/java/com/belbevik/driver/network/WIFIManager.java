/*
 * Switches Wi-Fi on or off through the system WifiManager, taken from the caller's context;
 * getInstance hands out one shared instance.
 */
package com.belbevik.driver.network;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WIFIManager {

	private static WIFIManager refrence;

	public static WIFIManager getInstance() {
		if (refrence == null) {
			refrence = new WIFIManager();
		}
		return refrence;
	}

	/**
	 * this method will turn on/off WIFI
	 */
	public void enableDisableWifi(Context mClientApp, boolean isOnOff) {
		WifiManager wifiManager = (WifiManager) mClientApp
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(isOnOff);
	}
}
