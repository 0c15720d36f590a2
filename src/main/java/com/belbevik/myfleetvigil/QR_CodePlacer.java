/*
 * Collects a scanned QR code, a house number and a lane number, then posts them with the handset's
 * latitude and longitude and the saved zone and ward. The scan button hands control to the ZXing
 * scanner, and its answer comes back through onActivityResult into tvQrCode. The save button
 * checks the form, the fine-location permission and whether a location can be read, and only then
 * calls placeQR. placeQR reads the server address and identity from shared preferences, sends the
 * form, and clears all three fields when the reply's FLAG is true. The form views are fields
 * shared by the click handlers, the scan callback and the request task.
 */
package com.belbevik.myfleetvigil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbevik.driver.gps.GpsTracker;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONObject;

/**
 * Drawer screen "QR Code Placer": a QR code is scanned, the house and lane it is fixed at are
 * typed, and it is saved ("PLACE QR") at the handset's current position in the user's zone and
 * ward. The history button opens QR_HistoryActivity with the codes placed so far.
 */
public class QR_CodePlacer extends Fragment {

    /**
     * Request code for the location permission prompt. The save handler reaches the GPS step only
     * when the permission is already granted, so a tap that raises the prompt sends nothing and
     * the user must tap save again.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    private Context context;
    /**
     * Read inside the background task for the server address, client id, mobile number, zone and
     * ward.
     */
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private TextView tvQrCode;
    private EditText etHouseNo, etLaneNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code_placer, container, false);
        // The hosting activity serves as the context for toasts, the GPS tracker, preferences and
        // the history intent. It is set here, before any button can be pressed.
        context = getActivity();
        tvQrCode = view.findViewById(R.id.tvQrCode);
        etHouseNo = view.findViewById(R.id.etHouseNo);
        etLaneNo = view.findViewById(R.id.etLaneNo);
        Button btnScan = view.findViewById(R.id.btnScan);
        Button btnSave = view.findViewById(R.id.btnSave);
        Button btnHistory = view.findViewById(R.id.btnHistory);

        // forSupportFragment routes the scanner's result to this fragment's onActivityResult,
        // where it fills tvQrCode.
        btnScan.setOnClickListener(v -> IntentIntegrator.forSupportFragment(this)
                .setPrompt("Scan the QR code to place").initiateScan());

        btnHistory.setOnClickListener(v -> startActivity(new Intent(context, QR_HistoryActivity.class)));

        btnSave.setOnClickListener(v -> {
            // Checks run in order: QR code, house number, then permission. The lane number is sent
            // as typed, even when empty. Only a completely empty field is refused, so a field
            // holding spaces passes.
            if (tvQrCode.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(context, "Please scan the QR code", Toast.LENGTH_SHORT).show();
            } else if (etHouseNo.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(context, "Please enter House No.", Toast.LENGTH_SHORT).show();
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                // A new tracker is made on each tap. If canGetLocation is false, the settings
                // alert is shown instead and nothing is sent.
                GpsTracker gpsTracker = new GpsTracker(context);
                if (gpsTracker.canGetLocation()) {
                    placeQR(String.valueOf(gpsTracker.getLatitude()), String.valueOf(gpsTracker.getLongitude()));
                } else {
                    gpsTracker.showSettingsAlert();
                }
            }
        });
        return view;
    }

    /**
     * The scanner's answer: the scanned text goes into the QR code field; a cancelled scan leaves
     * the field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that are not from the scanner, and those go
        // to the superclass. A non-null result with null contents means the user backed out, and
        // the field keeps its old text.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            Toast.makeText(context, "Scan cancelled", Toast.LENGTH_SHORT).show();
        } else {
            tvQrCode.setText(result.getContents());
        }
    }

    /**
     * Sends the code with its house, lane, zone, ward and position. On "TRUE" the form is cleared
     * for the next code; the server's MSG is shown either way.
     */
    private void placeQR(final String lat, final String lon) {
        Task task = new Task(context, "Loading..", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // Server address, client id and mobile number fall back to empty strings when not
                // saved; zone and ward fall back to "-".
                String ipAddress = preference.getSavedPrefrenceValue(context, "", "server_ip_address");
                String client_id = preference.getSavedPrefrenceValue(context, "", "client_id");
                String mob_number = preference.getSavedPrefrenceValue(context, "", "Mobile_number");
                String zone = preference.getSavedPrefrenceValue(context, "-", "profile_zone");
                String ward = preference.getSavedPrefrenceValue(context, "-", "profile_ward");
                // Positional call: the "PLACE QR" action, the identity values, code, house, lane,
                // zone, ward, latitude, longitude and two "-" fillers. The form is read at this
                // point, so the values sent are those on screen when the task runs. onPostExecute
                // casts the returned value to String.
                return new Api().saveQR_PlacerData("PLACE QR", ipAddress, client_id, mob_number,
                        tvQrCode.getText().toString(), etHouseNo.getText().toString(), etLaneNo.getText().toString(),
                        zone, ward, lat, lon, "-", "-", context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    // A null or non-JSON result, or a reply without FLAG or MSG, throws and falls
                    // to the catch. That shows the retry toast and leaves the form as typed.
                    JSONObject jb = new JSONObject((String) result);
                    String flag = jb.getString("FLAG");
                    String msg = jb.getString("MSG");
                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    // Only a FLAG of "true", in any letter case, clears the form. After a refusal
                    // the user can correct the fields and retry without retyping them.
                    if (flag.equalsIgnoreCase("True")) {
                        tvQrCode.setText("");
                        etHouseNo.setText("");
                        etLaneNo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "QR code could not be placed, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The network check runs before execute. When offline nothing is sent and the form is
        // kept.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
