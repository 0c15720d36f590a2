/*
 * Turns mobile data on or off by calling hidden platform methods through reflection, with one
 * method for newer and one for older platform versions. The newer path reads the private service
 * field of the connectivity manager and calls its data setter with the requested flag. The older
 * path fetches the telephony binder stub and calls its enable or disable method. Both methods pass
 * any reflection failure up to the caller, and getInstance hands out one shared instance.
 */
package com.belbevik.driver.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GPRSManager {

	/**
	 * Created on the first call to getInstance and reused on every later call.
	 */
	private static GPRSManager refrence;

	public static GPRSManager getInstance() {
		if (refrence == null) {
			refrence = new GPRSManager();
		}
		return refrence;
	}

	public void setMobileDataEnabledForGreaterAndroidVersion(
			Context applicationContext, boolean enabled)
			throws Exception {
		ConnectivityManager conman = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Uses the runtime class of the manager object because getDeclaredField searches only that
		// exact class and not its superclasses.
		Class conmanClass = Class.forName(conman.getClass().getName());
		Field iConnectivityManagerField = conmanClass
				.getDeclaredField("mService");
		// Needed because the field is private; without it, get throws IllegalAccessException.
		iConnectivityManagerField.setAccessible(true);
		Object iConnectivityManager = iConnectivityManagerField.get(conman);
		Class iConnectivityManagerClass = Class
				.forName(iConnectivityManager.getClass().getName());
		Method setMobileDataEnabledMethod = iConnectivityManagerClass
				.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		setMobileDataEnabledMethod.setAccessible(true);

		// The flag is autoboxed to match the boolean parameter that was looked up with
		// Boolean.TYPE.
		setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

	}

	public void setMobileDataEnabledForLowerAndroidVersion(Context context,
			boolean isEnable) throws Exception {
		TelephonyManager telephonyService = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		Method getITelephonyMethod = Class.forName(
				telephonyService.getClass().getName())
				.getDeclaredMethod("getITelephony");
		getITelephonyMethod.setAccessible(true);
		Object ITelephonyStub = getITelephonyMethod.invoke(telephonyService);
		Class iTelephonyClass = Class.forName(ITelephonyStub.getClass()
				.getName());

		Method initiateData;
		// The flag chooses which of two no-argument methods to call, unlike the newer path, which
		// passes the flag as an argument.
		if (isEnable)
		{
			initiateData = iTelephonyClass
					.getDeclaredMethod("enableDataConnectivity");
		}
		else 
		{
			// Turn DATA OFF 
			initiateData = iTelephonyClass
					.getDeclaredMethod("disableDataConnectivity");

		}
		initiateData.setAccessible(true);
		initiateData.invoke(ITelephonyStub);

	}
}
