/*
 * Shows a paged list of vehicles from the server, lets the user filter it by the text in the
 * search box, and lets them assign a driver to any listed vehicle from a popup dialog.
 * getFreeVehicleList requests page COUNT for the current rtoName. The reply's VEHICLES become rows
 * appended to the infinite-scroll adapter, and its DRIVERS replace driverList, which feeds the
 * dialog's spinner. onResume and the adapter's page listener both start loads through
 * onScrollNext, and the adapter is locked while a load runs. assignDriver sends the chosen driver
 * for one vehicle and, on success, restarts the screen so the list reloads from page 1.
 */
package com.belbevik.myfleetvigil.BACI_Driver_Mapping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ca.weixiao.widget.InfiniteScrollListView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.AlertVehicleListAdapter;
import com.belbevik.myfleetvigil.model.DriverRFIDModel;
import com.belbevik.myfleetvigil.model.VehicleChangeListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.omnitalk.infinitescroll.DriverChangeListInfiniteScrollAdapter;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spinner in the driver dialog gets its own anonymous listener, so the two
 * OnItemSelectedListener methods at the end of this class do nothing.
 */
public class DriverChangeVehicleList extends Activity implements AdapterView.OnItemSelectedListener {
    ImageView back;
    TextView title;
    public EditText eRtoName;
    EditText eRtoTpmName;
    TextView count;
    /**
     * dMob and dRFID are written by the dialog spinner's listener, but the OK button reads the
     * spinner's selected item directly and passes those values to assignDriver.
     */
    String dMob = "";
    String dRFID = "";
    ImageButton searchbtn;
    /**
     * Holds only the rows of the most recently parsed page, because each successful fetch replaces
     * it with a new list before filling it.
     */
    ArrayList<VehicleChangeListModel> productList = new ArrayList<VehicleChangeListModel>();
    /**
     * Drivers from the most recent successful page. The dialog spinner is bound to whichever list
     * object this field holds when the dialog opens.
     */
    ArrayList<DriverRFIDModel> driverList = new ArrayList<DriverRFIDModel>();
    RecyclerViewSkeletonScreen skeletonScreen;
    /**
     * Filled from the optional "listType" intent extra and shown as the screen title.
     */
    String list_type = "";
    AlertVehicleListAdapter adapter;
    Resources resources;
    RecyclerView listFreeVehicle;
    RadioGroup radioGroup;
    String searchType;
    RadioButton allRradioBtn, availablRradioBtn, notAvailradioBtn, sparRadioBtn;
    Button get_btn;
    /**
     * Filter text sent with every page request. It changes only when the search button is pressed,
     * so later pages keep using the last searched text.
     */
    String rtoName = "";
    private Context context;
    /**
     * The most recent page-load task. onResume checks its status so that it does not start a
     * second load while one is still running.
     */
    private AsyncTask<Object, Object, Object> fetchAsyncTask;
    public String sortby;
    public String sorttype;
    public String orderByValue;
    public String orderByType;
    /**
     * One-based number of the next page to request. It advances only after a TRUE reply parses,
     * and the search button resets it to 1.
     */
    int COUNT = 1;

