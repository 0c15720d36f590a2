/*
 * Shows a read-only list of trip details for the filters passed in by the previous screen.
 * onCreate sets up the back button and a vertical RecyclerView, then builds a Task whose
 * backgroundTask reads the intent extras and saved preferences and requests "TRIP DETAILS" from
 * the Api. The task's onPostExecute parses the JSON reply into SMCWeighBridgeModel rows and shows
 * them through an SMCTripDetailsAdapter. The task is started only when NetworkAvailability reports
 * a connection; otherwise a toast is shown and the list stays empty.
 */
package com.belbevik.myfleetvigil;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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

import com.belbevik.myfleetvigil.adapter.SMCTripDetailsAdapter;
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

public class SMCWBTripDetailsActivity extends Activity {

    /**
     * Holds the rows parsed from the last successful reply; it is null until a reply with Status
     * "true" arrives and is replaced, not appended to, on each one.
     */
    List<SMCWeighBridgeModel> productList;
    TextView total, t_trucks,t_trips,t_weight;
    RecyclerView list1;
    Button getrport;

    //for intent data
    String zone,wb,vendor,veh_type,rto;

    private SimpleDateFormat dateFormatter;
    private SharedPrefrenceManager sharedpreferencemanager;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private EditText fromDateEtxt;
    private EditText toDateEtxt;

    /**
     * Source of the date range, client id, server address and mobile number read before each
     * request.
     */
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    final Context context = this;

    ImageView iv_back;

    //actionbar
    private ActionBar actionBar;
    private String region,areaofice,ward,ocp;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_tripdetails_list);
        iv_back=findViewById(R.id.iv_back);
        // The back icon only closes this screen; no result is handed back to the caller.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        total=(TextView)findViewById(R.id.t_reg);
        t_trucks=(TextView)findViewById(R.id.t_trucks) ;
        t_trips=(TextView)findViewById(R.id.t_trips) ;
        t_weight=(TextView)findViewById(R.id.t_weight) ;
        list1=(RecyclerView)findViewById(R.id.w_listView) ;
        // The RecyclerView gets a vertical LinearLayoutManager here, before any adapter exists;
        // the adapter is attached only after a reply has been parsed.
        list1.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(llm);

        // The Task is only created here; it runs only if the network check at the end of onCreate
        // passes.
        Task task = new Task(SMCWBTripDetailsActivity.this,"","Please wait",false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();

                // The extra stored under "region" ends up in the zone field and is sent in the
                // zone position of the request.
                zone=getIntent().getStringExtra("region");
                wb=getIntent().getStringExtra("wb");
                vendor=getIntent().getStringExtra("vendor");
                veh_type=getIntent().getStringExtra("veh_type");
                rto=getIntent().getStringExtra("rto");
                // Dates are read from preferences at request time, so the values last saved under
                // "fromdate" and "todate" decide the range shown.
                String from_date = preference.getSavedPrefrenceValue(context,"", "fromdate");
                String to_date = preference.getSavedPrefrenceValue(context,"", "todate");
                String client_id = preference.getSavedPrefrenceValue(SMCWBTripDetailsActivity.this,"","client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(SMCWBTripDetailsActivity.this,"","server_ip_address");
                String mobile_number = preference.getSavedPrefrenceValue(SMCWBTripDetailsActivity.this,"","Mobile_number");

                // The type string "TRIP DETAILS" selects this report; the filter arguments go in
                // the order wb, zone, veh_type, vendor, rto, exactly as received in the intent.
                String response= api.getLiveStatusSummary(client_id,"TRIP DETAILS",from_date,to_date,wb,zone,veh_type,vendor,rto,server_ip_address,mobile_number,SMCWBTripDetailsActivity.this.context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A null result leaves the screen empty with no message.
                if(result!=null) {
                    JSONObject jsonObject = null;
                    try {
                        // The result is cast to String and parsed; text that is not a JSON object
                        // throws JSONException and lands in the catch below.
                        jsonObject = new JSONObject((String) result);
                        String Statues = jsonObject.getString("Status");
                        String message = jsonObject.getString("MSG");
                        // Status is compared case-insensitively, so "TRUE" and "true" both count;
                        // any other value shows nothing, not even MSG.
                        if (Statues.equalsIgnoreCase("true")) {
                            productList = new ArrayList<SMCWeighBridgeModel>();
                            JSONArray dataJsonArr = jsonObject.getJSONArray("DATA");
                            for (int i = 0; i < dataJsonArr.length(); i++) {
                                SMCWeighBridgeModel smcweighbridgemodel = new SMCWeighBridgeModel();
                                JSONObject dataJsonObject = dataJsonArr.getJSONObject(i);
                                // getString throws JSONException when a key is missing, so one row
                                // without any of these eleven keys aborts the whole parse and no
                                // adapter is set.
                                String wb_id = dataJsonObject.getString("WB_ID");
                                String wb_name = dataJsonObject.getString("WB");
                                // These locals shadow the activity's zone and veh_type fields, so
                                // row values never overwrite the filters read from the intent.
                                String zone = dataJsonObject.getString("ZN");
                                String zone_id = dataJsonObject.getString("ZN_ID");
                                String veh_type =dataJsonObject.getString("VEH_TYPE");

                                String vendor_id =dataJsonObject.getString("VID");
                                String vendor_name=dataJsonObject.getString("VNM");
                                String rto_number=dataJsonObject.getString("RTO");
                                String groswt=dataJsonObject.getString("GROSSWT");
                                String tarewt=dataJsonObject.getString("TAREWT");
                                String netwt=dataJsonObject.getString("NETWT");



                                smcweighbridgemodel.setName(wb_name);
                                smcweighbridgemodel.setID(wb_id);
                                smcweighbridgemodel.setZoneName(zone);
                                smcweighbridgemodel.setZoneId(zone_id);
                                smcweighbridgemodel.setVeh_type(veh_type);

                                smcweighbridgemodel.setVendorId(vendor_id);
                                smcweighbridgemodel.setVendorName(vendor_name);
                                smcweighbridgemodel.setRto(rto_number);
                                smcweighbridgemodel.setGroswt(groswt);
                                smcweighbridgemodel.setTarewt(tarewt);
                                smcweighbridgemodel.setNetwt(netwt);


                                productList.add(smcweighbridgemodel);
                                // Checked for the first row only, so a message other than "Data
                                // received" is shown only once, and an empty DATA array shows
                                // no message at all.
                                if (i == 0 && !message.contains("Data received")) {
                                    Toast.makeText(SMCWBTripDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }

                            }
                            // The row-selection hook is left empty, so choosing a row here opens
                            // nothing, unlike the ward list screen.
                            SMCTripDetailsAdapter smtripdetailsadapter = new SMCTripDetailsAdapter(SMCWBTripDetailsActivity.this){
                                @Override
                                public void getSelectedRowDetail(String wbi) {

                                }
                            };

                            // Rows are added one by one in DATA order; an empty DATA array still
                            // installs an adapter with no rows.
                            for (SMCWeighBridgeModel product : productList) {
                                smtripdetailsadapter.addItem(product);
                            }

                            // Setting a new adapter replaces whatever list was shown before.
                            list1.setAdapter(smtripdetailsadapter);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the stack trace is printed and the screen keeps its
                        // previous contents.
                        e.printStackTrace();
                    }
                }
            }
        };
        // Without a network connection the request is never sent and only the long toast is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(this)) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }

}
