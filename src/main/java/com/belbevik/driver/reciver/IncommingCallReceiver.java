/*
 * Tracks whether a phone call is under way by setting Constant.isPhoneCallStart from the
 * phone-state broadcast: true while ringing or off hook, and false when idle.
 */
package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belbevik.driver.Constant;

public class IncommingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// If the state extra is missing, the null makes equals throw; the catch prints the error
		// and the flag keeps its previous value.
		try {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
				Constant.isPhoneCallStart = true;
			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
				Constant.isPhoneCallStart = true;
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
				Constant.isPhoneCallStart = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
