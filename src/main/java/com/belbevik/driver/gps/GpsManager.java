package com.belbevik.driver.gps;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belbevik.driver.Constant;

/**
 * Switches GPS on where the device lets an app do it: through the settings app's widget
 * provider, the receiver that Constant.turnGPSOn pokes.
 */
public class GpsManager {

	private static final String SETTINGS_PACKAGE = "com.android.settings";
	private static final String SETTINGS_WIDGET_PROVIDER = "com.android.settings.widget.SettingsAppWidgetProvider";

	private static GpsManager refrence;

	public static GpsManager getInstance() {
		if (refrence == null) {
			refrence = new GpsManager();
		}
		return refrence;
	}

	/**
	 * True only when the settings app is installed and exports its widget provider; without it
	 * turnGPSOn's broadcast reaches nothing.
	 */
	public boolean canToggleGPS(Context context) {
		PackageInfo settings;
		try {
			settings = context.getPackageManager().getPackageInfo(SETTINGS_PACKAGE, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (settings.receivers != null) {
			for (ActivityInfo receiver : settings.receivers) {
				if (SETTINGS_WIDGET_PROVIDER.equals(receiver.name) && receiver.exported) {
					return true;
				}
			}
		}
		return false;
	}

	public void turnGPSOn(Context context) {
		Constant.turnGPSOn(context);
	}
}
