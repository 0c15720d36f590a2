package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbevik.driver.service.AEScreenOnOffService;

/**
 * Registered by AEScreenOnOffService for screen on and off. Each change starts that service
 * again with the new state in its "screen_state" extra: true when the screen came on.
 */
public class ScreenOnOffReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
		Intent service = new Intent(context, AEScreenOnOffService.class);
		service.putExtra("screen_state", screenOn);
		context.startService(service);
	}
}
