/*
 * Requests the QR history with the process "PLACE QR HISTORY" and lists each record's QR code,
 * house and lane numbers, coordinates, OS type, zone and ward in a RecyclerView, or shows a
 * no-data text instead. onCreate sets up the action bar, the list and the preferences, then calls
 * QRHistoryData. That method clears the shared list and starts a Task only when a network
 * connection is present. Its onPostExecute parses the reply, fills the list and toggles the two
 * views so that, for any non-null result, exactly one of recyclerView and noData is visible.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.QRHistoryAdapter;
import com.belbevik.myfleetvigil.model.QRHistoryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QR_HistoryActivity extends AppCompatActivity {

    private TextView noData;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to each new QRHistoryAdapter, so clearing or filling it
     * changes what that adapter holds.
     */
    private ArrayList<QRHistoryModel> list;
    private QRHistoryAdapter rvAdapter;
    private Context context;
    private SharedPrefrenceManager preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_history);

        context=this;
        getSupportActionBar().setTitle("QR History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        preference = SharedPrefrenceManager.getInstance();

        recyclerView = findViewById(R.id.recycleList);
        noData = findViewById(R.id.noData);
        recyclerView.setHasFixedSize(true);
        list = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        String pidInfo = preference.getSavedPrefrenceValue(context, "", "company_credential");
        boolean pidInfo1 = pidInfo.toLowerCase().startsWith("baci") ||
                pidInfo.toLowerCase().startsWith("aotbaci");
        String filterOnOff = preference.getSavedPrefrenceValue(this, "N", "is_filter_on");
        String vehStatus = preference.getSavedPrefrenceValue(this, "N", "company_credential");
        String refreshType = preference.getSavedPrefrenceValue(context, "", "is_auto_refresh_on");
        String userId = preference.getSavedPrefrenceValue(context, "N", "client_id");

        QRHistoryData();

    }

    /**
     * Public and repeatable: the list is cleared first so a new response replaces the old rows
     * instead of appending to them.
     */
    public void QRHistoryData() {


        list.clear();

        Task task = new Task(context, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Api api = new Api();
                String process = "PLACE QR HISTORY";
                String client_id = preference.getSavedPrefrenceValue(QR_HistoryActivity.this.context, "", "client_id");
                String mobile = preference.getSavedPrefrenceValue(QR_HistoryActivity.this.context, "", "Mobile_number");
                String server_ip_address = preference.getSavedPrefrenceValue(QR_HistoryActivity.this.context, "", "server_ip_address");
                // Sends the saved client id and mobile number, the process name, fixed "-" fields,
                // the context and the saved server address.
                String json = api.dashboard(client_id, mobile, "-", process, "-", "-"
                        , "-", "-", "-", QR_HistoryActivity.this.context, server_ip_address);
                return json;

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        try {
                            JSONObject object = new JSONObject((String) result);
                            String status = object.getString("Status");
                            String msg = object.getString("MSG");
                            // Status is matched with "true" ignoring case; any other value shows
                            // noData, and MSG is not displayed.
                            if (status.equalsIgnoreCase("true")) {
                                recyclerView.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                JSONArray array = object.getJSONArray("DATA1");
                                // Each DATA1 object needs all eight keys; if, say, the third lacks
                                // WARD_NAME, two models stay in the list, no new adapter is set,
                                // and the catch below picks the visible view.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    QRHistoryModel qrHistoryModel = new QRHistoryModel();
                                    qrHistoryModel.setQR_CODE(obj.getString("QR_CODE"));
                                    qrHistoryModel.setHOUSE_NO(obj.getString("HOUSE_NO"));
                                    qrHistoryModel.setLANE_NO(obj.getString("LANE_NO"));
                                    qrHistoryModel.setLAT(obj.getString("LAT"));
                                    qrHistoryModel.setLON(obj.getString("LON"));
                                    qrHistoryModel.setOS_TYPE(obj.getString("OS_TYPE"));
                                    qrHistoryModel.setZONE_NAME(obj.getString("ZONE_NAME"));
                                    qrHistoryModel.setWARD_NAME(obj.getString("WARD_NAME"));
                                    list.add(qrHistoryModel);

                                }
                                // A successful reply with an empty DATA1 shows noData instead of
                                // an empty list.
                                if (list.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                } else {
                                    // The adapter also receives this activity; a new adapter is
                                    // created on every successful load.
                                    rvAdapter = new QRHistoryAdapter(QR_HistoryActivity.this.context, list, QR_HistoryActivity.this);
                                    recyclerView.setAdapter(rvAdapter);
                                }

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure the choice of view depends on the adapter from an
                            // earlier load: if it still reports items, the list stays visible,
                            // otherwise noData is shown.
                            if (recyclerView.getAdapter() != null) {
                                if (recyclerView.getAdapter().getItemCount() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noData.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    } finally {
                    }
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            try {

                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without a connection no request is made, and the views keep their layout state.
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The home arrow finishes the activity and still falls through to the superclass call; all
        // other items go only to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
