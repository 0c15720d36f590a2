/*
 * Shows a per-zone POI summary for one chosen day and opens a per-zone drill-down when a row is
 * tapped. onCreateView binds the views, puts today's date in the date label and sends the first
 * POI-SUMMARY request. The report icon sends the request again with the current search text and
 * date. newData runs the request through Task, then turns the JSON rows into models, fills a fresh
 * adapter and installs it on the RecyclerView. Picking a date only updates fromdatedate and the
 * label, so a new date is used on the next report tap.
 */
package com.belbevik.myfleetvigil.SMCPOI;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMCPOI extends Fragment implements View.OnClickListener {
    private Context context;

    private EditText searchEditText;
    public ArrayList<POIZoneModel> list = new ArrayList<>();
    private RecyclerView list1;
    private String ward;
    private String zone;

    /**
     * Rebuilt on each successful response; its rows are copied into a new adapter one by one
     * rather than handed over.
     */
    private List<POIZoneModel> productList;
    private TextView fromDateEtxt, toDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Date text in dd-MMM-yyyy form sent with every request. It is written by setDateTimeField and
     * by the picker callback, and read by the background task.
     */
    public String fromdatedate;
    private ImageView getrport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.smc_poi_one, container, false);

        context = getActivity();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        findViewsById(view);
        // Must run before the first newData call, because it sets fromdatedate, which is sent as
        // the request date. Without it the first request would carry null.
        setDateTimeField();

        // The first load uses whatever text the search field holds when the layout is inflated.
        newData(searchEditText.getText().toString());

        // Replaces the listener that setDateTimeField registered, so a tap on the date label opens
        // the picker instead of reaching the fragment's empty onClick.
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        getrport = (ImageView) view.findViewById(R.id.get_report);
        getrport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    newData(searchEditText.getText().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Builds a Task whose backgroundTask sends the request and whose onPostExecute rebuilds the
     * list. It only runs the task when the network check passes.
     */
    private void newData(String searchData) {

        Task task = new Task(getActivity(), "", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api restApi = new Api();
                Calendar calendar = Calendar.getInstance();


                // The client id, server path and user id all come from saved preferences; the
                // value stored under Mobile_number is sent as the user id.
                String client_id = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");

                String path = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String user_id = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                String Api_method = "POI-SUMMARY";
                String Api_key = "-";

                // Placeholders "-" fill the three positional slots that POI-SUMMARY does not use.
                String rto = "-";
                String driver_id = "-";
                String vehical_status = "-";

                // onPostExecute casts this return value to String and parses it as JSON. A null
                // return skips all UI updates.
                return restApi.dashboard(client_id, user_id, Api_key, Api_method, rto, driver_id, vehical_status, searchData, fromdatedate, context, path);

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                // On a null result the list keeps its previous adapter and no message appears.
                if (result != null) {

                    try {
                        // Status and MSG are required keys. If either is missing, the
                        // JSONException is caught below and the list is emptied.
                        final JSONObject jsonObject = new JSONObject((String) result);
                        String Status = jsonObject.getString("Status");
                        String msg = jsonObject.getString("MSG");

                        // The comparison ignores case, so "TRUE" is also accepted. Any other value
                        // clears the list and shows "No data found."
                        if (Status.equalsIgnoreCase("true")) {
                            productList = new ArrayList<>();

                            JSONArray jsonArray1 = jsonObject.getJSONArray("DATA1");

                            // An empty DATA1 array installs an adapter with zero rows and shows no
                            // message. A row that lacks any of the eleven keys makes getString
                            // throw, and every row is dropped in the catch.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                POIZoneModel mdl = new POIZoneModel();
                                JSONObject obj = jsonArray1.getJSONObject(i);

                                String zoneName = obj.getString("ZONE_NAME");
                                String contractor = obj.getString("VENDOR_NAME");
                                String vehicals = obj.getString("VEHICLES");
                                String trips = obj.getString("TRIPS");
                                String totalPOI = obj.getString("TOTAL_POI");
                                String attended = obj.getString("ATTENDED");
                                String onTime = obj.getString("ONTIME");
                                String early = obj.getString("EARLY");
                                String late = obj.getString("LATE");
                                String pending = obj.getString("PENDING");
                                String missed = obj.getString("MISSED");


                                mdl.setZone(zoneName);
                                mdl.setContractor(contractor);
                                mdl.setVehicles(vehicals);
                                mdl.setTrips(trips);
                                mdl.setTotal_poi(totalPOI);
                                mdl.setTotal_attended(attended);
                                mdl.setIntime(onTime);
                                mdl.setEarly(early);
                                mdl.setLate(late);
                                mdl.setPending(pending);
                                mdl.setMissed(missed);

                                productList.add(mdl);
                            }


                            // A row tap opens SMCPOI_Vehicles with the tapped zone name and the
                            // date, passed as extras "zone" and "date".
                            POIZoneAdapter poiZoneAdapter = new POIZoneAdapter(getActivity()) {
                                @Override
                                public void getSelectedRowDetail(String zoneName) {

                                    Intent intent = new Intent(context, SMCPOI_Vehicles.class);
                                    intent.putExtra("zone", zoneName);
                                    // This is the label text, which matches fromdatedate because
                                    // both are always set together.
                                    intent.putExtra("date", fromDateEtxt.getText().toString());
                                    context.startActivity(intent);
                                }
                            };

                            for (POIZoneModel p : productList) {
                                poiZoneAdapter.addItem(p);
                            }

                            list1.setAdapter(poiZoneAdapter);


                        } else {

                            // Clearing the adapter removes rows from an earlier request so they do
                            // not stay on screen.
                            list1.setAdapter(null);
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        list1.setAdapter(null);
                        Toast.makeText(context, "Could not read the report.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // The network check runs before the task is started. When offline, no request is sent and
        // the list keeps its current contents.
        NetworkAvailability networkAvailability = NetworkAvailability.getInstance();
        if (networkAvailability.checkNetworkStatus(getActivity())) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets today's date on the label and in fromdatedate, and builds the picker dialog. It must
     * run after findViewsById because it writes to fromDateEtxt.
     */
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        System.out.println("Current time => " + newCalendar.getTime());

        // Locale.US fixes the month abbreviations to English, so the text sent does not change
        // with the device language. The picker callback reuses this same formatter.
        final SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
        String formattedDate = df.format(newCalendar.getTime());

        fromDateEtxt.setText(formattedDate);
        fromdatedate = formattedDate;


        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker and Calendar both count months from zero, so monthOfYear passes
                // straight through, e.g. 0 is January. The time of day stays current, but only the
                // date part is formatted.
                newDate.set(year, monthOfYear, dayOfMonth);

                fromdatedate = df.format(newDate.getTime());
                fromDateEtxt.setText(fromdatedate);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Days after today cannot be picked. The dialog opens on today, taken from newCalendar.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Must run before setDateTimeField and newData, since both use fromDateEtxt and list1.
     */
    private void findViewsById(View view) {
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        fromDateEtxt = (TextView) view.findViewById(R.id.etxt_fromdate);
        list1 = (RecyclerView) view.findViewById(R.id.w_listView);
        // Tells RecyclerView that item changes do not resize the list view itself, which lets it
        // skip a relayout.
        list1.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(layoutManager);

    }

    /**
     * Only receives date-label taps until onCreateView replaces that listener. It has no body.
     */
    @Override
    public void onClick(View view) {

    }
}
