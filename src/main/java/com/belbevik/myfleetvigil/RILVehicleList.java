/*
 * Shows a list of vehicles for one category, picked through the "listType" intent extra. onCreate
 * sets a title for that category, maps some categories to the code the server expects, shows a
 * loading skeleton and asks for the first page of data. The two request methods read the saved
 * login and filter values, turn the order and sort choices into codes, and call
 * getVehicleAvailabilityV4 with list_type and rtoName. On a "TRUE" status each returned row
 * becomes a RILChartListModel, and a new adapter replaces the list. The search button picks the
 * search method when the text box holds text, and the plain method when it is empty.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.RILVehicleListAdapter;
import com.belbevik.myfleetvigil.model.RILChartListModel;
import com.belbevik.myfleetvigil.model.RILVehicleAvailablityModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both request methods share state through fields: onCreate sets list_type and the search button
 * sets rtoName, and both requests read them. The last background run writes orderByType and
 * sorttype.
 */
public class RILVehicleList extends AppCompatActivity implements  AdapterView.OnItemSelectedListener{
    RecyclerView listFreeVehicle;
    /**
     * Rows currently on screen. Every successful response builds a new list and gives it to a new
     * adapter, so earlier results are replaced and never added to.
     */
    List<RILChartListModel> productList;
    private Context context;
    /**
     * Only orderByType and sorttype get values, and a task's backgroundTask writes them. The
     * anonymous tasks declare their own orderByValue and sortby, and those hide the two fields
     * here.
     */
    public String sorttype, orderByType,sortby, orderByValue;
    Button get_btn;
    Resources resources;

    RecyclerViewSkeletonScreen skeletonScreen;
    RILVehicleListAdapter adapter;
    ImageView back;
    /**
     * Category code sent to the server. It starts empty and is set from the "listType" extra. For
     * some display labels it is then replaced with a server code: for example "At Terminal" is
     * sent as "Operational".
     */
    String list_type = "";
    /**
     * rtoName holds the search text last read by the search button. It is sent with both kinds of
     * request, so the plain list sends "" unless the button was pressed with text in the box.
     */
    String rtoName=""; TextView title,count;
    String searchType;

    EditText eRtoName,eRtoTpmName;

    ImageButton searchbtn;

