/*
 * Lists the vehicle types for one weighbridge and zone, with totals, and lets the user filter by
 * type or open the vendor list for a row. onCreate loads every type ("All") through
 * getVehicleTypeAPI, which also fills the spinner with "All" plus the type of each row. Choosing a
 * different spinner entry calls getVehicleTypeAPIAfterSelection, which sends the same "VEHICLE
 * TYPE" request with the chosen type and refreshes the totals and the list but leaves the spinner
 * entries alone. Both requests read wb_id and zone_id from the intent into fields, and tapping a
 * row passes those fields and the row's type on to SMCVendorListActivity.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.SMCWardListAdapter;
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

public class SMCWardListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Rows from the latest successful reply; each reply builds a fresh list.
     */
    List<SMCWeighBridgeModel> productList;
    TextView total, t_trucks,t_trips,t_weight;
    RecyclerView list1;
    Spinner spinner_veh_type;

    /**
     * Spinner position last acted on; onItemSelected compares against it so that only a change of
     * position sends a new request.
     */
    int iCurrentSelection;
    private SimpleDateFormat dateFormatter;
    private SharedPrefrenceManager sharedpreferencemanager;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    final Context context = this;

    ImageView iv_back;

    //api call data
    String wb_id,zone;

    Toolbar toolbar;

    /**
     * Spinner entries; rebuilt only by getVehicleTypeAPI, so entries always come from an
     * unfiltered load.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ward_list);

        //spinner vehicle type
        spinner_veh_type = (Spinner) findViewById(R.id.spinner_veh_type);
        // Read before the spinner has any adapter, so this is the position of an empty spinner,
        // not of "All".
        iCurrentSelection = spinner_veh_type.getSelectedItemPosition();

        total=(TextView)findViewById(R.id.t_reg);
        t_trucks=(TextView)findViewById(R.id.t_trucks) ;
        t_trips=(TextView)findViewById(R.id.t_trips) ;
        t_weight=(TextView)findViewById(R.id.t_weight) ;
        list1=(RecyclerView)findViewById(R.id.arealistView) ;
        list1.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(llm);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load runs before the selection listener is registered, so it is not triggered
        // by the spinner itself.
        getVehicleTypeAPI("All");
        spinner_veh_type.setOnItemSelectedListener(this);
    }

    /**
     * Loads the vehicle-type summary for veh_type, fills the totals, rebuilds the spinner entries
     * and shows the rows; only onCreate calls it, with "All".
     */
    private void getVehicleTypeAPI(final String veh_type) {
        Task task = new Task(SMCWardListActivity.this,"","Please wait",false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // wb_id and zone are stored in fields here because the row-click handler reads
                // them later; rows appear only after this has run, so those fields are already set
                // when a row can be tapped.
                wb_id=getIntent().getStringExtra("wb_id");
                zone=getIntent().getStringExtra("zone_id");
                String from_date = preference.getSavedPrefrenceValue(context,"", "fromdate");
                String to_date = preference.getSavedPrefrenceValue(context,"", "todate");
                String client_id = preference.getSavedPrefrenceValue(SMCWardListActivity.this,"","client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(SMCWardListActivity.this,"","server_ip_address");
                String mobile_number = preference.getSavedPrefrenceValue(SMCWardListActivity.this,"","Mobile_number");
                // Vendor and RTO are sent as "-", so this request filters only by weighbridge,
                // zone, vehicle type and date range.
                String response= api.getLiveStatusSummary(client_id,"VEHICLE TYPE",from_date,to_date,wb_id,zone,veh_type,"-","-",server_ip_address,mobile_number,SMCWardListActivity.this.context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // A null result leaves totals, spinner and list as they were.
                if(result!=null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject((String) result);
                        String Statues = jsonObject.getString("Status");
                        String message = jsonObject.getString("MSG");
                        // Any Status other than "true", ignoring case, changes nothing on screen
                        // and shows no message.
                        if (Statues.equalsIgnoreCase("true")) {
                            productList = new ArrayList<SMCWeighBridgeModel>();
                            JSONArray dataJsonArr = jsonObject.getJSONArray("DATA");
                            JSONArray total = jsonObject.getJSONArray("TOTAL");
                            // TOTAL must hold at least one object; an empty TOTAL array throws
                            // JSONException here and nothing below is shown.
                            JSONObject totalJsonObject = total.getJSONObject(0);
                            String ttrucks = totalJsonObject.getString("TVHS");
                            String ttrip = totalJsonObject.getString("TTPS");

                            String tweight = totalJsonObject.getString("TNWT");
                            // Totals are written before the rows are parsed, so a row with a
                            // missing key still leaves the new totals visible while the list and
                            // spinner keep their old contents.
                            t_trips.setText(ttrip);
                            t_trucks.setText(ttrucks);
                            t_weight.setText(tweight);
                            // spinner entries: "All" followed by the vehicle type of each row
                            arrayList=new ArrayList<>();
                            arrayList.add("All");
                            for (int i = 0; i < dataJsonArr.length(); i++) {
                                SMCWeighBridgeModel smcareamodel = new SMCWeighBridgeModel();
                                JSONObject dataJsonObject = dataJsonArr.getJSONObject(i);
                                String weighbridge_id = dataJsonObject.getString("WB_ID");
                                String weighbridge_name = dataJsonObject.getString("WB");
                                // These locals shadow the zone field; the field keeps the intent
                                // value that the row-click handler sends on.
                                String zone = dataJsonObject.getString("ZN");
                                String zone_id = dataJsonObject.getString("ZN_ID");
                                String veh_type = dataJsonObject.getString("VEH_TYPE");
                                String no_of_trucks = dataJsonObject.getString("VHS");
                                String no_of_trips = dataJsonObject.getString("TPS");
                                String net_weight = dataJsonObject.getString("NWT");
                                smcareamodel.setName(weighbridge_name);
                                smcareamodel.setID(weighbridge_id);
                                smcareamodel.setZoneId(zone_id);
                                smcareamodel.setZoneName(zone);
                                smcareamodel.setVeh_type(veh_type);
                                smcareamodel.setNoofTrucks(no_of_trucks);
                                smcareamodel.setNoOfTrips(no_of_trips);
                                smcareamodel.setNetWeight(net_weight);
                                productList.add(smcareamodel);

                                // Checked for the first row only, so a message other than "Data
                                // received" is shown only once and never when DATA is empty.
                                if (i == 0 && !message.contains("Data received")) {
                                    Toast.makeText(SMCWardListActivity.this, message, Toast.LENGTH_SHORT).show();
                                }

                                // Types are added once per row with no check for repeats, so two
                                // rows with type "Tipper" give "All", "Tipper", "Tipper".
                                arrayList.add(veh_type);
                            }
                            ArrayAdapter adapter = new ArrayAdapter(SMCWardListActivity.this, android.R.layout.simple_spinner_item, arrayList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Installing a new spinner adapter resets its entries to those just
                            // built, with "All" at position 0.
                            spinner_veh_type.setAdapter(adapter);

                            // Tapping a row opens SMCVendorListActivity with this screen's
                            // weighbridge and zone plus the tapped row's vehicle type.
                            SMCWardListAdapter smwardlistadapter = new SMCWardListAdapter(SMCWardListActivity.this) {
                                @Override
                                public void getSelectedRowDetail(final String vehType) {
                                    Intent i = new Intent(SMCWardListActivity.this.context, SMCVendorListActivity.class);
                                    // Uses the activity fields explicitly, so the values come from
                                    // the intent rather than from the row's own WB_ID and ZN_ID.
                                    i.putExtra("wb_id",SMCWardListActivity.this.wb_id);
                                    i.putExtra("zone_id",SMCWardListActivity.this.zone);
                                    i.putExtra("veh_type",vehType);
                                    SMCWardListActivity.this.context.startActivity(i);

                                }
                            };

                            // Rows are copied in DATA order; an empty DATA array gives an empty
                            // list but still a spinner holding "All".
                            for (SMCWeighBridgeModel product : productList) {
                                smwardlistadapter.addItem(product);
                            }

                            list1.setAdapter(smwardlistadapter);
                        }
                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace; whatever was set before the
                        // failure stays on screen.
                        e.printStackTrace();
                    }
                }
            }
        };
        // The request runs only when a connection is reported; otherwise the long toast is shown
        // and the screen stays empty.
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

    /**
     * Same request and parsing as getVehicleTypeAPI but for the type chosen in the spinner; it
     * refreshes totals and rows only and does not touch arrayList or the spinner, so all original
     * entries stay selectable.
     */
    private void getVehicleTypeAPIAfterSelection(final String veh_type_value) {
        Task task = new Task(SMCWardListActivity.this,"","Please wait",false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                wb_id=getIntent().getStringExtra("wb_id");
                zone=getIntent().getStringExtra("zone_id");
                String from_date = preference.getSavedPrefrenceValue(context,"", "fromdate");
                String to_date = preference.getSavedPrefrenceValue(context,"", "todate");
                String client_id = preference.getSavedPrefrenceValue(SMCWardListActivity.this,"","client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(SMCWardListActivity.this,"","server_ip_address");
                String mobile_number = preference.getSavedPrefrenceValue(SMCWardListActivity.this,"","Mobile_number");
                // veh_type_value is the spinner text, so "All" sends the same filter as the first
                // load.
                String response= api.getLiveStatusSummary(client_id,"VEHICLE TYPE",from_date,to_date,wb_id,zone,veh_type_value,"-","-",server_ip_address,mobile_number,SMCWardListActivity.this.context);
                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                if(result!=null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject((String) result);
                        String Statues = jsonObject.getString("Status");
                        String message = jsonObject.getString("MSG");
                        if (Statues.equalsIgnoreCase("true")) {
                            // The list is rebuilt from scratch, so rows of the previous type do
                            // not remain.
                            productList = new ArrayList<SMCWeighBridgeModel>();
                            JSONArray dataJsonArr = jsonObject.getJSONArray("DATA");
                            JSONArray total = jsonObject.getJSONArray("TOTAL");
                            JSONObject totalJsonObject = total.getJSONObject(0);
                            String ttrucks = totalJsonObject.getString("TVHS");
                            String ttrip = totalJsonObject.getString("TTPS");

                            String tweight = totalJsonObject.getString("TNWT");
                            t_trips.setText(ttrip);
                            t_trucks.setText(ttrucks);
                            t_weight.setText(tweight);
                            // No spinner entries are collected in this loop, which keeps the
                            // user's current selection in place.
                            for (int i = 0; i < dataJsonArr.length(); i++) {
                                SMCWeighBridgeModel smcareamodel = new SMCWeighBridgeModel();
                                JSONObject dataJsonObject = dataJsonArr.getJSONObject(i);
                                String weighbridge_id = dataJsonObject.getString("WB_ID");
                                String weighbridge_name = dataJsonObject.getString("WB");
                                String zone = dataJsonObject.getString("ZN");
                                String zone_id = dataJsonObject.getString("ZN_ID");
                                String veh_type = dataJsonObject.getString("VEH_TYPE");
                                String no_of_trucks = dataJsonObject.getString("VHS");
                                String no_of_trips = dataJsonObject.getString("TPS");
                                String net_weight = dataJsonObject.getString("NWT");
                                smcareamodel.setName(weighbridge_name);
                                smcareamodel.setID(weighbridge_id);
                                smcareamodel.setZoneId(zone_id);
                                smcareamodel.setZoneName(zone);
                                smcareamodel.setVeh_type(veh_type);
                                smcareamodel.setNoofTrucks(no_of_trucks);
                                smcareamodel.setNoOfTrips(no_of_trips);
                                smcareamodel.setNetWeight(net_weight);
                                productList.add(smcareamodel);

                                // Unlike the first load, this toast has no "Data received" filter,
                                // so it appears once, for the first row, whatever MSG says.
                                if (i == 0) {
                                    Toast.makeText(SMCWardListActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Same row-click behaviour as the first load, so the handler does not
                            // depend on which request filled the list.
                            SMCWardListAdapter smwardlistadapter = new SMCWardListAdapter(SMCWardListActivity.this) {
                                @Override
                                public void getSelectedRowDetail(final String vehType) {
                                    Intent i = new Intent(SMCWardListActivity.this.context, SMCVendorListActivity.class);
                                    i.putExtra("wb_id",SMCWardListActivity.this.wb_id);
                                    i.putExtra("zone_id",SMCWardListActivity.this.zone);
                                    i.putExtra("veh_type",vehType);
                                    SMCWardListActivity.this.context.startActivity(i);

                                }
                            };

                            for (SMCWeighBridgeModel product : productList) {
                                smwardlistadapter.addItem(product);
                            }

                            // The new adapter replaces the one from the previous load.
                            list1.setAdapter(smwardlistadapter);
                        }
                    } catch (JSONException e) {
                        // On failure the previous list stays, although the totals may already show
                        // the new values.
                        e.printStackTrace();
                    }
                }
            }
        };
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then finish is called on this activity.
        super.onBackPressed();
        finish();
    }

    /**
     * Required by View.OnClickListener; no view in this class registers the activity as its
     * listener, so it stays empty.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (iCurrentSelection != position) {

            // The spinner's own selected item is used, so the request carries the entry's text
            // exactly as listed.
            getVehicleTypeAPIAfterSelection(spinner.getSelectedItem().toString());

        }
        // Stored whether or not a request was sent, so the next comparison is against the latest
        // position.
        iCurrentSelection = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
