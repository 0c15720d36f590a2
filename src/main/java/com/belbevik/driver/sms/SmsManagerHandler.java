/*
 * Sends text messages through the device's default SMS service, from one shared instance.
 */
package com.belbevik.driver.sms;

import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsManagerHandler
{
    private static SmsManagerHandler _refrence;

    public static SmsManagerHandler getInstance()
    {
        if(_refrence == null)
            _refrence = new SmsManagerHandler();

        return _refrence;
    }

    /**
     * Splits smsText into parts that each fit one SMS and sends them as one multipart message.
     * Returns false only when an exception is thrown; with no sent or delivery intents passed, the
     * real outcome is not tracked.
     */
    public boolean sendMultiPartedSms(String mobileNo, String smsText)
    {
        try
        {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> list = smsManager.divideMessage(smsText);
            smsManager.sendMultipartTextMessage(mobileNo, null, list, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return  false;
        }

        return true;
    }

    public boolean sendNormalSMS(String mobileNo,String smsText)
    {
        boolean isSent=true;
        return isSent;
    }

}
