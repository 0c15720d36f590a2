/*
 * Shows the weighbridge summary broken down by vendor for the zone, weighbridge and vehicle type
 * passed in the Intent, with totals for trucks, trips and weight above the list. onCreate wires
 * the views and, if the network check passes, runs a Task whose background step reads the filters
 * and saved settings, then calls getLiveStatusSummary with the level "VENDOR". onPostExecute
 * parses the reply into SMCWeighBridgeModel rows for an SMCVendorListAdapter. Tapping a row opens
 * SMCVehicleListActivity with the stored zone, weighbridge and vehicle type plus the row's vendor
 * string.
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

import com.belbevik.myfleetvigil.adapter.SMCVendorListAdapter;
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

public class SMCVendorListActivity extends Activity {

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    final Context context = this;
    ImageView iv_back;
    TextView total, t_trucks, t_trips, t_weight;
    RecyclerView list1;
    Toolbar toolbar;
    List<SMCWeighBridgeModel> productList;

    Button getrport;
    private EditText fromDateEtxt, toDateEtxt;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    private ActionBar actionBar;
    private String ocp, areaofice, region;
    /**
     * Written by backgroundTask from the Intent and read again by the row-click callback; each is
     * null when its extra is absent.
     */
    String zone, wb,veh_type;
    private SharedPrefrenceManager sharedpreferencemanager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_vendor_list);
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
        list1.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(SMCVendorListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list1.setLayoutManager(layoutManager);

        Task businessdetailstask = new Task(this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Object object = null;
                Api api = new Api();
                // Read here under zone_id and wb_id, but forwarded under region and wb, the keys
                // SMCVehicleListActivity reads.
                zone = getIntent().getStringExtra("zone_id");
                wb = getIntent().getStringExtra("wb_id");
                veh_type = getIntent().getStringExtra("veh_type");

                // The dates come from saved preferences rather than the Intent, so the vendor and
                // vehicle lists query the same stored range.
                String from_date = preference.getSavedPrefrenceValue(context, "", "fromdate");
                String to_date = preference.getSavedPrefrenceValue(context, "", "todate");
                String clientid = preference.getSavedPrefrenceValue(SMCVendorListActivity.this, "", "client_id");
                String serverip = preference.getSavedPrefrenceValue(SMCVendorListActivity.this, "", "server_ip_address");
                String getmobile_number = preference.getSavedPrefrenceValue(SMCVendorListActivity.this, "", "Mobile_number");
                // Same call as the vehicle list, but with level "VENDOR" and "-" in the vendor
                // slot; the slot after it is "-" in both screens.
                object = api.getLiveStatusSummary(clientid,"VENDOR",from_date,to_date,wb,zone,veh_type,"-","-",serverip,getmobile_number,context);
                return object;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // A null reply ends here with nothing shown.
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) object);
                        String status = jsonObject.getString("Status");
                        String dataStatus = jsonObject.getString("MSG");
                        // A Status other than "true" (ignoring case) leaves the screen unchanged
                        // with no message, since this branch has no else.
                        if (status.equalsIgnoreCase("true")) {
                            productList = new ArrayList<SMCWeighBridgeModel>();
                            JSONArray dataArray = jsonObject.getJSONArray("DATA");
                            JSONArray totalArray = jsonObject.getJSONArray("TOTAL");
                            // Only TOTAL[0] is read. An empty TOTAL array throws JSONException
                            // before any text is set, and since it is only logged, the screen
                            // stays blank.
                            JSONObject jsonObject_total = totalArray.getJSONObject(0);
                            String total_trucks = jsonObject_total.getString("TVHS");
                            String total_trips = jsonObject_total.getString("TTPS");
                            String total_weight = jsonObject_total.getString("TNWT");
                            t_trips.setText(total_trips);
                            t_trucks.setText(total_trucks);
                            t_weight.setText(total_weight);
                            // Each row needs WB_ID, WB, ZN, ZN_ID, VEH_TYPE, VID, VHS, TPS and
                            // NWT. If any one is missing, parsing stops after the totals are shown
                            // and no list is attached.
                            for (int i = 0; i < dataArray.length(); i++) {
                                SMCWeighBridgeModel SMCWeighBridgeModel = new SMCWeighBridgeModel();
                                JSONObject jsonObjectinfo = dataArray.getJSONObject(i);
                                String wbID = jsonObjectinfo.getString("WB_ID");
                                String wbname = jsonObjectinfo.getString("WB");
                                String zonename = jsonObjectinfo.getString("ZN");
                                String zoneid = jsonObjectinfo.getString("ZN_ID");
                                String vehtype=jsonObjectinfo.getString("VEH_TYPE");
                                String vendorid = jsonObjectinfo.getString("VID");
                                // VNM is optional here: a row without it gets an empty vendor name
                                // instead of failing the whole parse.
                                String vendorname = "";
                                if(jsonObjectinfo.has("VNM"))
                                {
                                    vendorname = jsonObjectinfo.getString("VNM");
                                }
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
                                SMCWeighBridgeModel.setNoofTrucks(noOftrucks);
                                SMCWeighBridgeModel.setNoOfTrips(noOftrips);
                                SMCWeighBridgeModel.setNetWeight(netweight);
                                productList.add(SMCWeighBridgeModel);
                                // Checked for the first row only, so a MSG without "Data
                                // received" is toasted only once, and never when DATA is empty.
                                if (i == 0 && !dataStatus.contains("Data received")) {
                                    Toast.makeText(SMCVendorListActivity.this, dataStatus, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The callback's argument becomes the "vendor" extra, which
                            // SMCVehicleListActivity passes to its own query as the vendor filter.
                            SMCVendorListAdapter adapter = new SMCVendorListAdapter(SMCVendorListActivity.this) {
                                @Override
                                public void getSelectedRowDetail(String vendor) {
                                    Intent intent = new Intent(context, SMCVehicleListActivity.class);
                                    intent.putExtra("region",zone);
                                    intent.putExtra("wb",wb);
                                    intent.putExtra("veh_type",veh_type);
                                    intent.putExtra("vendor",vendor);
                                    context.startActivity(intent);
                                }
                            };
                            // Rows are added in DATA order before the adapter is attached.
                            for (SMCWeighBridgeModel mMachinesModel : productList) {
                                adapter.addItem(mMachinesModel);
                            }
                            list1.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        NetworkAvailability networkAvailability = NetworkAvailability.getInstance();
        // Without a network the task never starts; only the toast appears and the list stays
        // empty.
        if (networkAvailability.checkNetworkStatus(this)) {
            try {
                // Failures while starting the task are only logged.
                businessdetailstask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(SMCVendorListActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
