/*
 * Shows a paged list of vehicle alert rows fetched from a web service, with a search box that
 * limits results to a typed vehicle registration. onCreate wires the views and an infinite-scroll
 * adapter, and both the adapter's page callback and the search button call
 * getVehicleAvailabiltyList, which builds one AsyncTask per page. That task reads saved filter and
 * sort settings on the main thread and turns them into request codes. It then calls the API in the
 * background, parses the JSON reply back on the main thread and appends its rows to the adapter.
 * The field COUNT carries the page number between these calls: a search resets it to 1 and each
 * successful page raises it by one.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.recyclerview.widget.RecyclerView;

import ca.weixiao.widget.InfiniteScrollListView;

import com.belbevik.myfleetvigil.adapter.AlertVehicleListAdapter;
import com.belbevik.myfleetvigil.model.RILAlertDataModel;
import com.belbevik.myfleetvigil.model.RILAlertListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.omnitalk.infinitescroll.AlertDemoListAdapter;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertVehicleList extends Activity implements
        AdapterView.OnItemSelectedListener  {

    private Context context;
    private TextView title;
    private AlertVehicleListAdapter adapter;
    private RecyclerViewSkeletonScreen skeletonScreen;
    private ArrayList<RILAlertListModel> productList = new ArrayList<RILAlertListModel>();
    private AsyncTask<Object, Object, Object> fetchAsyncTask;
    /**
     * Taken from the launching intent's "listType" extra and shown as the title. It stays empty
     * when the intent has no extras, and it fills two parameters of every request.
     */
    private String list_type="";
    private Resources resources;
    private TextView count;
    /**
     * sortby and orderByValue are written on the main thread before each fetch and read in the
     * background, where they become orderByType and sorttype.
     */
    public String sortby, orderByType, orderByValue, sorttype;
    private RadioGroup radioGroup;
    private RadioButton sparRadioBtn,allRradioBtn,notAvailradioBtn,availablRradioBtn;
    private ImageView back;
    private ImageButton searchbtn;
    private Button get_btn;
    private String searchType;
    private RecyclerView listFreeVehicle;
    /**
     * Search text sent with every page request. It is re-read from eRtoName only when the search
     * button is pressed, so later scroll-driven pages keep the last searched value.
     */
    private String rtoName="";
    public EditText eRtoName;
    private EditText eRtoTpmName;




    /**
     * Page number sent to the API as text, starting at 1. It is raised only after a reply with
     * Status TRUE, so a page that fails or returns another status is asked for again with the same
     * number on the next fetch.
     */
    int COUNT = 1;
    /**
     * Turns RecyclerView scroll events into four hook methods with empty bodies that subclasses
     * override. onScrolled is final, so subclasses cannot change the order of the checks.
     */
    public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {


        public void onScrolledUp() {}

        public void onScrolledDown() {}

        public void onScrolledToTop() {}

        public void onScrolledToBottom() {
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Edge checks come before direction. A list that cannot scroll at all reports top, and
            // a scroll that reaches either end reports that edge instead of up or down. A dy of 0
            // away from both edges calls no hook.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom();

            } else if (dy < 0) {
                onScrolledUp();

            } else if (dy > 0) {

                onScrolledDown();
            }

        }

    }

    /**
     * In the shown code this field is set only here, so onPostExecute always takes the
     * add-to-bottom branch.
     */
    private InfiniteScrollListView.LoadingMode loadingMode =
            InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
    private AlertDemoListAdapter demoListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_vehicle_list);

        context = this;
        title = (TextView) findViewById(R.id.tvTitle);
        count = (TextView)findViewById(R.id.count);
        resources = context.getResources();
        eRtoName = (EditText) findViewById(R.id.eRtoTpmName);
        searchbtn= (ImageButton) findViewById(R.id.searchbtn);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            list_type = (String) extras.get("listType");
            title.setText(list_type);
        }
        InfiniteScrollListView listview = (InfiniteScrollListView)findViewById(R.id
                .vehicle_list_view_new);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back=(ImageView)findViewById(R.id.backbtn);

        listview.setLoadingMode(loadingMode);
        listview.setLoadingView(View.inflate(context, R.layout
                .loading_view_demo, null));
        listview.setDividerHeight(4);



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                rtoName= eRtoName.getText().toString();
                // A non-empty search marks the end of the list before the first filtered page is
                // fetched. onPostExecute calls notifyHasMore again after adding rows, so paging
                // resumes once a page arrives.
                if(!rtoName.equalsIgnoreCase("")){
                    COUNT = 1;
                    demoListAdapter.clearEntries();

                    demoListAdapter.notifyEndOfList();


                    getVehicleAvailabiltyList();
                }
                else{
                    COUNT = 1;
                    demoListAdapter.clearEntries();

                    demoListAdapter.notifyHasMore();
                    getVehicleAvailabiltyList();
                    eRtoName.setText("");
                }


            }
        });

        // demoListAdapter is assigned inside the call so the anonymous listener can refer to it.
        // The adapter calls back into this listener for another page or for a row view.
        listview.setAdapter(demoListAdapter = new AlertDemoListAdapter(new AlertDemoListAdapter
                .NewPageListener() {
            @Override
            public void onScrollNext() {
                // Paging is re-opened before the fetch. getVehicleAvailabiltyList cancels any
                // fetch still running, so a quick run of page callbacks leaves only the last
                // request active.
                demoListAdapter.notifyHasMore();

                getVehicleAvailabiltyList();



            }

            @Override
            public View getInfiniteScrollListView(int pagerId, View convertView, ViewGroup
                    parent) {
                RILAlertDataModel item;


                // Used to customize the view of each item.
                // The convertView can be null.
                if (convertView == null)
                    convertView = View.inflate(context, R.layout
                            .ril_alert_list_row, null);

                // pagerId is the row position. The cast holds because onPostExecute adds only
                // RILAlertDataModel lists to the adapter.
                item = (RILAlertDataModel) demoListAdapter.getItem(pagerId);
                TextView vehicleId = (TextView) convertView.findViewById(R.id.setVehicleRto);
                TextView location = (TextView) convertView.findViewById(R.id.setPresnt);
                TextView datetime = (TextView) convertView.findViewById(R.id.setDate);
                TextView city = (TextView) convertView.findViewById(R.id.setDesc);
                TextView avalabilty = (TextView) convertView.findViewById(R.id.setAvailabity);



                SharedPreferences sharedPreferenceManager = PreferenceManager
                        .getDefaultSharedPreferences(context);



                // Each row text view takes one model field as paired here. Speed gets a " Kmph"
                // suffix, so a VEHICLE_SPEED of 42 shows as "42 Kmph".
                vehicleId.setText(item.VEHICLE_RTO_NO);
                datetime.setText(item.VEHICLE_SPEED+" Kmph");
                avalabilty.setText(item.VEHICLE_LOCATION);
                city.setText(item.DESC);
                location.setText(item.VEHICLE_GPS_DATETIME);




                return convertView;
            }
        }));

        // Clear entries.
        demoListAdapter.clearEntries();


    }
    /**
     * Fetches the page numbered COUNT using the saved filters and rtoName. It must run on the main
     * thread, because it builds and starts an AsyncTask whose callbacks touch the adapter and
     * views. Any exception while building or starting the task is swallowed silently.
     */
    public void getVehicleAvailabiltyList() {

        try{

            // A new task is built for each page because an AsyncTask runs only once. The field
            // always holds the latest task, and any earlier task still running is cancelled.
            if (fetchAsyncTask != null) {
                // cancel(true) may interrupt the background call. The cancelled task's onCancelled
                // is delivered later on the main thread. By then the field below already holds the
                // new task, so the old task does not end the list.
                fetchAsyncTask.cancel(true);
            }
            fetchAsyncTask = new AsyncTask<Object,Object,Object>(){
                String mob_number,client_id,ipAddress,profile_id,profile_role,Vendor_name,selectedAreaValue,selectedZoneValue,
                        selectedTerriValue,selectedDepotValue,selectedVehicleType;
                @Override
                protected void onPreExecute() {

                    // The adapter is locked while a page loads. This runs only when the task is
                    // executed, so an offline attempt takes no lock.
                    demoListAdapter.lock();

                    // Every setting is read here on the main thread and kept in task fields for
                    // doInBackground. A setting that was never saved falls back to the default
                    // string resource paired with its key.
                    SharedPrefrenceManager preferenceInstance = SharedPrefrenceManager.getInstance();
                    mob_number = preferenceInstance.getSavedPrefrenceValue(AlertVehicleList.this, "","Mobile_number");
                    client_id = preferenceInstance.getSavedPrefrenceValue(AlertVehicleList.this, "","client_id");
                    ipAddress = preferenceInstance.getSavedPrefrenceValue(AlertVehicleList.this, "", "server_ip_address");
                    profile_id = preferenceInstance.getSavedPrefrenceValue(AlertVehicleList.this, "", "profile_id");
                    profile_role = preferenceInstance.getSavedPrefrenceValue(AlertVehicleList.this, "", "profile_role");
                    SharedPreferences sharedPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
                    Vendor_name =
                            sharedPreferenceManager.getString(resources.getString(R.string.vendor_name_prefrence_key),
                                    resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                    selectedZoneValue =
                            sharedPreferenceManager.getString(resources.getString(R.string.zone_list_prefrence_key),
                                    resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                    selectedAreaValue =
                            sharedPreferenceManager.getString(resources.getString(R.string.area_list_prefrence_key),
                                    resources.getString(R.string.area_list_default_filter_name_prefrence_key));

                    selectedTerriValue =
                            sharedPreferenceManager.getString(resources.getString(R.string.territory_list_prefrence_key),
                                    resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                    selectedDepotValue =
                            sharedPreferenceManager.getString(resources.getString(R.string.depot_list_prefrence_key),
                                    resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
                    selectedVehicleType =
                            sharedPreferenceManager.getString(resources.getString(R.string.vehicle_type_prefrence_key),
                                    resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));


                    orderByValue =
                            sharedPreferenceManager.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),
                                    resources.getString(R.string.order_by_default_filter_name_prefrence_key));

                    sortby =
                            sharedPreferenceManager.getString(resources.getString(R.string.sorting_filter_name_prefrence_key),
                                    resources.getString(R.string.sorting_default_filter_name_prefrence_key));

                }

                @Override
                protected Object doInBackground(Object... params) {


                    Api api = new Api();

                    // Any orderByValue other than Ascending or Descending, compared
                    // case-insensitively, keeps ASC.
                    orderByType = "ASC";

                    if (orderByValue.equalsIgnoreCase("Ascending")) {
                        orderByType = "ASC";
                    }
                    else if (orderByValue.equalsIgnoreCase("Descending")) {
                        orderByType = "DESC";
                    }

                    // Sort codes: "Date time" gives 0, "Idle Time" gives 1 and "Speed" gives 2.
                    // Any other value falls back to 0, the same as date time.
                    sorttype = "0";
                    if (sortby.equalsIgnoreCase("Date time")) {
                        sorttype = "0";
                    }
                    else if (sortby.equalsIgnoreCase("Idle Time")) {
                        sorttype = "1";
                    }
                    else if (sortby.equalsIgnoreCase("Speed")) {
                        sorttype = "2";
                    }


                    // The call runs off the main thread, and its string result is handed to
                    // onPostExecute. COUNT goes as text, so page 3 is sent as "3".
                    String result =  api.getVehicleAvailabilityV4(ipAddress,client_id,mob_number,selectedZoneValue,selectedAreaValue,selectedTerriValue
                            ,profile_id,profile_role,selectedDepotValue,selectedVehicleType,Vendor_name,list_type,list_type,orderByType
                            ,sorttype,String.valueOf(COUNT),rtoName,context);
                    return result;
                }

                @Override
                protected void onPostExecute(Object s){
                    super.onPostExecute(s);
                    JSONObject jsonObject = null;
                    String status = null;
                    String msg = null;
                    try{

                        // A null result ends paging and asks the user to retry. A later search or
                        // page callback re-opens paging through notifyHasMore.
                        if (isCancelled() || s == null) {
                            demoListAdapter.notifyEndOfList();
                            Constant.showToast(context, "Please try again.");

                        } else {

                            // A reply that is not valid JSON, or that lacks Status or MSG, throws
                            // JSONException. That exception is only printed, leaving the list and
                            // COUNT unchanged.
                            jsonObject = new JSONObject((String) s);
                            status = jsonObject.getString("Status");
                            msg = jsonObject.getString("MSG");

                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            if (status.equalsIgnoreCase("TRUE")) {


                                // DATA is parsed here into models that are copied into
                                // productList. It is parsed again below for the adapter, so the
                                // two lists hold separate objects built from the same array.
                                RILAlertDataModel dataModel = new RILAlertDataModel();
                                ArrayList<RILAlertDataModel> objects = dataModel.getModels(jsonObject
                                        .getJSONArray("DATA"));
                                RILAlertListModel vehicleListModel = null;
                                for (int i=0;i<objects.size();i++){
                                    vehicleListModel = new RILAlertListModel();
                                    vehicleListModel.setRtoname(objects.get(i).VEHICLE_RTO_NO);
                                    vehicleListModel.setSpeed(objects.get(i).VEHICLE_SPEED);
                                    vehicleListModel.setLoc(objects.get(i).VEHICLE_LOCATION);
                                    vehicleListModel.setDesc(objects.get(i).DESC);
                                    vehicleListModel.setDate(objects.get(i).VEHICLE_GPS_DATETIME);

                                    productList.add(vehicleListModel);
                                }



                                // The total is read only with the first page, from
                                // COUNT[0].TOT_VEH, and shown under "Total". This check runs
                                // before COUNT is raised, so page 1 sets the text and later pages
                                // skip it.
                                if (COUNT == 1) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("COUNT");

                                    JSONObject data = jsonArray.getJSONObject(0);
                                    String tot_veh = data.getString("TOT_VEH");
                                    count.setText("Total\n" + tot_veh);
                                }

                                COUNT++;

                                List<RILAlertDataModel> objects1 = (List<RILAlertDataModel>) dataModel.getModels(jsonObject
                                        .getJSONArray("DATA"));





                                if (loadingMode ==
                                        InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
                                    demoListAdapter.addEntriesToTop(objects1);
                                    demoListAdapter.notifyHasMore();
                                } else {
                                    demoListAdapter.addEntriesToBottom(objects1);
                                    demoListAdapter.notifyHasMore();
                                }

                                // An empty DATA array overrides the notifyHasMore just made and
                                // ends paging. A page with no rows is therefore what marks the
                                // list as complete.
                                if (objects1.isEmpty()) {
                                    demoListAdapter.notifyEndOfList();
                                }







                            }else if (status.equalsIgnoreCase("FALSE")) {
                                // Status FALSE shows the server's MSG. Any status other than TRUE,
                                // FALSE or Error is ignored without any message.
                                Toast.makeText(context, msg,
                                        Toast.LENGTH_LONG).show();
                            }
                            else if (status.equalsIgnoreCase("Error")) {
                                Toast.makeText(context, "Error,Please try again later!",
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                protected void onCancelled() {
                    // A cancelled fetch that is still the latest marks the end of the list so
                    // scrolling asks for no more pages.
                    if (fetchAsyncTask == this) {
                        demoListAdapter.notifyEndOfList();
                    }
                }
            };

            try {
                // Without a network the task is never executed, but it stays in fetchAsyncTask,
                // and the next call cancels and replaces it.
                if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                    fetchAsyncTask.execute();
                } else {
                    Constant.showToast(context, "No Internet Connection,Please try Again later");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Calls the adapter's onScrollNext on every resume, including the first one right after
        // onCreate cleared the entries. COUNT is not reset here, so any page requested from this
        // point uses the current page number.
        demoListAdapter.onScrollNext();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
