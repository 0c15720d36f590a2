/*
 * Scans one QR code for a vehicle, reports it to the server, then closes. onCreate reads the
 * serialized vehicle row from the "item" extra, shows its number and alias, and starts the
 * scanner. onActivityResult receives the code and, when the network is up, sendScan posts it with
 * the vehicle's id, registration number and alias. Three outcomes end in finish(): a cancelled
 * scan, no network, and the server reply whether it is parsed or not.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONObject;

/**
 * Opened by the QR button of a vehicle row of VehicleListFragment with that row ("item"): the QR
 * code of a point is scanned and sent with the vehicle's id, number and alias ("SCAN QR POI"),
 * the server's MSG is shown and the screen closes. A cancelled scan closes it at once.
 */
public class QR_ScanActivity extends AppCompatActivity {

    /**
     * Set from the "item" extra in onCreate and read again by sendScan. The extra must be present,
     * because onCreate uses its fields at once.
     */
    private VehiclePlotOnMapModel model;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        context = this;
        model = (VehiclePlotOnMapModel) getIntent().getSerializableExtra("item");
        TextView txtVehicle = (TextView) findViewById(R.id.txtVehicle);
        txtVehicle.setText(model.rto_no + " (" + model.alias + ")");
        // The scanner starts only on a fresh create. After a recreation such as a rotation,
        // savedInstanceState is non-null, so no second scan is launched while the first one's
        // result is still due.
        if (savedInstanceState == null) {
            new IntentIntegrator(this).setPrompt("Scan the QR code of the point").initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result did not come from the scanner and is left to the superclass. Null contents
        // mean the user cancelled, and the screen closes.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            Toast.makeText(context, "Scan cancelled", Toast.LENGTH_SHORT).show();
            finish();
        } else if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            sendScan(result.getContents());
        } else {
            Toast.makeText(context, "Please check your network connection", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void sendScan(final String qrCode) {
        new Task(context, "Loading..", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String client_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                String mob_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
                // Sends the vehicle's id, RTO number and alias with the scanned code; the two
                // empty strings after the code are sent as given.
                return new Api().QR_Reader(ipAddress, client_id, mob_number, model.vehicle_id, model.rto_no,
                        model.alias, qrCode, "", "", context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    JSONObject jb = new JSONObject((String) result);
                    // The MSG text is shown whatever the reply's other fields say. A reply that is
                    // null, not JSON, or has no MSG shows "Please try again".
                    Toast.makeText(context, "" + jb.getString("MSG"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the screen closes whether the reply was read or
                // not.
                finish();
            }
        }.execute();
    }
}
