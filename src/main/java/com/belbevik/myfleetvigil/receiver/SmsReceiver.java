/*
 * Reads incoming SMS broadcasts and extracts a short code from messages sent by a few known sender
 * IDs. Each PDU in the broadcast is decoded separately. Only bodies containing the marker "- IS"
 * are used, and the four characters after that marker are passed to the listener set through
 * bindListener.
 */
package com.belbevik.myfleetvigil.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Static, so a listener bound once reaches every receiver instance the system creates for
     * later broadcasts.
     */
    private static SmsListener mListener;
    SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    @Override
    public void onReceive(Context context, Intent intent) {


        Bundle data  = intent.getExtras();

        Object[] pdus = (Object[]) data.get("pdus");

        for(int i=0;i<pdus.length;i++){
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdus[i]);

            String sender = smsMessage.getDisplayOriginatingAddress();
            //You must check here if the sender is your provider and not another one with same text.

            String messageBody = smsMessage.getMessageBody();

            //Pass on the text to our listener.
            if (sender.contains("AOWSPL") || sender.contains("HP-AOTOTP")||sender.contains("5550100100")||sender.contains("5550100101")) {
                try {
                    // Bodies without the marker are skipped before any substring is taken.
                    if (messageBody.indexOf("- IS") < 0) {
                        continue;
                    }
                    int i1 = messageBody.indexOf("- IS");
                    // The marker is four characters, so i1 + 5 also skips one more character. For
                    // example, with the marker at index 10, this takes characters 15 to 18. A body
                    // too short for that throws, and so does a call while no listener is bound;
                    // the catch below prints both.
                    String OTP = messageBody.substring(i1 + 5, i1 + 9);
                    mListener.messageReceived(OTP);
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
