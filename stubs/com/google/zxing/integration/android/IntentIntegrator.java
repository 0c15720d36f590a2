/* Stand-in for ZXing's IntentIntegrator: builds the "scan a barcode" Intent from its settings, starts it for a result, and reads the scan out of the returned Intent. */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class IntentIntegrator {

    /** Request code the scan is started with; parseActivityResult only answers to this code. */
    public static final int REQUEST_CODE = 0x0000c0de;

    /** The one-dimensional (linear) barcode formats. */
    public static final Collection<String> ONE_D_CODE_TYPES = Collections.unmodifiableList(Arrays.asList(
            "UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39", "CODE_93", "CODE_128", "ITF",
            "RSS_14", "RSS_EXPANDED"));

    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    static final String EXTRA_FORMATS = "SCAN_FORMATS";
    static final String EXTRA_PROMPT = "PROMPT_MESSAGE";
    static final String EXTRA_RESULT_DISPLAY_DURATION = "RESULT_DISPLAY_DURATION_MS";
    static final String EXTRA_CAMERA_ID = "SCAN_CAMERA_ID";
    static final String EXTRA_WIDE = "SCAN_WIDE";
    static final String EXTRA_RESULT = "SCAN_RESULT";
    static final String EXTRA_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    private static final String TAG = "IntentIntegrator";

    private final Activity activity;
    private Fragment fragment;
    private Collection<String> desiredBarcodeFormats;
    private String prompt;
    private Integer resultDisplayDuration;
    private Integer cameraId;
    private boolean wide;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    /** Scans for a support fragment: the scan is started from it, so its onActivityResult gets the scan. */
    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        IntentIntegrator integrator = new IntentIntegrator(fragment.getActivity());
        integrator.fragment = fragment;
        return integrator;
    }

    /** Formats to look for; without this call every format is accepted. */
    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        this.desiredBarcodeFormats = formats;
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    /** How long, in ms, the scanner shows the result before returning. */
    public IntentIntegrator setResultDisplayDuration(int millis) {
        this.resultDisplayDuration = millis;
        return this;
    }

    /** Asks for a wide scanning rectangle, which suits linear barcodes. */
    public IntentIntegrator setWide() {
        this.wide = true;
        return this;
    }

    public IntentIntegrator setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    /** Starts the scanner activity with startActivityForResult(intent, REQUEST_CODE), from the fragment if one was given. */
    public void initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (desiredBarcodeFormats != null && !desiredBarcodeFormats.isEmpty()) {
            StringBuilder joined = new StringBuilder();
            for (String format : desiredBarcodeFormats) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(format);
            }
            intent.putExtra(EXTRA_FORMATS, joined.toString());
        }
        if (prompt != null) {
            intent.putExtra(EXTRA_PROMPT, prompt);
        }
        if (resultDisplayDuration != null) {
            intent.putExtra(EXTRA_RESULT_DISPLAY_DURATION, resultDisplayDuration.longValue());
        }
        if (cameraId != null) {
            intent.putExtra(EXTRA_CAMERA_ID, cameraId.intValue());
        }
        if (wide) {
            intent.putExtra(EXTRA_WIDE, true);
        }
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No barcode scanner app can handle " + ACTION_SCAN, e);
        }
    }

    /**
     * For REQUEST_CODE returns the scan read from the result intent's "SCAN_RESULT" and
     * "SCAN_RESULT_FORMAT" extras (both null when the scan was cancelled or gave no intent); for
     * any other request code returns null.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(EXTRA_RESULT),
                    intent.getStringExtra(EXTRA_RESULT_FORMAT));
        }
        return new IntentResult(null, null);
    }
}
