/*
 * Reads and changes the network settings of one vehicle's tracking device. On start it sends the
 * device-master action with every value set to "-". Each successful reply writes the reported IP,
 * port, own number and APN into the four fields. Both buttons share one click handler, which
 * checks its inputs and sends either the set-IP action (IP, port, own number) or the set-APN
 * action (APN alone). It sends them through command, which runs the call in a Task and answers
 * with a dialog or a toast.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import org.json.JSONObject;

/**
 * The tracking device of one vehicle, opened with the vehicle's details under "ITEM": shows the
 * server IP, port, APN and own (SIM) number the device has (CMD DEVICE MASTER) and sends it new
 * ones (CMD SET IP with IP, port and own number; CMD SET APN), through MobileApplicationCall with
 * the vehicle id as P1.
 */
public class SetIPandOwnNumberActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Saved values read inside the task: the server address and the token sent with every command.
     */
    private final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    private SingleVehicleModel item;
    private EditText etIP, etPort, etOwnNumber, etApn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ip_own_number);
        context = this;
        // The ITEM extra is required: the title reads its registration number here, and every
        // command sends its vehicle id.
        item = (SingleVehicleModel) getIntent().getSerializableExtra("ITEM");
        getSupportActionBar().setTitle("IP / APN - " + item.vehicle_rto_no);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        etIP = findViewById(R.id.etIP);
        etPort = findViewById(R.id.etPort);
        etOwnNumber = findViewById(R.id.etOwnNumber);
        etApn = findViewById(R.id.etApn);
        ((Button) findViewById(R.id.btnSetIP)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSetApn)).setOnClickListener(this);
        // Initial read: "-" fills all four value slots, so only the action asks for anything, and
        // a successful reply fills the fields without a dialog.
        command(Api.ACTION_CMD_DEVICE_MASTER, "-", "-", "-", "-");
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, whichever button was pressed; trimming makes a
        // field of spaces count as empty.
        String ip = etIP.getText().toString().trim();
        String port = etPort.getText().toString().trim();
        String ownNumber = etOwnNumber.getText().toString().trim();
        String apn = etApn.getText().toString().trim();
        if (v.getId() == R.id.btnSetIP) {
            if (ip.isEmpty() || port.isEmpty() || ownNumber.isEmpty()) {
                Constant.showToast(context, "Please enter IP, port and own number");
            } else {
                // The APN slot is "-" here, so this call does not send the APN field even when it
                // is filled.
                command(Api.ACTION_CMD_SET_IP, ip, port, ownNumber, "-");
            }
        } else if (v.getId() == R.id.btnSetApn) {
            if (apn.isEmpty()) {
                Constant.showToast(context, "Please enter APN");
            } else {
                // Only the APN goes; the IP, port and own number slots are "-".
                command(Api.ACTION_CMD_SET_APN, "-", "-", "-", apn);
            }
        }
    }

    /**
     * Sends one action for the vehicle (P1) with P2 IP, P3 port, P4 own number, P5 APN. The fields
     * show what the answer says the device has; a STATUS other than TRUE shows its MSG.
     */
    private void command(final String action, final String ip, final String port, final String ownNumber, final String apn) {
        Task task = new Task(context, "Sending Command", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String tokenId = prefrence.getSavedPrefrenceValue(context, "-", "tokenId");
                // The arguments are positional. After the action and three "-", the vehicle id
                // takes the P1 slot and the four values take P2 to P5. Every later slot is "-" up
                // to the server address and token.
                return new Api().common_API(action, "-", "-", "-", item.vehicle_id, ip, port, ownNumber, apn,
                        "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-",
                        serverIp, tokenId, context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // A reply that is not JSON, or lacks any key read below, throws and is
                        // only logged. Fields set before the failing key keep their new text, and
                        // no dialog appears.
                        JSONObject jsonObject = new JSONObject((String) result);
                        String msg = jsonObject.getString("MSG");
                        // Compared without case, so "true" and "TRUE" both count as success.
                        if (jsonObject.getString("STATUS").equalsIgnoreCase("TRUE")) {
                            // Every successful reply, the set actions included, overwrites all
                            // four fields with what the reply reports.
                            etIP.setText(jsonObject.getString("DEVICE_IP"));
                            etPort.setText(jsonObject.getString("DEVICE_PORT"));
                            etOwnNumber.setText(jsonObject.getString("OWN_NUMBER"));
                            etApn.setText(jsonObject.getString("APN"));
                            if (!action.equals(Api.ACTION_CMD_DEVICE_MASTER)) {
                                Constant.showAlertDialog(context, "Alert", msg);
                            }
                        } else {
                            Constant.showAlertDialog(context, "Alert", msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        // Offline, the task is never executed and only the GPRS toast shows.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context))
            task.execute();
        else
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