    RadioGroup radioGroup;
    RadioButton allRradioBtn,availablRradioBtn,notAvailradioBtn,sparRadioBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ril_vehicle_list);
        context = this;
        title = findViewById(R.id.tvTitle);
        count = findViewById(R.id.count);
        resources = context.getResources();


        // The search text comes from the view with id eRtoTpmName, and it is stored in eRtoName.
        eRtoName=findViewById(R.id.eRtoTpmName);
        searchbtn = findViewById(R.id.searchbtn);
        // Keeps the keyboard closed on entry, even though the screen holds a text box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With no extras, list_type stays "" and the title keeps its layout text. With extras, the
        // "listType" value must be a String, because it is cast and then compared.
        Bundle b = getIntent().getExtras();
        if(b!=null)
        {
            list_type  = (String)b.get("listType");
            // The raw category is shown first. Each branch below overwrites it only on a
            // case-insensitive match, so an unknown category keeps its raw name as the title.
            title.setText(list_type);

            if (list_type.equalsIgnoreCase("Operational")) {
                title.setText("Active");
            }else if (list_type.equalsIgnoreCase("Not_Operational")){
                title.setText("Non Active");
            }else if (list_type.equalsIgnoreCase("WAITING_TO_LOAD")){
                title.setText("Empty TT's Detained >12 Hrs");
            }else if (list_type.equalsIgnoreCase("Free")){
                title.setText("Loaded TT's Detained >MGX+6Hrs");
            }else if (list_type.equalsIgnoreCase("Not_Tracked")){
                title.setText("NRD");
            }

            // The "is_filter_on" preference picks one of two label sets for the same category
            // codes. It falls back to "N" when unset, which selects the second set. Example:
            // "Live_Off_Road" reads "WITHIN ETA" when the flag is "Y", and "Live Off Route"
            // otherwise.
            String isAdani = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on");
            if(isAdani.equalsIgnoreCase("Y")){
                if (list_type.equalsIgnoreCase("Loaded")) {
                    title.setText("Waiting to Load <=12 Hrs");
                }else if (list_type.equalsIgnoreCase("Unloaded")) {
                    title.setText("Loaded <=MGX + 6Hrs");
                }else if (list_type.equalsIgnoreCase("Live_Off_Road")) {
                    title.setText("WITHIN ETA");

                }else if (list_type.equalsIgnoreCase("Off_Road_today")) {
                    title.setText("MISSED ETA");
                }else if (list_type.equalsIgnoreCase("At Terminal")) {
                    title.setText("At Terminal");
                    // Here the label and the server code differ. The title shows the label, and
                    // list_type is rewritten so the request carries "Operational". The next three
                    // branches follow the same pattern.
                    list_type = "Operational";
                }else if (list_type.equalsIgnoreCase("In Transit")) {
                    title.setText("In Transit");
                    list_type = "Not_Operational";
                }else if (list_type.equalsIgnoreCase("At RO/Consumer")) {
                    title.setText("At RO/Consumer");
                    list_type = "AT_CONSUMER";
                }else if (list_type.equalsIgnoreCase("In Return Journey")) {
                    title.setText("In Return Journey");
                    list_type = "ON_RETURN_JOURNEY";
                }else if (list_type.equalsIgnoreCase("AT_CONSUMER_DETAINED")) {
                    title.setText("Detained");
                }else if (list_type.equalsIgnoreCase("AT_CONSUMER_NORMAL_WAIT")) {
                    title.setText("Normal Wait");
                }else if (list_type.equalsIgnoreCase("IN_RETURN_GREATER_72HR")) {
                    title.setText("In Return Journey >72 Hrs & <=168 Hrs");
                }else if (list_type.equalsIgnoreCase("IN_RETURN_LESS_72HR")) {
                    title.setText("In Return Journey <= 72 Hrs");
                }
            } else
            {
                if (list_type.equalsIgnoreCase("Loaded")) {
                    title.setText("Loaded");
                }else if (list_type.equalsIgnoreCase("Unloaded")) {
                    title.setText("Unloaded");
                }else if (list_type.equalsIgnoreCase("Live_Off_Road")) {
                    title.setText("Live Off Route");
                }else if (list_type.equalsIgnoreCase("Off_Road_today")) {
                    title.setText("Live On Route");
                }else if (list_type.equalsIgnoreCase("At Terminal")) {
                    title.setText("At Terminal");
                    list_type = "Operational";
                }else if (list_type.equalsIgnoreCase("In Transit")) {
                    title.setText("In Transit");
                    list_type = "Not_Operational";
                }else if (list_type.equalsIgnoreCase("At RO/Consumer")) {
                    title.setText("At RO/Consumer");
                    list_type = "AT_CONSUMER";
                }else if (list_type.equalsIgnoreCase("In Return Journey")) {
                    title.setText("In Return Journey");
                    list_type = "ON_RETURN_JOURNEY";
                }
            }


        }


        back = findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and goes back to the one that opened it.
                finish();
            }
        });



        listFreeVehicle = findViewById(R.id.listFreeVehicle);
        // The list's own size does not change with its content, so the RecyclerView can skip a
        // re-layout when rows change.
        listFreeVehicle.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listFreeVehicle.setLayoutManager(linearLayoutManager);


        // Shows placeholder rows from layout_default_item_skeleton until data arrives. Only a
        // "TRUE" response hides them, so after a "FALSE", "Error" or parse failure the
        // placeholders stay on screen.
        skeletonScreen = Skeleton.bind(listFreeVehicle)
                .adapter(adapter)
                .load(R.layout.layout_default_item_skeleton)
                .duration(1000)
                .show();
        skeletonScreen.show();

        // Starts the first request right after the skeleton is shown. rtoName is still "" at this
        // point.
        getVehicleAvailabiltyList();


        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the box on every press, so a cleared box brings back the plain list. Both
                // paths send the new rtoName.
                rtoName = eRtoName.getText().toString();

                if (!rtoName.equalsIgnoreCase("")) {
                    getVehicleAvailabiltyListSEARCH();
                } else {
                    getVehicleAvailabiltyList();
                }
            }
        });

    }

    /**
     * Loads the list for list_type and the saved filters and shows it. A dialog titled "Loading.."
     * is passed to Task. Pressing search with an empty box calls this again.
     */
    public void getVehicleAvailabiltyList() {
        // Any exception thrown while the task is built or started is caught and dropped. In that
        // case no message appears, and the skeleton stays.
        try {
            new Task(this, "Loading..", "Please wait", false) {
                // These initializers run when the anonymous task is created, before execute. The
                // request therefore uses the login and filter values saved at the moment of the
                // call; changes made later do not affect a request already started.
                private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                final String mob_number = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "server_ip_address");
                String profile_id = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "profile_id");
                String profile_role = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "profile_role");


                // Each filter is read from the default shared preferences under a key kept in
                // string resources. When a filter has never been saved, the matching default-value
                // resource is used.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String Vendor_name = pref.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                String selectedZoneValue = pref.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String selectedAreaValue = pref.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String selectedTerriValue = pref.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String selectedDepotValue = pref.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
                String selectedVehicleType = pref.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));
                String orderByValue = pref.getString(resources.getString(R.string.order_by_filter_name_prefrence_key), resources.getString(R.string.order_by_default_filter_name_prefrence_key));
                String sortby = pref.getString(resources.getString(R.string.sorting_filter_name_prefrence_key), resources.getString(R.string.sorting_default_filter_name_prefrence_key));

                @Override
                public Object backgroundTask(Object... param) throws Exception {
                    Api webservice = new Api();

                    // "Descending" gives "DESC". Every other value, "Ascending" included, gives
                    // "ASC".
                    orderByType = "ASC";
                    if (orderByValue.equalsIgnoreCase("Ascending")) {
                        orderByType = "ASC";
                    } else if (orderByValue.equalsIgnoreCase("Descending")) {
                        orderByType = "DESC";
                    }

                    // The sort label maps to a numeric code: "Date time" gives "0", "Idle Time"
                    // gives "1", and "Speed" gives "2". An unknown label keeps "0".
                    sorttype = "0";
                    if (sortby.equalsIgnoreCase("Date time")) {
                        sorttype = "0";
                    } else if (sortby.equalsIgnoreCase("Idle Time")) {
                        sorttype = "1";
                    } else if (sortby.equalsIgnoreCase("Speed")) {
                        sorttype = "2";
                    }

                    // The fixed arguments "-" and "1" are sent on every request, and both request
                    // methods pass them the same way. rtoName is also sent here, so after an empty
                    // search this request carries "".
                    String result = webservice.getVehicleAvailabilityV4(ipAddress, client_id, mob_number,
                            selectedZoneValue,
                            selectedAreaValue,
                            selectedTerriValue,
                            profile_id,
                            profile_role,
                            selectedDepotValue,
                            selectedVehicleType,
                            Vendor_name,
                            "-",
                            list_type,
                            orderByType,
                            sorttype,
                            "1",
                            rtoName,
                            context);

                    return result;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // The result is cast to String and parsed as a JSON object. Text that is not a
                    // JSON object ends in the JSONException handler below.
                    String responceObj = (String) result;
                    try {
                        org.json.JSONObject resp = new org.json.JSONObject(responceObj);
                        // getString throws JSONException when "Status" or "MSG" is absent. The
                        // catch below then logs it and shows an error message, and the skeleton
                        // stays.
                        final String status = resp.getString("Status");
                        String msg = resp.getString("MSG");
                        // Only "TRUE" builds the list. "FALSE" shows the server's MSG, and "Error"
                        // shows a fixed message; both compare without regard to case. Any other
                        // status changes nothing on screen.
                        if (status.equalsIgnoreCase("TRUE")) {

                            skeletonScreen.hide();
                            productList = new ArrayList<>();
                            RILVehicleAvailablityModel model = new RILVehicleAvailablityModel();


                            // The plain list shows the server's MSG even on success. The search
                            // method does not.
                            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                            // The "DATA" array must be present, or getJSONArray throws and the
                            // generic error message appears. Every parsed row is copied field by
                            // field into a display model.
                            ArrayList<RILVehicleAvailablityModel> freeVehicleModels = RILVehicleAvailablityModel.getModels(resp.getJSONArray("DATA"));
                            for (int i = 0; i < freeVehicleModels.size(); i++) {
                                RILChartListModel cModel = new RILChartListModel();
                                cModel.setRtoname(freeVehicleModels.get(i).VEHICLE_RTO_NO);
                                cModel.setSpeed(freeVehicleModels.get(i).VEHICLE_SPEED);
                                cModel.setGpsDTTM(freeVehicleModels.get(i).VEHICLE_GPS_DATETIME);
                                cModel.setZname(freeVehicleModels.get(i).ZONE_NAME);
                                cModel.setVname(freeVehicleModels.get(i).VNAME);
                                cModel.setVid(freeVehicleModels.get(i).VEHICLE_ID);
                                cModel.setLoc(freeVehicleModels.get(i).VEHICLE_LOCATION);
                                cModel.setAname(freeVehicleModels.get(i).ANAME);
                                cModel.setTname(freeVehicleModels.get(i).TNAME);
                                cModel.setDname(freeVehicleModels.get(i).DNAME);

                                //Only for adani
                                String company_credential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
                                if (company_credential.equalsIgnoreCase("ADANI")) {
                                    cModel.setDriverName(freeVehicleModels.get(i).DRIVER_NAME);
                                    cModel.setdMobile(freeVehicleModels.get(i).DRIVER_MOBILE);
                                    cModel.setvType(freeVehicleModels.get(i).VEHICLE_TYPE);
                                    cModel.setBattery(freeVehicleModels.get(i).BATTERY);
                                    cModel.setIn_time(freeVehicleModels.get(i).INDTTM);
                                    cModel.setOut_time(freeVehicleModels.get(i).OUTDTTM);
                                }

                                productList.add(cModel);
                                // The total is written once per added row and ends at the final
                                // size. For example, 3 rows leave "Total\n3". It is written again
                                // after the loop, so an empty DATA array shows a zero total.
                                count.setText("Total\n"+String.valueOf(productList.size()));
                            }
                            count.setText("Total\n"+String.valueOf(productList.size()));
                            // A new adapter is created for every success. Its onRefreshList has no
                            // body, so if the adapter calls it, nothing reloads; reloading goes
                            // through the request methods.
                            RILVehicleListAdapter vehicleListAdapter = new RILVehicleListAdapter(context, productList) {
                                @Override
                                public void onRefreshList(String action, String tt_id) {

                                }
                            };
                            // Replacing the adapter shows the new rows. The skeleton was already
                            // hidden above, once the status was confirmed.
                            listFreeVehicle.setAdapter(vehicleListAdapter);

                        } else if (status.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Covers missing keys, a wrong JSON type, and text that is not JSON. The
                        // stack trace is printed and a fixed message is shown.
                        e.printStackTrace();
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Runs the same request as getVehicleAvailabiltyList, but only when the search box is not
     * empty, so rtoName carries the typed text. The one other difference is that success shows no
     * MSG toast.
     */
    public void getVehicleAvailabiltyListSEARCH() {
        try {
            new Task(this, "Loading..", "Please wait", false) {
                // As in the plain list, these values are read when the task is created, so each
                // search uses the filters saved at the moment of the press.
                private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                final String mob_number = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "Mobile_number");
                final String client_id = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "client_id");
                final String ipAddress = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "server_ip_address");
                String profile_id = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "profile_id");
                String profile_role = prefrence.getSavedPrefrenceValue(RILVehicleList.this, "", "profile_role");


                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String Vendor_name = pref.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                String selectedZoneValue = pref.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String selectedAreaValue = pref.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String selectedTerriValue = pref.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String selectedDepotValue = pref.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
                String selectedVehicleType = pref.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));
                String orderByValue = pref.getString(resources.getString(R.string.order_by_filter_name_prefrence_key), resources.getString(R.string.order_by_default_filter_name_prefrence_key));
                String sortby = pref.getString(resources.getString(R.string.sorting_filter_name_prefrence_key), resources.getString(R.string.sorting_default_filter_name_prefrence_key));
                @Override
                public Object backgroundTask(Object... param) throws Exception {
                    Api webservice = new Api();

                    // Same mapping as the plain list: "Descending" gives "DESC", and anything else
                    // gives "ASC".
                    orderByType = "ASC";
                    if (orderByValue.equalsIgnoreCase("Ascending")) {
                        orderByType = "ASC";
                    } else if (orderByValue.equalsIgnoreCase("Descending")) {
                        orderByType = "DESC";
                    }

                    // Same sort codes as the plain list: "Idle Time" gives "1", "Speed" gives "2",
                    // and any other label gives "0".
                    sorttype = "0";
                    if (sortby.equalsIgnoreCase("Date time")) {
                        sorttype = "0";
                    } else if (sortby.equalsIgnoreCase("Idle Time")) {
                        sorttype = "1";
                    } else if (sortby.equalsIgnoreCase("Speed")) {
                        sorttype = "2";
                    }

                    // The arguments match the plain request exactly. Only the value of rtoName
                    // tells the two requests apart.
                    String result = webservice.getVehicleAvailabilityV4(ipAddress, client_id, mob_number,
                            selectedZoneValue,
                            selectedAreaValue,
                            selectedTerriValue,
                            profile_id,
                            profile_role,
                            selectedDepotValue,
                            selectedVehicleType,
                            Vendor_name,
                            "-",
                            list_type,
                            orderByType,
                            sorttype,
                            "1",
                            rtoName,
                            context);
                    return result;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    String responceObj = (String) result;
                    try {
                        org.json.JSONObject resp = new org.json.JSONObject(responceObj);
                        final String status = resp.getString("Status");
                        String msg = resp.getString("MSG");
                        // On success the skeleton is hidden and the earlier rows are replaced,
                        // even when DATA is empty. MSG is shown only for a "FALSE" status.
                        if (status.equalsIgnoreCase("TRUE")) {
                            skeletonScreen.hide();
                            productList = new ArrayList<>();
                            RILVehicleAvailablityModel model = new RILVehicleAvailablityModel();
                            ArrayList<RILVehicleAvailablityModel> freeVehicleModels = RILVehicleAvailablityModel.getModels(resp.getJSONArray("DATA"));
                            for (int i = 0; i < freeVehicleModels.size(); i++) {
                                RILChartListModel cModel = new RILChartListModel();
                                cModel.setRtoname(freeVehicleModels.get(i).VEHICLE_RTO_NO);
                                cModel.setSpeed(freeVehicleModels.get(i).VEHICLE_SPEED);
                                cModel.setGpsDTTM(freeVehicleModels.get(i).VEHICLE_GPS_DATETIME);
                                cModel.setZname(freeVehicleModels.get(i).ZONE_NAME);
                                cModel.setVname(freeVehicleModels.get(i).VNAME);
                                cModel.setVid(freeVehicleModels.get(i).VEHICLE_ID);
                                cModel.setLoc(freeVehicleModels.get(i).VEHICLE_LOCATION);
                                cModel.setAname(freeVehicleModels.get(i).ANAME);
                                cModel.setTname(freeVehicleModels.get(i).TNAME);
                                cModel.setDname(freeVehicleModels.get(i).DNAME);

                                //Only for adani
                                String company_credential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
                                if (company_credential.equalsIgnoreCase("ADANI")) {
                                    cModel.setDriverName(freeVehicleModels.get(i).DRIVER_NAME);
                                    cModel.setdMobile(freeVehicleModels.get(i).DRIVER_MOBILE);
                                    cModel.setvType(freeVehicleModels.get(i).VEHICLE_TYPE);
                                    cModel.setBattery(freeVehicleModels.get(i).BATTERY);
                                    cModel.setIn_time(freeVehicleModels.get(i).INDTTM);
                                    cModel.setOut_time(freeVehicleModels.get(i).OUTDTTM);
                                }

                                productList.add(cModel);
                                // As in the plain list, the total is written again after the loop,
                                // so an empty search result shows a zero total.
                                count.setText("Total\n"+String.valueOf(productList.size()));
                            }
                            count.setText("Total\n"+String.valueOf(productList.size()));
                            // A new adapter is built here as well, again with an empty refresh
                            // callback.
                            RILVehicleListAdapter vehicleListAdapter = new RILVehicleListAdapter(context, productList) {
                                @Override
                                public void onRefreshList(String action, String tt_id) {

                                }
                            };
                            listFreeVehicle.setAdapter(vehicleListAdapter);

                        } else if (status.equalsIgnoreCase("FALSE")) {
                            // A "FALSE" search leaves the rows already on screen and the total in
                            // place.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A parse failure here behaves as in the plain list: a stack trace and a
                        // fixed message, and the rows stay unchanged.
                        e.printStackTrace();
                        Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Required by OnItemSelectedListener. The body is empty, so a selection changes nothing in
     * this activity.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Also has no body, so clearing a selection has no effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
