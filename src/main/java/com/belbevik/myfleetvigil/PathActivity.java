/*
 * Fetches the remark history for one complaint from the server and lists each remark's time,
 * employee name and text in a vertical RecyclerView titled "History". The complaint id comes from
 * the "source_id" intent extra, which onCreate reads before calling ComplaintAction.
 * ComplaintAction builds a Task whose backgroundTask sends the request through Api.dashboard using
 * saved preference values, and whose onPostExecute parses the JSON reply and installs a fresh
 * adapter. The request starts only when NetworkAvailability reports a connection; otherwise a
 * toast asks the user to start GPRS.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.APPathAdapter;
import com.belbevik.myfleetvigil.model.ComplaintHistoryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathActivity extends AppCompatActivity {
    /**
     * other_soruce_id holds the complaint id from the "source_id" extra and stays null when the
     * intent has no extras; backgroundTask reads it.
     */
    String other_soruce_id, route_id;
    RecyclerView list1;
    ArrayList<ComplaintHistoryModel> arr = null;
    private ConstraintLayout parent;
    private Context context;
    private SharedPrefrenceManager prefrence;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_search);

        prefrence = SharedPrefrenceManager.getInstance();
        getIntent();
        context = this;
        parent = findViewById(R.id.parent);


        getSupportActionBar().setTitle("History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        list1 = (RecyclerView) findViewById(R.id.w_listView);

        list1.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list1.setLayoutManager(linearLayoutManager);

        Bundle bundle = getIntent().getExtras();
        // With no extras, the request still goes out, with a null complaint id.
        if (bundle != null) {
            other_soruce_id = bundle.getString("source_id");
        }

        // Called after other_soruce_id is assigned, because the background request reads that
        // field.
        ComplaintAction();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu components
        getMenuInflater().inflate(R.menu.menu_route, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is handled here, and it simply finishes the activity; every
        // other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    private void ComplaintAction() {
        Task task = new Task(context, "", "Please wait", false) {


            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Api api = new Api();
                String user_id = "-";
                String client_id = prefrence.getSavedPrefrenceValue(PathActivity.this.context, "", "client_id");
                String server_ip_address = prefrence.getSavedPrefrenceValue(PathActivity.this.context, "", "server_ip_address");
                // Sends the saved client id, the saved mobile number, the complaint id and the
                // process string "GET COMPLAINT HISTORY", together with the context and the saved
                // server address.
                String json = api.dashboard(client_id, prefrence.getSavedPrefrenceValue(PathActivity.this.context, "", "Mobile_number"), other_soruce_id, "GET COMPLAINT HISTORY",
                        "-", "-", "-", user_id, "-", PathActivity.this.context, server_ip_address);
                return json;

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);


                // A null result leaves the list empty and shows no message.
                if (result != null) {

                    try {

                        // Text that is not valid JSON, or a missing "Status" or "MSG" key, throws
                        // JSONException, which is caught below and leaves the screen unchanged.
                        JSONObject object = new JSONObject((String) result);
                        String status = object.getString("Status");
                        String msg = object.getString("MSG");
                        // Status is compared with "true" ignoring case; any other value shows
                        // nothing, and MSG is not displayed.
                        if (status.equalsIgnoreCase("true")) {

                            JSONArray array = object.getJSONArray("DATA1");
                            // getJSONObject(0) throws when DATA1 is empty, so an empty history
                            // ends in the catch block with no adapter set.
                            JSONObject object1 = array.getJSONObject(0);
                            ComplaintHistoryModel model = null;
                            ArrayList<ComplaintHistoryModel> arrayList = new ArrayList<>();
                            // Each DATA1 element becomes one model, kept in server order; a
                            // missing REMARK_TIME, EMP_NAME or REMARK key aborts the whole list.
                            for (int i = 0; i < array.length(); i++) {
                                model = new ComplaintHistoryModel();
                                JSONObject object2 = array.getJSONObject(i);
                                String remark_time = object2.getString("REMARK_TIME");
                                String empname = object2.getString("EMP_NAME");
                                String remark = object2.getString("REMARK");
                                model.setRemark_time(remark_time);
                                model.setEmp_name(empname);
                                model.setRemark(remark);
                                arrayList.add(model);
                            }

                            // The row-selection callback is left empty, so taps on history rows
                            // have no effect here.
                            APPathAdapter adapter = new APPathAdapter(PathActivity.this.context) {
                                @Override
                                public void getSelectedRowDetail(String complaintno, String remark, String type) {
                                }
                            };


                            for (ComplaintHistoryModel model1 : arrayList) {
                                adapter.addItem(model1);
                            }
                            // A new adapter is built per response, replacing any earlier one.
                            list1.setAdapter(adapter);


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            try {
                // Exceptions from starting the task are only printed, and no message is shown to
                // the user.
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
