/*
 * On every broadcast it receives, sets the shared boot flag in Constant and opens the splash
 * screen in a new task.
 */
package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbevik.driver.Constant;
import com.belbevik.driver.SplashActivity;

public class StartupBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Never changes from true, so every broadcast starts the splash screen.
	 */
	private boolean isServiceStart = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isServiceStart) {
			Constant.isBootComplete = true;
			Intent i = new Intent(context.getApplicationContext(),SplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
