/*
 * Loads a zone-level summary report for one weighbridge and shows it as totals plus a tappable
 * list of zones. onCreate wires the views and date pickers, then getZoneDetails runs the "ZONE"
 * report request on a Task in the background, but only when a network connection is available. The
 * Task's onPostExecute parses the JSON reply on the UI thread, fills the three total fields and
 * builds one SMCWeighBridgeModel per zone. Tapping a zone opens SMCWardListActivity for that
 * weighbridge and zone. The weighbridge id arrives as an Intent extra and is kept in a field
 * between the request and the row tap.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.SMCZoneAdapter;
import com.belbevik.myfleetvigil.model.SMCWeighBridgeModel;
import com.belbevik.myfleetvigil.model.SMCWeighModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMCZoneListActivity extends AppCompatActivity implements View.OnClickListener {


    RecyclerView list1;
    List<SMCWeighBridgeModel> productList;
    Toolbar toolbar;
    private Context context;
    private ImageView iv_back;
    SharedPrefrenceManager preference;
    TextView t_trips,t_trucks,t_weight,total;
    /**
     * wb_id is written by the background task and read later by the row-tap handler, so a tap can
     * only pass it on after a reply has been shown.
     */
    String wb_id,wb;
    Button getrport;
    private EditText fromDateEtxt, toDateEtxt;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * These hold the dates chosen in the pickers; the report request reads its dates from saved
     * preferences instead, not from these fields.
     */
    public String fromdatedate;
    public String todatedate;
    public ArrayList<SMCWeighModel> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_activity_zone_list);
        preference=SharedPrefrenceManager.getInstance();

        context = this;
        findViewsById();
        setDateTimeField();

        getZoneDetails();
    }

    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);


        // Both pickers open on today's date, read once here when the dialogs are built.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                // The picked day is formatted with dateFormatter, kept in the field and shown in
                // the read-only text box.
                fromdatedate = dateFormatter.format(newDate.getTime());
                fromDateEtxt.setText(fromdatedate);


            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();

                newDate.set(year, monthOfYear, dayOfMonth);
                todatedate = dateFormatter.format(newDate.getTime());
                toDateEtxt.setText(todatedate);


            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }



    private void findViewsById() {
        list1 = (RecyclerView) findViewById(R.id.listView);
        list1.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(layoutManager);



        total = (TextView) findViewById(R.id.t_reg);
        t_trucks = (TextView) findViewById(R.id.t_trucks);
        t_trips = (TextView) findViewById(R.id.t_trips);
        t_weight = (TextView) findViewById(R.id.t_weight);

        fromDateEtxt = (EditText) findViewById(R.id.etxt_fromdate);
        // TYPE_NULL stops the soft keyboard from appearing, so the field's text is set only by the
        // picker callback.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();

        toDateEtxt = (EditText) findViewById(R.id.etxt_todate);
        toDateEtxt.setInputType(InputType.TYPE_NULL);
        toDateEtxt.requestFocus();

        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }



    private void getZoneDetails(){
        Task task=new Task(SMCZoneListActivity.this,"","Please wait",false) {

            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            @Override
            public Object backgroundTask(Object... objects) throws Exception {

                Api api=new Api();
                Calendar c = Calendar.getInstance();


                // The extras are read on the background thread; wb_id is kept in the activity
                // field so the row-tap handler can forward it.
                wb=getIntent().getStringExtra("wb");
                wb_id = getIntent().getStringExtra("wb_id");


                // Report dates come from values saved earlier in preferences under "fromdate" and
                // "todate", not from this screen's pickers.
                String from_date =preference.getSavedPrefrenceValue(SMCZoneListActivity.this, "", "fromdate");

                String todate = preference.getSavedPrefrenceValue(SMCZoneListActivity.this, "", "todate");
                // "-" is sent for each filter this zone-level report does not narrow by, so the
                // summary covers every ward, device and vehicle under the weighbridge.
                String ward_id = "-";
                String zone_id = "-";
                String device = "-";
                String vehicle_no = "-";
                String status = "-";
                String client_id=prefrence.getSavedPrefrenceValue(SMCZoneListActivity.this,"","client_id");
                String ipAddress = prefrence.getSavedPrefrenceValue(SMCZoneListActivity.this, "", "server_ip_address");
                String mob = preference.getSavedPrefrenceValue(SMCZoneListActivity.this, "", "Mobile_number");
                String reportname="ZONE";


                // The returned reply string is handed to onPostExecute on the UI thread.
                return api.getLiveStatusSummary(client_id,reportname,from_date,todate,wb_id,ward_id,zone_id,device,vehicle_no,ipAddress,mob,context);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null reply leaves the screen unchanged, with no message.
                if (o!= null){
                    try {
                        JSONObject json = new JSONObject((String) o);
                        String Status = json.getString("Status");
                        String MSG = json.getString("MSG");
                        // Any Status other than "true", in any letter case, also leaves the list
                        // and totals as they were.
                        if (Status.equalsIgnoreCase("true")) {

                            productList = new ArrayList<>();
                            JSONArray dataarr = json.getJSONArray("DATA");
                            // Only the first TOTAL entry is used; an empty TOTAL array makes
                            // getJSONObject throw a JSONException, which is caught below before
                            // any field is filled.
                            JSONArray Total = json.getJSONArray("TOTAL");
                            JSONObject to_obj = Total.getJSONObject(0);
                            String vehicles_t = to_obj.getString("TVHS");
                            String trips_t = to_obj.getString("TTPS");
                            String weight_t = to_obj.getString("TNWT");

                            t_trips.setText(trips_t);
                            t_trucks.setText(vehicles_t);
                            t_weight.setText(weight_t);

                            // Each DATA row becomes one model; for example a row with ZN "North",
                            // VHS "4", TPS "9" gives a list item for North with 4 trucks and 9
                            // trips.
                            for (int i=0; i < dataarr.length();i++){
                                SMCWeighBridgeModel model=new SMCWeighBridgeModel();
                                JSONObject dataobj = dataarr.getJSONObject(i);
                                String WB_ID = dataobj.getString("WB_ID");
                                String WB = dataobj.getString("WB");
                                String ZN = dataobj.getString("ZN");
                                String ZN_ID = dataobj.getString("ZN_ID");
                                String VHS = dataobj.getString("VHS");
                                String TPS = dataobj.getString("TPS");
                                String NWT = dataobj.getString("NWT");

                                model.setName(WB);
                                model.setID(WB_ID);
                                model.setZoneId(ZN_ID);
                                model.setZoneName(ZN);
                                model.setNoofTrucks(VHS);
                                model.setNoOfTrips(TPS);
                                model.setNetWeight(NWT);
                                productList.add(model);



                                if(!MSG.contains("Data received")) {
                                    Toast.makeText(SMCZoneListActivity.this, MSG, Toast.LENGTH_SHORT).show();

                                }

                            }



                            // A fresh adapter is built on each successful reply and replaces any
                            // earlier one on the RecyclerView.
                            SMCZoneAdapter adapter = new SMCZoneAdapter(SMCZoneListActivity.this) {
                                @Override
                                public void getSelectedRowDetail(String zoneId,
                                                                 String zoneName) {
                                    Intent i = new Intent(SMCZoneListActivity.this, SMCWardListActivity.class);
                                    // The ward screen receives the weighbridge id taken from this
                                    // activity's Intent plus the zone id of the tapped row.
                                    i.putExtra("wb_id",wb_id);
                                    i.putExtra("zone_id",zoneId);

                                    startActivity(i);

                                }

                            };
                            for (SMCWeighBridgeModel model : productList) {


                                adapter.addItem(model);
                            }

                            list1.setAdapter(adapter);

                        }

                    } catch (JSONException e) {
                        // A malformed reply or a missing key is only logged, and whatever is
                        // already on screen stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        };

        NetworkAvailability manager=NetworkAvailability.getInstance();
        // The task is started only when a network connection is reported; otherwise the user is
        // asked to turn on mobile data and nothing is requested.
        if(manager.checkNetworkStatus(SMCZoneListActivity.this)){
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this,"Please start gprs!",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
    }

}
