/*
 * Reads incoming SMS messages and, for senders that contain one of four fixed substrings, pulls
 * out a four-character code and passes it to the listener set through bindListener.
 */
package com.belbevik.driver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Static so that a listener bound from elsewhere reaches the receiver instances the system
	 * creates; each call to bindListener replaces the previous listener.
	 */
	private static SmsListener mListener;
	SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();

		Object[] pdus = (Object[]) data.get("pdus");

		for (int i = 0; i < pdus.length; i++) {
			SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

			String sender = smsMessage.getDisplayOriginatingAddress();
			String messageBody = smsMessage.getMessageBody();
			if (sender.contains("AOWSPL") || sender.contains("HP-AOTOTP")
					|| sender.contains("5550100001")
					|| sender.contains("5550100002")) {
				try {
					if (messageBody.indexOf("- IS") < 0) {
						continue;
					}
					// the OTP is the four characters following "- IS "
					String strOTP = messageBody.substring(
							messageBody.indexOf("- IS") + 5, messageBody
									.indexOf("- IS") + 9);
					// For the body "CODE - IS 1234", the marker is at index 5, so substring(10,
					// 14) gives "1234"; a body that ends too soon after the marker throws, and the
					// error is caught and printed.
					mListener.messageReceived(strOTP);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void bindListener(SmsListener listener) {
		mListener = listener;
	}
}
