/*
 * Lists the missed scheduled POIs of all vehicles in a RecyclerView, fetched by one dashboard
 * request on creation and again on each pull-to-refresh. The answer is JSON. Each DATA1 row
 * becomes a MissedPOI, and a new MissedPOIAdapter is built around the list. Two
 * SwipeRefreshLayouts take turns being visible: one holds the list, the other the server's message
 * when the list is empty. Typed search text is handed to the current adapter's Filter, so
 * searching never calls the server.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.belbevik.myfleetvigil.adapter.MissedPOIAdapter;
import com.belbevik.myfleetvigil.model.MissedPOI;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The POI tab of MissedPOI_Tabs: the scheduled POIs missed by any vehicle, with a search box that
 * filters the rows locally. MissedPOI_Activtiy_List shows the same rows for one vehicle and type.
 */
public class MissedPOI_fragment extends Fragment {
    private Context context;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * Null until the first successful load. The search watcher checks for that.
     */
    private MissedPOIAdapter adapter;
    /**
     * The first layout wraps the list and the second wraps tvMsg. Each load makes exactly one of
     * them visible, and both refresh the same way.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout, mSwipeRefreshLayout1;
    private RecyclerView recyclerView;
    private EditText etSearchText;
    private TextView tvMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_missed_poi, container, false);
        context = getActivity();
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
                // Each keystroke refilters the loaded rows. Text typed before the first load has
                // no effect.
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // One listener serves both layouts, so a pull on the empty-message view also reloads.
        SwipeRefreshLayout.OnRefreshListener refresh = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the search first keeps the new list from looking filtered by stale
                // text.
                etSearchText.setText("");
                getMissedPOI();
                // The spinners stop as soon as the request is started, not when its answer
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout1.setRefreshing(false);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(refresh);
        mSwipeRefreshLayout1.setOnRefreshListener(refresh);

        getMissedPOI();
        return view;
    }

    /**
     * Asks for the missed POIs of every vehicle ("-" in the vehicle's place, "MISSED" as the type).
     */
    private void getMissedPOI() {
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String clientnumber = preference.getSavedPrefrenceValue(context, "", "client_id");
                String server_ip_address = preference.getSavedPrefrenceValue(context, "", "server_ip_address");
                // "-" in the vehicle's place means all vehicles. The other "-" values fill the
                // remaining fields of the shared dashboard call, and "MISSED" picks the missed
                // entries.
                return api.dashboard(clientnumber, preference.getSavedPrefrenceValue(context, "", "Mobile_number"),
                        "-", "SCH MISSED POI-LIST", "-", "-", "-", "-", "MISSED", context, server_ip_address);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result changes nothing and shows no message.
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject((String) result);
                        String Status = obj.getString("Status");
                        String Msg = obj.getString("MSG");
                        // Compared ignoring case. Any other status gives a generic toast, and MSG
                        // is not shown.
                        if (Status.equalsIgnoreCase("true")) {
                            ArrayList<MissedPOI> list = new ArrayList<>();
                            // Every row must carry all fourteen keys. One missing key throws, the
                            // catch shows a toast, and the previous list stays in place.
                            JSONArray jsonArray = obj.getJSONArray("DATA1");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MissedPOI item = new MissedPOI();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                item.setROUTE_NAME(jsonObject.getString("ROUTE_NAME"));
                                item.setPOINT_INDEX(jsonObject.getString("POINT_INDEX"));
                                item.setPOINT_NAME(jsonObject.getString("POINT_NAME"));
                                item.setSCHEDULED_IN_TIME(jsonObject.getString("SCHEDULED_IN_TIME"));
                                item.setSCHEDULED_OUT_TIME(jsonObject.getString("SCHEDULED_OUT_TIME"));
                                item.setTRIP_STATUS(jsonObject.getString("TRIP_STATUS"));
                                item.setHOUSES_IN_POI(jsonObject.getString("HOUSES_IN_POI"));
                                item.setRESIDENTIAL(jsonObject.getString("RESIDENTIAL"));
                                item.setSHOPS_IN_POI(jsonObject.getString("SHOPS_IN_POI"));
                                item.setACTUAL_REACH_TIME(jsonObject.getString("ACTUAL_REACH_TIME"));
                                item.setACTUAL_OUT_TIME(jsonObject.getString("ACTUAL_OUT_TIME"));
                                item.setPOINT_LAT(jsonObject.getString("POINT_LAT"));
                                item.setPOINT_LON(jsonObject.getString("POINT_LON"));
                                item.setVEHICLE_ID(jsonObject.getString("VEHICLE_ID"));
                                list.add(item);
                            }
                            // An empty list shows the server's message in the second layout.
                            if (list.size() == 0) {
                                tvMsg.setText(Msg);
                                mSwipeRefreshLayout1.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                // A non-empty list brings the list layout back after an earlier
                                // empty answer.
                                mSwipeRefreshLayout1.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            // Each load swaps in a new adapter, so the search watcher filters the
                            // latest rows.
                            adapter = new MissedPOIAdapter(context, list);
                            recyclerView.setAdapter(adapter);
                        } else {
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Only JSON errors are caught here. They leave the existing list and
                        // adapter untouched.
                        e.printStackTrace();
                        Toast.makeText(context, "Unable to load data.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Without a network connection no request is made and only a toast appears.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            task.execute();
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
