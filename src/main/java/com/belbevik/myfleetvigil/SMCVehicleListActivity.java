/*
 * Shows a weighbridge summary at vehicle level, with truck, trip and weight totals above the list.
 * The filters are the region, weighbridge, vendor and vehicle type taken from the Intent. onCreate
 * wires the views and, if the network check passes, runs a Task whose background step reads those
 * filters and the saved settings, then calls getLiveStatusSummary with the level "VEHICLE".
 * onPostExecute parses the reply, fills the totals and builds an adapter from the DATA rows. The
 * fields zone, wb, vendor and veh_type are written in the background step and read again when a
 * row is tapped, which forwards them to SMCWBTripDetailsActivity.
 */
package com.belbevik.myfleetvigil;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.SMCVehicleListAdapter;
import com.belbevik.myfleetvigil.model.SMCWeighBridgeModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMCVehicleListActivity extends Activity {

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    final Context context = this;
    ImageView iv_back;
    TextView total, t_trucks, t_trips, t_weight;
    RecyclerView list1;
    Toolbar toolbar;
    /**
     * Built afresh on each successful reply and then copied item by item into the adapter; it
     * stays null until a reply succeeds.
     */
    List<SMCWeighBridgeModel> productList;

    Button getrport;
    private EditText fromDateEtxt, toDateEtxt;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    private ActionBar actionBar;
    private String ocp, areaofice, region;
    /**
     * Filters read from the Intent inside backgroundTask and kept as fields so the row-click
     * callback, created later in onPostExecute, can forward them; each is null when its extra is
     * absent.
     */
    String zone, wb,vendor,veh_type,ward;
    private SharedPrefrenceManager sharedpreferencemanager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_vehicle_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        total = (TextView) findViewById(R.id.t_reg);
        t_trucks = (TextView) findViewById(R.id.t_trucks);
        t_trips = (TextView) findViewById(R.id.t_trips);
        t_weight = (TextView) findViewById(R.id.t_weight);
        list1 = (RecyclerView) findViewById(R.id.w_listView);
        // Tells the RecyclerView that adapter changes do not alter its own size, so adding rows
        // does not force a relayout of the whole screen.
        list1.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(SMCVehicleListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list1.setLayoutManager(layoutManager);

        // Nothing runs until execute() below; building the task first lets the network check
        // decide whether it starts at all.
        Task businessdetailstask = new Task(this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Object object = null;
                Api api = new Api();
                // These keys must match what the caller sends; SMCVendorListActivity puts region,
                // wb, veh_type and vendor.
                zone = getIntent().getStringExtra("region");
                wb = getIntent().getStringExtra("wb");
                vendor = getIntent().getStringExtra("vendor");
                veh_type = getIntent().getStringExtra("veh_type");

                // The date range is not in the Intent; this screen only reads the stored fromdate
                // and todate entries, so it follows whatever range was saved last.
                String from_date = preference.getSavedPrefrenceValue(context, "", "fromdate");
                String to_date = preference.getSavedPrefrenceValue(context, "", "todate");
                String clientid = preference.getSavedPrefrenceValue(SMCVehicleListActivity.this, "", "client_id");
                String serverip = preference.getSavedPrefrenceValue(SMCVehicleListActivity.this, "", "server_ip_address");
                String getmobile_number = preference.getSavedPrefrenceValue(SMCVehicleListActivity.this, "", "Mobile_number");
                // Arguments in order: client id, level "VEHICLE", the two dates, weighbridge,
                // zone, vehicle type, vendor, then "-", server address and mobile number.
                object = api.getLiveStatusSummary(clientid,"VEHICLE",from_date,to_date,wb,zone,veh_type,vendor,"-",serverip,getmobile_number,context);
                return object;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // A null reply ends here, leaving the screen empty with no message.
                if (object != null) {
                    try {
                        // Status, MSG, DATA and TOTAL are required; a missing key throws
                        // JSONException, which is only logged, and any totals already set stay on
                        // screen with no list.
                        JSONObject jsonObject = new JSONObject((String) object);
                        String status = jsonObject.getString("Status");
                        String dataStatus = jsonObject.getString("MSG");
                        // Compared ignoring case, so "true", "True" and "TRUE" all count as
                        // success; any other value shows MSG as a toast instead.
                        if (status.equalsIgnoreCase("true")) {
                            productList = new ArrayList<SMCWeighBridgeModel>();
                            JSONArray dataArray = jsonObject.getJSONArray("DATA");
                            JSONArray totalArray = jsonObject.getJSONArray("TOTAL");
                            // Only the first TOTAL entry is read, and an empty TOTAL array throws
                            // here. For example, TOTAL [{"TVHS":12,"TTPS":30,"TNWT":4500}] puts 12
                            // in t_trucks, 30 in t_trips and 4500 in t_weight.
                            JSONObject jsonObject_total = totalArray.getJSONObject(0);
                            String total_trucks = jsonObject_total.getString("TVHS");
                            String total_trips = jsonObject_total.getString("TTPS");
                            String total_weight = jsonObject_total.getString("TNWT");
                            t_trips.setText(total_trips);
                            t_trucks.setText(total_trucks);
                            t_weight.setText(total_weight);
                            // Every key read below is required in each row, RTO included; one
                            // missing key aborts the whole loop and no adapter is attached.
                            for (int i = 0; i < dataArray.length(); i++) {
                                SMCWeighBridgeModel SMCWeighBridgeModel = new SMCWeighBridgeModel();
                                JSONObject jsonObjectinfo = dataArray.getJSONObject(i);
                                String wbID = jsonObjectinfo.getString("WB_ID");
                                String wbname = jsonObjectinfo.getString("WB");
                                String zonename = jsonObjectinfo.getString("ZN");
                                String zoneid = jsonObjectinfo.getString("ZN_ID");
                                String vehtype=jsonObjectinfo.getString("VEH_TYPE");
                                String vendorid = jsonObjectinfo.getString("VID");
                                String vendorname = jsonObjectinfo.getString("VNM");
                                String rto = jsonObjectinfo.getString("RTO");
                                String noOftrucks = jsonObjectinfo.getString("VHS");
                                String noOftrips = jsonObjectinfo.getString("TPS");
                                String netweight = jsonObjectinfo.getString("NWT");
                                SMCWeighBridgeModel.setName(wbname);
                                SMCWeighBridgeModel.setID(wbID);
                                SMCWeighBridgeModel.setZoneName(zonename);
                                SMCWeighBridgeModel.setZoneId(zoneid);
                                SMCWeighBridgeModel.setVeh_type(vehtype);
                                SMCWeighBridgeModel.setVendorId(vendorid);
                                SMCWeighBridgeModel.setVendorName(vendorname);
                                SMCWeighBridgeModel.setRto(rto);
                                SMCWeighBridgeModel.setNoofTrucks(noOftrucks);
                                SMCWeighBridgeModel.setNoOfTrips(noOftrips);
                                SMCWeighBridgeModel.setNetWeight(netweight);
                                productList.add(SMCWeighBridgeModel);
                                // Checked for the first row only, so a MSG without "Data
                                // received" is toasted only once, and never when DATA is empty.
                                if (i == 0 && !dataStatus.contains("Data received")) {
                                    Toast.makeText(SMCVehicleListActivity.this, dataStatus, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The anonymous subclass supplies the row-click behaviour. It reads
                            // zone, wb, veh_type and vendor at click time, so it forwards the
                            // values the background step stored.
                            SMCVehicleListAdapter adapter = new SMCVehicleListAdapter(SMCVehicleListActivity.this) {
                                @Override
                                public void getSelectedRowDetail(String rto) {
                                    Intent intent = new Intent(context, SMCWBTripDetailsActivity.class);
                                    intent.putExtra("region",zone);
                                    intent.putExtra("wb",wb);
                                    intent.putExtra("veh_type",veh_type);
                                    intent.putExtra("vendor",vendor);
                                    // The rto value is whatever string the adapter hands back for
                                    // the tapped row.
                                    intent.putExtra("rto",rto);
                                    context.startActivity(intent);
                                }
                            };
                            // Rows go into the adapter in DATA order before it is attached, so the
                            // first layout already shows all of them.
                            for (SMCWeighBridgeModel mMachinesModel : productList) {
                                adapter.addItem(mMachinesModel);
                            }
                            list1.setAdapter(adapter);
                        } else {

                            Toast.makeText(SMCVehicleListActivity.this, dataStatus, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        NetworkAvailability networkAvailability = NetworkAvailability.getInstance();
        // Without a network the task never starts; the user sees only the toast and the list stays
        // empty.
        if (networkAvailability.checkNetworkStatus(this)) {
            try {
                // Exceptions thrown while starting the task are logged and not shown to the user.
                businessdetailstask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(SMCVehicleListActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