    private InfiniteScrollListView demoListView;
    private DriverChangeListInfiniteScrollAdapter demoListAdapter;
    /**
     * Only assigned here, so getFreeVehicleList always takes the addEntriesToBottom branch.
     */
    private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
    /**
     * Source of the saved server address, client id, vendor id and mobile number that both network
     * tasks read.
     */
    SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Reassigned to the new dialog's spinner each time a row's change-driver link is tapped.
     */
    private Spinner spinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_change_vehicle_list);
        // Must be set before any Task is built, because both tasks and the row inflation use
        // context.
        context = this;
        title = (TextView) findViewById(R.id.tvTitle);
        count = (TextView) findViewById(R.id.count);
        resources = context.getResources();
        eRtoName = (EditText) findViewById(R.id.eRtoTpmName);
        searchbtn = (ImageButton) findViewById(R.id.searchbtn);

        // Without extras, list_type stays empty and the title keeps the text from the layout.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            list_type = (String) b.get("listType");
            title.setText(list_type);
        }

        demoListView = (InfiniteScrollListView) findViewById(R.id.vehicle_list_view_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        back = (ImageView) findViewById(R.id.backbtn);
        demoListView.setLoadingMode(loadingMode);
        demoListView.setLoadingView(View.inflate(context, R.layout.loading_view_demo, null));
        demoListView.setDividerHeight(4);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener uses demoListAdapter, which is assigned further down in onCreate. Clicks
        // can arrive only after onCreate returns, so the adapter exists by then.
        searchbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Both branches restart from page 1 after clearing the rows. A non-empty filter
                // first marks the end of the list, but a successful fetch calls notifyHasMore
                // again, so that end state lasts only until the first filtered page arrives.
                rtoName = eRtoName.getText().toString();

                if (!rtoName.equalsIgnoreCase("")) {

                    COUNT = 1;
                    demoListAdapter.clearEntries();
                    demoListAdapter.notifyEndOfList();
                    getFreeVehicleList();
                } else {

                    COUNT = 1;
                    demoListAdapter.clearEntries();
                    demoListAdapter.notifyHasMore();

                    getFreeVehicleList();

                    // An empty search also clears the box, so whitespace-free empty text is sent
                    // as the filter.
                    eRtoName.setText("");
                }

            }
        });


        // The NewPageListener supplies both the next-page callback and the row views. onResume
        // also calls onScrollNext directly.
        demoListAdapter = new DriverChangeListInfiniteScrollAdapter(new DriverChangeListInfiniteScrollAdapter.NewPageListener() {
            @Override
            public void onScrollNext() {
                // Marks the list as having more before the request is made. The fetch's result
                // handling then either keeps that state or ends the list.
                demoListAdapter.notifyHasMore();

                getFreeVehicleList();
            }

            @Override
            public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
                // Row views are recycled. Every text field and the click listener are set again on
                // each bind, so a reused view never shows the previous vehicle.
                if (convertView == null) {
                    // Create a new view
                    convertView = View.inflate(context, R.layout.driver_change_list_row, null);
                }

                // get an item from the adapter
                final VehicleChangeListModel data = (VehicleChangeListModel) demoListAdapter.getItem(position);

                // update the text views to display the vehicle info
                TextView tvRegNo = (TextView) convertView.findViewById(R.id.setVehicleRto);
                TextView tvSourceName = (TextView) convertView.findViewById(R.id.setPresnt);
                TextView tvCurLocName = (TextView) convertView.findViewById(R.id.setDate);
                TextView tvInPool = (TextView) convertView.findViewById(R.id.setDesc);
                TextView tvGrName = (TextView) convertView.findViewById(R.id.setAvailabity);
                TextView tvChangeDriver = (TextView) convertView.findViewById(R.id.tvChangeDriver);

                PreferenceManager.getDefaultSharedPreferences(context);


                // populate the text views with the appropriate data from the vehicle object
                tvRegNo.setText(data.getRegNo());
                // The view ids do not match what they show: setDate holds the driver name,
                // setAvailabity the mobile number, setDesc the pool flag and setPresnt the
                // capacity.
                tvCurLocName.setText(data.getDriverName());
                tvGrName.setText(data.getMobile());
                tvInPool.setText(data.getIsPool());
                tvSourceName.setText(data.getCapacity());
                // The listener captures this row's data. Because it is re-set on every bind, a
                // recycled row acts on the vehicle it currently shows.
                tvChangeDriver.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // A new dialog is built on each tap, so no spinner state carries over
                        // between openings.
                        final Dialog dialog = new Dialog(DriverChangeVehicleList.this);

                        dialog.setContentView(R.layout.driver_change);
                        dialog.setTitle("Driver Mapping");
                        Button okButton = (Button) dialog.findViewById(R.id.okButton);
                        Button noButton = (Button) dialog.findViewById(R.id.noButton);
                        TextView regNo = (TextView) dialog.findViewById(R.id.regNo);
                        TextView currentName = (TextView) dialog.findViewById(R.id.currentName);


                        // An empty registration number or driver name is shown as "-" in the
                        // dialog, for example a vehicle with no driver shows "-" as its current
                        // name.
                        if (data.getRegNo().equalsIgnoreCase("")) {

                            regNo.setText("-");
                        } else {

                            regNo.setText(data.getRegNo());
                        }
                        if (data.getDriverName().equalsIgnoreCase("")) {

                            currentName.setText("-");
                        } else {

                            currentName.setText(data.getDriverName());
                        }
                        dialog.show();

                        // The spinner shows driverList as it was when the dialog opened. Its
                        // positions are used to index that same list when a driver is picked.
                        spinner = (Spinner) dialog.findViewById(R.id.spinner);

                        // ArrayAdapter labels each entry with the item's toString result, so the
                        // text shown for a driver depends on DriverRFIDModel.toString.
                        ArrayAdapter<DriverRFIDModel> adapter = new ArrayAdapter<DriverRFIDModel>(getApplicationContext(),
                                R.layout.spinner_item, driverList);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    // Spinner reports its initial selection once it is laid out,
                                    // so with a non-empty list dMob and dRFID hold the first
                                    // driver's values even if the user never touches it.
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                                        Gson gson = new Gson();
                                        String jsonText = spinner.getSelectedItem().toString();
                                        dMob = ((DriverRFIDModel) parent.getItemAtPosition(position)).getDriverArrDriverMob();
                                        dRFID = ((DriverRFIDModel) parent.getItemAtPosition(position)).getDriverArrRfid();
                                    }

                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                }

                        );


                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // The assignment is sent for the row's vehicle with the driver
                                // selected in this dialog, if any. The dialog closes without
                                // waiting for the reply.
                                DriverRFIDModel picked = (DriverRFIDModel) ((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItem();
                                // An empty driver list leaves the spinner with no selected item,
                                // so no request is sent.
                                if (picked != null) {
                                    assignDriver(picked.getDriverArrDriverMob(), picked.getDriverArrRfid(), data.getRegNo());
                                }
                                dialog.dismiss();
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                });

                // return the view for the given position
                return convertView;
            }
        });

        demoListView.setAdapter(demoListAdapter);

        demoListAdapter.clearEntries();


    }

    /**
     * The parameters shadow the fields of the same names. The values come from the OK button's
     * selection, and rto is the row's registration number.
     */
    private void assignDriver(final String dMob, final String dRFID, final String rto) {

        Task serverTask = new Task(context, "Assign vehicle", "Please Wait", false) {


            @Override
            public Object backgroundTask(Object... param) throws Exception {
                Api api = new Api();
                // Reads the same saved values as the page load, so the assignment goes to the same
                // server and client and vendor ids.
                String serverIP = preference.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = preference.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = preference.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String e2eMobileNo = preference.getSavedPrefrenceValue(context, "", "Mobile_number");
                // The reply is expected as a String, because onPostExecute casts it before
                // parsing.
                return api.assignDriver(e2eClientId, e2eVendorId, dMob, dRFID, rto, serverIP, context);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                String response = null;
                if (result != null) {
                    response = (String) result;
                    try {

                        // The reply must carry both "Response" and "Status". If either is missing,
                        // the JSONException is only printed and the user sees nothing.
                        JSONObject jsonObject = new JSONObject(response);

                        String responseValue = jsonObject.getString("Response");
                        String status = jsonObject.getString("Status");

                        // On TRUE the screen shows the status text, then finishes and relaunches
                        // itself with the same intent. The new instance starts with COUNT at 1, so
                        // the list reloads with the new mapping.
                        if (responseValue.equalsIgnoreCase("TRUE")) {

                            Constant.showToast(context, status);
                            finish();
                            startActivity(getIntent());

                        } else if (responseValue.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", status);
                        } else if (responseValue.equalsIgnoreCase("ERROR")) {
                            Constant.showAlertDialog(context, "ERROR", status);
                        } else {
                            Constant.showAlertDialog(context, "ALERT", status);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        // When offline, the task is built but never run, and only a toast is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            serverTask.execute(new Object[]{});

        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the next page every time the screen comes to the front, unless a page load is
        // still running. On first start COUNT is 1,
        // so this loads page 1. Later resumes request page COUNT, which adds rows after those
        // already shown. demoListAdapter must already exist here, which onCreate guarantees.
        if (fetchAsyncTask == null || fetchAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            demoListAdapter.onScrollNext();
        }
    }

    /**
     * Requests page COUNT of vehicles filtered by rtoName with the fixed type "MAPPING". The task
     * is stored in fetchAsyncTask before it runs, so onResume can see that a load is in progress.
     */
    private void getFreeVehicleList() {


        fetchAsyncTask = new Task(context, "Free vehicle", "Please Wait", false) {


            @Override
            public Object backgroundTask(Object... param) throws Exception {
                Api api = new Api();
                String serverIP = preference.getSavedPrefrenceValue(context, "", "e2e_server_ip_address");
                String e2eClientId = preference.getSavedPrefrenceValue(context, "", "e2e_client_id");
                String e2eVendorId = preference.getSavedPrefrenceValue(context, "", "e2e_vendor_id");
                String e2eMobileNo = preference.getSavedPrefrenceValue(context, "", "Mobile_number");
                // COUNT is read when the background step runs and is sent as text, so the third
                // page is requested as "3".
                return api.getFreeVehicleList_V2(e2eClientId, e2eVendorId, rtoName, e2eMobileNo, "MAPPING", String.valueOf(COUNT), serverIP, context);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                String response = null;
                if (result != null) {

                    response = (String) result;
                    try {

                        // A cancelled task ends the list and asks the user to retry instead of
                        // parsing the reply.
                        if (isCancelled() || result == null) {

                            demoListAdapter.notifyEndOfList();
                            Constant.showToast(context, "Please try again.");

                            return;
                        }

                        JSONObject jsonObject = new JSONObject(response);
                        String responseValue = jsonObject.getString("Response");
                        String status = jsonObject.getString("Status");

                        // Hides the keyboard again, since the search box may have opened it before
                        // this reply arrived.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        if (responseValue.equalsIgnoreCase("TRUE")) {
                            // New lists per page: rows already handed to the adapter stay on
                            // screen, and these fields hold only the page being parsed.
                            productList = new ArrayList<VehicleChangeListModel>();

                            driverList = new ArrayList<DriverRFIDModel>();

                            VehicleChangeListModel model = new VehicleChangeListModel();
                            DriverRFIDModel model2 = new DriverRFIDModel();


                            // Both arrays and every listed key are read with getString or
                            // getJSONArray. If any is missing, a JSONException is thrown and the
                            // whole page is dropped; the catch below ends the list and asks the
                            // user to try again, and COUNT does not advance.
                            JSONArray array = jsonObject.getJSONArray("VEHICLES");
                            JSONArray array2 = jsonObject.getJSONArray("DRIVERS");

                            // Each VEHICLES element becomes one row with five string fields, so a
                            // page of ten vehicles adds ten rows.
                            for (int i = 0; i < array.length(); i++) {

                                model = new VehicleChangeListModel();
                                JSONObject object = array.getJSONObject(i);

                                model.setRegNo(object.getString("VEHICLE_RTO_NO"));
                                model.setDriverName(object.getString("DRIVER_NAME"));
                                model.setMobile(object.getString("DRIVER_MOBILE_NO"));
                                model.setCapacity(object.getString("TOTAL_CAPACITY"));
                                model.setIsPool(object.getString("POOLACTION"));
                                productList.add(model);
                            }


                            // Each DRIVERS element becomes one spinner entry holding the mobile
                            // number, name and RFID.
                            for (int i = 0; i < array2.length(); i++) {
                                model2 = new DriverRFIDModel();
                                JSONObject object = array2.getJSONObject(i);

                                model2.setDriverArrDriverMob(object.getString("DRIVER_MOBILE_NO"));
                                model2.setDriverArrDriverName(object.getString("DRIVER_NAME"));
                                model2.setDriverArrRfid(object.getString("RFID_DETAILS"));
                                driverList.add(model2);
                            }


                            // Advanced only after both arrays parse. For example, a successful
                            // first page sets COUNT to 2, so the next onScrollNext requests "2".
                            COUNT = COUNT + 1;

                            final List<VehicleChangeListModel> new_list = productList;

                            // Rows go to the top or the bottom depending on the loading mode, and
                            // either way the adapter is told more pages may follow.
                            if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP) {
                                demoListAdapter.addEntriesToTop(new_list);
                                demoListAdapter.notifyHasMore();
                            } else {
                                demoListAdapter.addEntriesToBottom(new_list);
                                demoListAdapter.notifyHasMore();
                            }

                            // An empty page ends the list after the notifyHasMore call above, so
                            // the end state is the one that remains. COUNT has still advanced by
                            // this point.
                            if (new_list.isEmpty()) {
                                demoListAdapter.notifyEndOfList();
                            }
                        } else if (responseValue.equalsIgnoreCase("FALSE")) {
                            Toast.makeText(context, status, Toast.LENGTH_LONG).show();
                            demoListAdapter.notifyEndOfList();
                        } else if (responseValue.equalsIgnoreCase("Error")) {
                            Toast.makeText(context, "Error,Please try again later!", Toast.LENGTH_LONG).show();
                            demoListAdapter.notifyEndOfList();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        demoListAdapter.notifyEndOfList();
                        Constant.showToast(context, "Please try again.");
                    }


                } else {
                    // A null result is treated as a network failure: paging stops and a retry
                    // message is shown.
                    demoListAdapter.notifyEndOfList();
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }

            @Override
            protected void onCancelled() {
                demoListAdapter.notifyEndOfList();
            }


        };

        // The adapter is locked only when a request actually starts. Offline, it keeps whatever
        // state onScrollNext or the search button gave it, and a toast is shown.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            demoListAdapter.lock();
            fetchAsyncTask.execute(new Object[]{});

        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A RecyclerView scroll listener that reports one event per scroll callback, checked in this
     * order: at top, at bottom, moving up, moving down. A list too short to scroll cannot move
     * either way, so every event reports top. A callback with dy of 0 away from both ends reports
     * nothing.
     */
    public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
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

        /**
         * These four hooks do nothing by default, so a subclass overrides only the ones it needs.
         */
        public void onScrolledUp() {
        }

        public void onScrolledDown() {
        }

        public void onScrolledToTop() {
        }

        public void onScrolledToBottom() {
        }
    }

    /**
     * This listener method and onNothingSelected below are empty. Spinner selections are handled
     * by the dialog's own listener.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
