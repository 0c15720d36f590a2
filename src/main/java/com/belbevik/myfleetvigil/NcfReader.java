package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import java.nio.charset.Charset;

/**
 * Reads the tag number written on an NFC tag or media (an NDEF text record, the form
 * NfcFragment.createNewTextRecord writes) and hands it back to NfcFragment under "MESSAGE". While
 * it is in front, the tags the phone touches come to it (foreground dispatch).
 */
public class NcfReader extends Activity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncf_reader);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Toast.makeText(this, "This phone has no NFC", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Foreground dispatch fills in the tag's extras, so the intent must be mutable from S on.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        readTag(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readTag(intent);
    }

    /**
     * The first record's payload is a status byte (bit 7 set for UTF-16, the low bits the length
     * of the language code), the language code, then the text.
     */
    private void readTag(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            return;
        }
        NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
        byte[] payload = record.getPayload();
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int languageLength = payload[0] & 0x3F;
        String tagNo = new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
        setResult(RESULT_OK, new Intent().putExtra("MESSAGE", tagNo));
        finish();
    }
}
