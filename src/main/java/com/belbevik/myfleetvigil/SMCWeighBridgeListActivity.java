/*
 * Lists weighbridge figures for one zone and ward in an Activity, requesting them once in
 * onCreate. The date range is not chosen here: it is read from the fromdate and todate preferences
 * that SMCWeighBridge saves before each of its requests. Zone and ward come from the launching
 * intent. The reply's DATA rows fill a ListView, and tapping a row opens SMCVendorListActivity
 * with the zone, the ward and the tapped weighbridge name.
 */
package com.belbevik.myfleetvigil;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.adapter.SMCWeighBridgeListAdapter;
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

public class SMCWeighBridgeListActivity extends Activity {

    List<SMCWeighBridgeModel> productList;
    ListView list1;
    private SharedPrefrenceManager sharedpreferencemanager;
    private String areaofice;
    private String region;
    private String ocp;
    String zone;
    String ward;
    TextView total,t_trucks,t_trips,t_weight;
    Button getrport;
    private ActionBar actionBar;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private SimpleDateFormat dateFormatter;
    private EditText fromDateEtxt, toDateEtxt;
    private SharedPrefrenceManager preference=SharedPrefrenceManager.getInstance();

    /**
     * The anonymous task and adapter below use this Activity reference for preferences and for
     * starting the next screen.
     */
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_weighbridge_list);



        total= (TextView) findViewById(R.id.t_reg);
        t_trucks= (TextView) findViewById(R.id.t_trucks);
        t_trips= (TextView) findViewById(R.id.t_trips);
        t_weight= (TextView) findViewById(R.id.t_weight);

        areaofice=getIntent().getStringExtra("areaoffice");
        region=getIntent().getStringExtra("region");
        ocp=getIntent().getStringExtra("ocp");

        list1=(ListView)findViewById(R.id.w_listView);
        // backgroundTask returns the raw reply string, which onPostExecute parses on delivery.
        Task t = new Task(SMCWeighBridgeListActivity.this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api webservice = new Api();
                // zone is read from the region extra and ward from the ward extra. Both are kept
                // in fields because the row click handler forwards them.
                zone=getIntent().getStringExtra("region");
                ward=getIntent().getStringExtra("ward");

                // These keys are written by SMCWeighBridge just before its own request, so this
                // screen repeats the range last requested there.
                String fromdate = preference.getSavedPrefrenceValue(context, "", "fromdate");
                String todate = preference.getSavedPrefrenceValue(context, "", "todate");

                String client_id=preference.getSavedPrefrenceValue(SMCWeighBridgeListActivity.this, "", "client_id");
                String server_ip=preference.getSavedPrefrenceValue(SMCWeighBridgeListActivity.this, "", "server_ip_address");
                String mobilenumber=preference.getSavedPrefrenceValue(SMCWeighBridgeListActivity.this, "", "Mobile_number");

                // Same call as in SMCWeighBridge, except that zone and ward take the two positions
                // that SMCWeighBridge fills with "-".
                return webservice.getLiveStatusSummary(
                        client_id,
                        "WB",fromdate , todate, zone,ward, "-","-","-",server_ip,mobilenumber,context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null reply, or a Status other than true (case ignored), leaves the list
                // without an adapter.
                if (result != null) {
                    String response = (String) result;
                    try {

                        JSONObject mainObject = new JSONObject(response);
                        String status = mainObject.getString("Status");
                        String msg = mainObject.getString("MSG");


                        if(status.equalsIgnoreCase("true"))
                        {
                            productList = new ArrayList<>();
                            JSONArray jsonArray = mainObject.getJSONArray("DATA");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                SMCWeighBridgeModel model = new SMCWeighBridgeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Rows here use ID and NM for the id and name, not WB_ID and WB,
                                // and no TOTAL section is read. A missing key throws
                                // JSONException, and the list is then left unset.
                                String id = jsonObject.getString("ID");
                                String name= jsonObject.getString("NM");
                                String noOfTrucks = jsonObject.getString("VHS");
                                String noOfTrips = jsonObject.getString("TPS");
                                String netWeight=jsonObject.getString("NWT");

                                model.setName(name);
                                model.setID(id);
                                model.setNoofTrucks(noOfTrucks);
                                model.setNoOfTrips(noOfTrips);
                                model.setNetWeight(netWeight);
                                productList.add(model);
                                // MSG is toasted only on the first row, so it shows once, and an
                                // empty DATA array shows no message.
                                if (i == 0) {
                                    Toast.makeText(SMCWeighBridgeListActivity.this, msg,Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The callback receives the name first; only the name is forwarded, as
                            // wb, alongside the zone and ward kept by backgroundTask.
                            final SMCWeighBridgeListAdapter adapter = new SMCWeighBridgeListAdapter(SMCWeighBridgeListActivity.this) {
                                @Override
                                public void getSelectedRowDetail(String name,String p_id) {
                                    Intent i=new Intent(context,SMCVendorListActivity.class);

                                    i.putExtra("zone",zone);
                                    i.putExtra("ward",ward);
                                    i.putExtra("wb",name);
                                    context.startActivity(i);
                                }
                            };
                            for (SMCWeighBridgeModel u : productList) {
                                adapter.addItem(u);
                            }
                            list1.setAdapter(adapter);
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Without a network connection only a toast is shown and no request is made.
        if (NetworkAvailability.getInstance().checkNetworkStatus(SMCWeighBridgeListActivity.this)) {
            try {
                t.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SMCWeighBridgeListActivity.this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }


    }


}
