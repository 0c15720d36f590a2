/*
 * Lists the individual drivers behind one date and attendance category. Both values come from the
 * launching intent's "FROM_DATE" and "DRIVER_ATTENDANCE" extras, and they also make up the action
 * bar title. onCreate binds the views and calls DashBoardAPI, which sends the "DRIVER
 * DASHBOARD-LIST" request through a Task and rebuilds the adapter from the reply's DATA1 array.
 * The search box filters whatever adapter is current, and either swipe-refresh layout repeats the
 * request with the same two extras.
 */
package com.belbevik.myfleetvigil;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbevik.myfleetvigil.adapter.DriverDashboardListAdapter;
import com.belbevik.myfleetvigil.model.DriverModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverDashboard_Activtiy_List extends AppCompatActivity {
    private static final String TAG ="DriverDashboard_Activtiy_List" ;
    private RecyclerView recyclerView;
    private DriverDashboardListAdapter adapter;
    private SharedPrefrenceManager preference;
    private ArrayList<DriverModel> list;
    private TextView tvMsg;
    private EditText etSearchText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout1;
    /**
     * Both values stay empty when the intent has no "FROM_DATE" extra. In that case the title is
     * just " - " and empty strings are sent.
     */
    private String FROM_DATE="";
    private String DRIVER_ATTENDANCE="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_driver_list);
        preference = SharedPrefrenceManager.getInstance();
        // Only the presence of "FROM_DATE" is checked. DRIVER_ATTENDANCE is read in the same
        // branch.
        if (getIntent().hasExtra("FROM_DATE")){
            FROM_DATE = getIntent().getStringExtra("FROM_DATE");
            DRIVER_ATTENDANCE = getIntent().getStringExtra("DRIVER_ATTENDANCE");

        }
        // The title joins the two extras, for example "<date> - <category>".
        getSupportActionBar().setTitle(FROM_DATE+" - "+DRIVER_ATTENDANCE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
        // The views must be bound before DashBoardAPI, because its onPostExecute touches
        // recyclerView.
        findViewsById();
        DashBoardAPI();
    }

    private void findViewsById() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        etSearchText = (EditText) findViewById(R.id.etSearchText);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Both refresh layouts reload the list, and both clear the search text first.
        mSwipeRefreshLayout1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // adapter stays null until the first successful response, so typing before then
                // filters nothing.
                if (adapter != null) {
                    // Each keystroke filters with the whole current text, not with the changed
                    // part alone.
                    adapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the text fires onTextChanged, which filters the old adapter with an
                // empty string before the new request goes out.
                etSearchText.setText("");
                DashBoardAPI();
                // The spinner is turned off as soon as DashBoardAPI returns, not when the response
                // arrives in onPostExecute.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mSwipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                etSearchText.setText("");
                DashBoardAPI();
                if (mSwipeRefreshLayout1.isRefreshing()) {
                    mSwipeRefreshLayout1.setRefreshing(false);
                }
            }
        });
    }

    public void DashBoardAPI() {

        Task task = new Task(this, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String clientID = preference.getSavedPrefrenceValue(DriverDashboard_Activtiy_List.this,
                        "", "client_id");
                String ip = preference.getSavedPrefrenceValue(DriverDashboard_Activtiy_List.this,
                        "", "server_ip_address");
                // FROM_DATE and DRIVER_ATTENDANCE go in the two slots that the summary screen uses
                // for its from and to dates. The report name here is "DRIVER DASHBOARD-LIST".
                String res = api.dashboard(clientID, preference
                                .getSavedPrefrenceValue(DriverDashboard_Activtiy_List.this, "",
                                        "Mobile_number"), "-",
                        "DRIVER DASHBOARD-LIST", "-", "-", "" + FROM_DATE, ""+DRIVER_ATTENDANCE, "-", DriverDashboard_Activtiy_List.this, ip);
                Log.e("TAG", "DriverDashboard: " + res);
                return res;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // A new list is created on each response, so a refresh replaces the rows instead
                // of adding to them.
                list = new ArrayList<>();
                try {
                    if (object != null) {
                        final JSONObject jObj = new JSONObject((String) object);
                        String status = jObj.getString("Status");
                        String MSG = jObj.getString("MSG");
                        if (status.equalsIgnoreCase("true")) {
                            recyclerView.setVisibility(View.VISIBLE);
                            JSONArray jArray = jObj.getJSONArray("DATA1");
                            for (int i = 0; i < jArray.length(); i++) {
                                // Each element needs all eight keys. One missing key aborts the
                                // whole parse, and the old adapter is kept.
                                JSONObject jsonObj = jArray.getJSONObject(i);
                                DriverModel model = new DriverModel();
                                model.setDRIVER_NAME(jsonObj.getString("DRIVER_NAME"));
                                model.setDRIVER_MOBILE_NO(jsonObj.getString("DRIVER_MOBILE_NO"));
                                model.setDAY_STATUS(jsonObj.getString("DAY_STATUS"));
                                model.setLEAVE_FROM(jsonObj.getString("LEAVE_FROM"));
                                model.setLEAVE_TO(jsonObj.getString("LEAVE_TO"));
                                model.setLEAVE_REASON(jsonObj.getString("LEAVE_REASON"));
                                model.setAPPROVE_DTTM(jsonObj.getString("APPROVE_DTTM"));
                                model.setAPPROVED_BY(jsonObj.getString("APPROVED_BY"));
                                list.add(model);
                            }
                        }else {
                            // When Status is not "true", the list is hidden but an empty adapter
                            // is still set below. tvMsg is never changed here.
                            recyclerView.setVisibility(View.GONE);
                        }
                        // A new adapter is built even for an empty list, so the search filter
                        // always works on the latest result.
                        adapter = new DriverDashboardListAdapter(DriverDashboard_Activtiy_List.this, list);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {

                    // A parse failure is only printed, and the screen keeps its previous state.
                    e.printStackTrace();

                }
            }
        };
        // With no network, a toast is the only result and no request is sent.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
