/*
 * Shows a per-vehicle summary of missed points of interest as a searchable list. onCreateView
 * binds the views, sets up search and both swipe-to-refresh layouts, and starts the first load.
 * getVehicleNotification requests the vehicle summary in a background task. onPostExecute then
 * parses each DATA1 row into a VEHICLE_MISSED_POI, builds a new adapter and shows either the list
 * layout or the empty-message layout. The search box filters whichever adapter the last successful
 * load installed. Every refresh repeats the same request, since it takes no input from the screen.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbevik.myfleetvigil.adapter.VehicleMissedPOIAdapter;
import com.belbevik.myfleetvigil.model.VEHICLE_MISSED_POI;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissedPOI_Vehicle_fragment extends Fragment {
    private static final String TAG = "MissedPOI_Vehicle_fragment";
    /**
     * Set from getActivity in onCreateView, then used after the response arrives for toasts and
     * the adapter, and in the background request.
     */
    private Context context;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private ArrayList<VEHICLE_MISSED_POI> list;
    private VehicleMissedPOIAdapter adapter;
    /**
     * mSwipeRefreshLayout wraps the list and mSwipeRefreshLayout1 wraps the empty message; after a
     * successful load onPostExecute makes one visible and hides the other.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout, mSwipeRefreshLayout1;
    private RecyclerView recyclerView;
    private EditText etSearchText;
    private TextView tvMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_missed_poi_vehicle, container, false);
        context = getActivity();
        // Views are bound before the first load because onPostExecute writes to tvMsg, the refresh
        // layouts and recyclerView.
        findViewsById(view);
        getVehicleNotification();
        return view;
    }

    private void findViewsById(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        tvMsg = view.findViewById(R.id.tvMsg);
        etSearchText = view.findViewById(R.id.etSearchText);
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout1 = view.findViewById(R.id.mSwipeRefreshLayout1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter stays null until the first successful load, so typing earlier filters
                // nothing; afterwards it filters the adapter from the latest load.
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ///Set the OnRefreshListener on the SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load completes later in onPostExecute, so the spinner is cleared immediately
                // after starting it, not when data arrives.
                getVehicleNotification();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        ///Set the OnRefreshListener on the SwipeRefreshLayout
        mSwipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the search first shows the reloaded list unfiltered; the text change
                // also runs an empty filter on the old adapter.
                etSearchText.setText("");
                getVehicleNotification();
                if (mSwipeRefreshLayout1.isRefreshing()) {
                    mSwipeRefreshLayout1.setRefreshing(false);
                }
            }
        });
    }

    private void getVehicleNotification() {
        String txt = etSearchText.getText().toString();
        if(txt.equalsIgnoreCase("")){
        }
        // The request always asks for "MISSED POI-VEHICLES" with type "VEHICLE" and "-" in the
        // other slots, so repeated refreshes send identical requests.
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // Preferences are read in the background work, so each load uses the client id,
                // server address and mobile number saved at that moment.
                String clientnumber = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String response = api.dashboard(clientnumber, preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number"),
                        "-", "MISSED POI-VEHICLES","-","-","-","-", "VEHICLE",
                        context, server_ip_address);
                Log.e(TAG, "backgroundTask: "+response);
                return response;
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null response is ignored without a message, leaving the current list on
                // screen.
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject((String) result);
                        String Status = obj.getString("Status");
                        String Msg = obj.getString("MSG");
                        // Any status other than "true" (in any letter case) only shows a toast,
                        // and the old list stays.
                        if (Status.equalsIgnoreCase("true")) {
                            // list is replaced before parsing; if any row lacks one of the
                            // fourteen keys, getString throws, the catch shows "Unable to load
                            // data." and the adapter keeps its earlier list.
                            list = new ArrayList<>();
                            JSONArray jsonArray = obj.getJSONArray("DATA1");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VEHICLE_MISSED_POI item = new VEHICLE_MISSED_POI();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                item.setVEHICLE_RTO_NO(jsonObject.getString("VEHICLE_RTO_NO"));
                                item.setTRIPS(jsonObject.getString("TRIPS"));
                                item.setTOTAL_POI(jsonObject.getString("TOTAL_POI"));
                                item.setMISSED(jsonObject.getString("MISSED"));
                                item.setDELAY(jsonObject.getString("DELAY"));
                                item.setONTIME(jsonObject.getString("ONTIME"));
                                item.setPENDING(jsonObject.getString("PENDING"));
                                item.setEARLY(jsonObject.getString("EARLY"));
                                item.setDRIVER_NAME(jsonObject.getString("DRIVER_NAME"));
                                item.setDRIVER_MOB(jsonObject.getString("DRIVER_MOB"));
                                item.setATTENDED(jsonObject.getString("ATTENDED"));
                                item.setROUTE_NAME(jsonObject.getString("ROUTE_NAME"));
                                item.setVNAME(jsonObject.getString("VNAME"));
                                item.setPERFORMANCE(jsonObject.getString("PERFORMANCE"));
                                list.add(item);
                            }
                            // An empty DATA1 shows the server's MSG in the message layout instead
                            // of an empty list.
                            if (list.size() == 0) {
                                tvMsg.setText(Msg);
                                mSwipeRefreshLayout1.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                mSwipeRefreshLayout1.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is made on each load, so text already in the search
                            // box is not applied to it until the text changes again; unlike the
                            // list activity, no row count is shown anywhere.
                            adapter = new VehicleMissedPOIAdapter(context, list);
                            recyclerView.setAdapter(adapter);
                        } else {
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Unable to load data.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // When offline no task is started and only a long toast appears; an exception from execute
        // is printed and otherwise ignored.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


}
