/*
 * Shows a list of vehicles with their availability, loaded from a server using filters passed in
 * through the launching intent. onCreate copies those extras into string fields, wires the back
 * and search buttons and starts the first load. getVehicleAvailabiltyList wraps one request in a
 * Task. Its backgroundTask turns saved sort preferences into order and sort codes and calls Api
 * with the current fields. Its onPostExecute parses the JSON reply into SMCSearchingVehicleModel
 * rows and shows them through a fresh adapter. The search button and the adapter's refresh
 * callback both re-run that load, and the shared rtoOrTpmName field carries the name filter
 * between them.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.VehicleAvailabilityAdapter;
import com.belbevik.myfleetvigil.model.SMCSearchingVehicleModel;
import com.belbevik.myfleetvigil.model.VehicleAvailablityModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request filters are held as fields and read when each load is built, so changing a field
 * before calling getVehicleAvailabiltyList changes the next request.
 */
public class SMCTPMAvailability extends AppCompatActivity  implements AdapterView.OnItemSelectedListener {
    RadioButton availablRradioBtn;
    RadioButton notAvailradioBtn;
    RadioButton sparRadioBtn;
    RadioButton allRradioBtn;
    RadioGroup radioGroup;
    EditText eRtoTpmName;
    ImageView back;
    RecyclerView listFreeVehicle;
    /**
     * Filter values sent with every request. All start empty, and only rtoOrTpmName changes after
     * onCreate, set by the search button and the refresh callback.
     */
    String zoneId="",vendorId="",isavailable="",tpmStatus="",vehicleTpmStatus="",rtoOrTpmName="",list_type="",ward_id="",is_free="";
    List<SMCSearchingVehicleModel> productList;
    private Context context;
    VehicleAvailabilityAdapter adapter;
    ImageButton searchbtn;
    Button get_btn;
    String trip_id = "";
    Resources resources;
    /**
     * Set inside backgroundTask on each load from preference text, then passed to the API. They
     * hold "ASC" or "DESC", and "0" to "2".
     */
    String orderByType,sorttype,searchType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smc_tpmavailability);
        // Kept so the anonymous listener, Task and adapter classes can reach the activity as a
        // Context.
        this.context = this;
        Bundle extras = getIntent().getExtras();
        resources = context.getResources();
        // Bundle.get returns null for an absent key, so a missing extra replaces the empty default
        // with null. Only "free" is checked first, which keeps is_free empty when it is absent.
        if (extras != null)
        {
            zoneId = (String) extras.get("zone");
            vendorId = (String) extras.get("vendor");
            isavailable = (String) extras.get("isavailable");
            tpmStatus = (String) extras.get("tpmStatus");
            vehicleTpmStatus = (String) extras.get("vehicleTpmStatus");
            list_type = (String) extras.get("listType");
            ward_id = (String) extras.get("ward_id");
            if (extras.get("free") != null) {
                is_free = (String) extras.get("free");
            }
        }

        back = (ImageView) findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        eRtoTpmName = (EditText) findViewById(R.id.eRtoTpmName);
        searchbtn = (ImageButton) findViewById(R.id.searchbtn);
        listFreeVehicle = (RecyclerView) findViewById(R.id.listFreeVehicle);
        // Fixed size tells RecyclerView that content changes don't resize the view itself, so it
        // can skip a full layout pass.
        listFreeVehicle.setHasFixedSize(true);
        LinearLayoutManager mLayoutManagerold = new LinearLayoutManager(context);
        mLayoutManagerold.setOrientation(LinearLayoutManager.VERTICAL);
        listFreeVehicle.setLayoutManager(mLayoutManagerold);

        // The first load uses an empty name filter, because rtoOrTpmName is only set later by the
        // search button or the refresh callback.
        getVehicleAvailabiltyList();
        // reload the list filtered by the entered RTO or TPM name
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rtoOrTpmName = eRtoTpmName.getText().toString();
                getVehicleAvailabiltyList();
            }
        });
    }


    /**
     * Each call builds and starts a new Task, so preference values are read again every time and a
     * changed sort setting applies to the next reload. Any exception thrown while building or
     * starting the Task is swallowed.
     */
    public void getVehicleAvailabiltyList() {
        try
        {
            Task getVehicleList = new Task(this, "Loading..", "Please wait", false) {
                // These initializers run when the anonymous Task is constructed, before execute,
                // so they capture the stored credentials, profile and server address at that
                // moment.
                private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                final String mob_number = prefrence.getSavedPrefrenceValue(SMCTPMAvailability.this, "","Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(SMCTPMAvailability.this, "","client_id");
                final  String ipAddress = prefrence.getSavedPrefrenceValue(SMCTPMAvailability.this, "", "server_ip_address");
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String profile_id =  prefrence.getSavedPrefrenceValue(SMCTPMAvailability.this, "","profile_id");
                String profile_role =  prefrence.getSavedPrefrenceValue(SMCTPMAvailability.this, "","profile_role");

                // Both settings are read under resource-string keys, with a resource string as the
                // default when nothing is stored.
                String orderByValue = pref.getString(resources.getString(R.string.order_by_filter_name_prefrence_key), resources.getString(R.string.order_by_default_filter_name_prefrence_key));
                String sortby = pref.getString(resources.getString(R.string.sorting_filter_name_prefrence_key), resources.getString(R.string.sorting_default_filter_name_prefrence_key));

                @Override
                public Object backgroundTask(Object... params) throws Exception {
                    Api api = new Api();
                    // Defaults to ASC, so any stored text other than "Ascending" or "Descending"
                    // (matched ignoring case) sorts ascending. For example, "descending" yields
                    // DESC.
                    orderByType="ASC";
                    if (orderByValue.equalsIgnoreCase("Ascending")) {
                        orderByType="ASC";
                    } else if (orderByValue.equalsIgnoreCase("Descending")) {
                        orderByType="DESC";
                    }
                    // Maps the sort label to a code: "Date time" gives "0", "Idle Time" gives "1"
                    // and "Speed" gives "2". Unknown labels fall back to "0".
                    sorttype="0";
                    if (sortby.equalsIgnoreCase("Date time")) {
                        sorttype="0";
                    } else if (sortby.equalsIgnoreCase("Idle Time")) {
                        sorttype="1";
                    } else if (sortby.equalsIgnoreCase("Speed")) {
                        sorttype="2";
                    }
                    // Every filter field is sent as it stands at this moment, including
                    // rtoOrTpmName from the last search or refresh.
                    return api.getVehicleAvailabilityV2(ipAddress,client_id,mob_number,zoneId,
                            rtoOrTpmName,isavailable,profile_id,profile_role,
                            vehicleTpmStatus,tpmStatus,vendorId,ward_id,list_type,orderByType,sorttype, context);
                }
                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // The reply is cast to String and parsed. Because MSG is read before Status is
                    // tested, a reply lacking either key throws JSONException, which is only
                    // printed, and the list stays unchanged.
                    String o = (String) result;
                    try {
                        JSONObject obj = new JSONObject(o);
                        String status = obj.getString("Status");
                        String msg = obj.getString("MSG");
                        // Status values are matched ignoring case. Any value other than TRUE,
                        // FALSE or Error does nothing.
                        if (status.equalsIgnoreCase("TRUE")) {
                            // A new list replaces the previous one on each successful load, so
                            // rows from an earlier filter are never mixed in.
                            productList = new ArrayList<>();
                            VehicleAvailablityModel availablityModel = new VehicleAvailablityModel();
                            ArrayList<VehicleAvailablityModel> productArrayList = availablityModel.getModels(obj.getJSONArray("DATA"));
                            int vehicleRowCount = productArrayList.size();
                            int vehicleCount = productArrayList.size();
                            // COUNT must be a non-empty array holding all eight keys. Otherwise
                            // getJSONObject or getString throws, and the branch aborts before the
                            // adapter is set.
                            JSONArray countArray = obj.getJSONArray("COUNT");
                            JSONObject countObject = countArray.getJSONObject(0);
                            String TOTAL = countObject.getString("TOTAL");
                            String AVLBL = countObject.getString("AVLBL");
                            String NOT_AVLBL = countObject.getString("NOT_AVLBL");
                            String SPARE = countObject.getString("SPARE");
                            String AVLBL_PRESENT = countObject.getString("AVLBL_PRESENT");
                            String AVLBL_PENDING = countObject.getString("AVLBL_PENDING");
                            String SPARE_PRESENT = countObject.getString("SPARE_PRESENT");
                            String SPARE_PENDING = countObject.getString("SPARE_PENDING");
                            // Copies each parsed row into the display model one to one. is_free
                            // comes from the intent, so every row gets the same value.
                            for (int i =0 ; i < productArrayList.size(); i++){
                                SMCSearchingVehicleModel smcSearchingVehicleModel=new SMCSearchingVehicleModel();
                                smcSearchingVehicleModel.setRtoname(productArrayList.get(i).VEHICLE_RTO_NO);
                                smcSearchingVehicleModel.setTpmname(productArrayList.get(i).TPM_NAME);
                                smcSearchingVehicleModel.setVEHICLE_GPS_DATETIME(productArrayList.get(i).VEHICLE_GPS_DATETIME);
                                smcSearchingVehicleModel.setZONE_NAME(productArrayList.get(i).ZONE_NAME);
                                smcSearchingVehicleModel.setIS_AVLBL(productArrayList.get(i).IS_AVLBL);
                                smcSearchingVehicleModel.setVehicle_ID(productArrayList.get(i).VEHICLE_ID);
                                smcSearchingVehicleModel.setIS_Present(productArrayList.get(i).IS_PRESENT);
                                smcSearchingVehicleModel.setVendor(productArrayList.get(i).VNAME);
                                smcSearchingVehicleModel.setStart_Time(productArrayList.get(i).FROM_DATE);
                                smcSearchingVehicleModel.setSpare_RTO_no(productArrayList.get(i).SPARE_RTO_NO);
                                smcSearchingVehicleModel.setTrip_id(productArrayList.get(i).TRIP_ID);
                                smcSearchingVehicleModel.setSpare_vehicle_id(productArrayList.get(i).SPARE_VEHICLE_ID);
                                smcSearchingVehicleModel.setIs_free(is_free);
                                productList.add(smcSearchingVehicleModel);
                            }
                            // A new adapter is built on each load. onRefreshList is the hook
                            // through which the adapter asks the activity to reload, passing a
                            // trip id and a code.
                            VehicleAvailabilityAdapter availabilityAdapter = new VehicleAvailabilityAdapter(context, productList){
                                @Override
                                public void onRefreshList(String trip_id, String ud) {
                                    // For "P" or "U" the search box and rtoOrTpmName are cleared,
                                    // so the reload runs without a name filter.
                                    String str = eRtoTpmName.getText().toString();
                                    if (ud.equalsIgnoreCase("P")) {
                                        eRtoTpmName.setText("");
                                        rtoOrTpmName = "";
                                    } else if (ud.equalsIgnoreCase("U")) {
                                        eRtoTpmName.setText("");
                                        rtoOrTpmName = "";
                                    }
                                    // The reload runs for any code. Only for "P" or "U" is the
                                    // name filter dropped first; otherwise the current
                                    // rtoOrTpmName is kept.
                                    getVehicleAvailabiltyList();
                                }
                            };
                            // Setting a new adapter replaces the whole list rather than updating
                            // rows in place.
                            listFreeVehicle.setAdapter(availabilityAdapter);
                        }
                        else if (status.equalsIgnoreCase("FALSE")){
                            // FALSE shows the server's own MSG text.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                        else if (status.equalsIgnoreCase("Error")){
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            getVehicleList.execute();
        }catch (Exception e)
        {

        }
    }

    /**
     * Required by OnItemSelectedListener. No selection is handled here, so both callbacks are
     * empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
