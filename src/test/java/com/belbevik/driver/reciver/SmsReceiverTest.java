package com.belbevik.driver.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.belbevik.driver.sms.SmsManagerHandler;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver's OTP read from an incoming SMS (the manifest's SmsReceiver hands it to the listener
    OtpActivity binds), and SmsManagerHandler's answer when the phone cannot send an SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] received = new String[1];

    @Test
    public void theOtpOfTheProvidersSmsGoesToTheOtpScreen() {
        SmsReceiver.bindListener(text -> received[0] = text);

        deliver("5550100001", "Your E-Tripsheet OTP - IS 4821, valid for 10 minutes");

        assertEquals("4821", received[0]);
    }

    @Test
    public void smsFromOtherSendersAreNotRead() {
        SmsReceiver.bindListener(text -> received[0] = text);

        deliver("5559876543", "Your E-Tripsheet OTP - IS 4821, valid for 10 minutes");

        assertNull(received[0]);
    }

    @Test
    public void aProviderSmsWithoutACodeGivesNoOtp() {
        SmsReceiver.bindListener(text -> received[0] = text);

        deliver("5550100001", "Your E-Tripsheet OTP will follow shortly");

        assertNull(received[0]);
    }

    @Test
    public void anSmsIsReportedNotSentWhenThePhoneCannotSendOne() {
        // Robolectric's phone has no SMS service (SmsManager.divideMessage needs it): the handler
        // reports the failure instead of letting it through, and nothing leaves the phone.
        String text = "Vehicle No TN01AB1234 is coming to pick you up";

        assertFalse(SmsManagerHandler.getInstance().sendMultiPartedSms("5552000101", text));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    /** The SMS_RECEIVED broadcast the phone sends for one message (a GSM SMS-DELIVER PDU). */
    private void deliver(String sender, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu(sender, body)});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no service centre address
        pdu.write(0x04);                       // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);                       // national number
        for (int i = 0; i < sender.length(); i += 2) {
            int low = sender.charAt(i) - '0';
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0x0F;
            pdu.write(high << 4 | low);
        }
        pdu.write(0x00);                       // protocol
        pdu.write(0x00);                       // GSM 7-bit alphabet
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x71, 0x01, 0x20, 0x00, 0x00});
        pdu.write(body.length());
        int bits = 0, buffer = 0;
        for (char c : body.toCharArray()) {
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(buffer & 0xFF);
        }
        return pdu.toByteArray();
    }
}
