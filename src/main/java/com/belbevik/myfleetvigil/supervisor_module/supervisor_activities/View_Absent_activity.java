/*
 * Shows a vertical list of employees marked absent for one trip, whose id arrives as the "Trip_id"
 * extra. On creation it starts an asynchronous Firebase messaging token request that saves the
 * token to preferences. It then starts a background request whose JSON reply becomes
 * EmpAbsentDetailModel rows of HTML-formatted text, which are handed to
 * EmployeeAbsentDetailAdapter. The request reads the server address, client id and token from
 * SharedPrefrenceManager, so those preference keys must already be set for the call to carry them.
 * The back button only closes the screen.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_adapter.EmployeeAbsentDetailAdapter;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_models.EmpAbsentDetailModel;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class View_Absent_activity extends AppCompatActivity {
    ImageView backBtn;
    RecyclerView recList;
    String trip_id;
    /**
     * Rebuilt on each reply, and the adapter keeps this same list instance as its rows.
     */
    List<EmpAbsentDetailModel> productList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_absent);

        backBtn=findViewById(R.id.backbtn);

        //get fcm token
        returnMeFCMtoken();
        //get trip id
        Bundle bundle = getIntent().getExtras();
        // If the extra is absent, trip_id stays null and that null is passed on to the request.
        if (bundle.getString("Trip_id") != null) {
            trip_id = bundle.getString("Trip_id");
        }
        recList = findViewById(R.id.cardList);
        // A fixed size lets the RecyclerView skip re-measuring itself when its adapter contents
        // change.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        //getting absent employee details
        getTripsApiCall();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Starts the token request and returns at once. The one-element array lets the anonymous
     * listener write into a variable captured from this method. The value returned is whatever
     * tokenId[0] holds at the moment of return, while the preference write happens only when the
     * listener later runs with a successful task.
     */
    public String returnMeFCMtoken() {
        final String tokenId[] = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    tokenId[0] = task.getResult();
                    // Stored under "tokenId", the key that getTripsApiCall reads back; a failed
                    // task leaves the saved value unchanged.
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(View_Absent_activity.this, tokenId[0], "tokenId");


                    Log.e("AppConstants", "onComplete: new Token got");
                }
            }
        });

        return tokenId[0];
    }

    private void getTripsApiCall() {
        // The field initialisers of this anonymous subclass run when the object is built, so the
        // preferences below are read once, here, before execute(). The token falls back to "-" if
        // the listener in returnMeFCMtoken has not yet stored one.
        final com.belbevik.myfleetvigil.utils.Task task = new com.belbevik.myfleetvigil.utils.Task(View_Absent_activity.this, "Loading..", "Please wait", false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String base_url = prefrence.getSavedPrefrenceValue(View_Absent_activity.this, "", "server_ip_address");
            final String mob_number = prefrence.getSavedPrefrenceValue(View_Absent_activity.this, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(View_Absent_activity.this, "", "client_id");
            final String emp_id = "";
            String tokenId = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(View_Absent_activity.this, "-", "tokenId");

            @Override
            public Object backgroundTask(Object... param) throws Exception {

                Api api = new Api();
                String app_version = Constant.getApplicationVersionCode(View_Absent_activity.this);
                // Sends the trip id and the token with the fixed request type "EMP NOSHOW DETAIL";
                // the "-" literals fill the remaining positional slots.
                Object result = api.getEmpStatus(base_url, client_id, trip_id, "-", tokenId, "Android",
                        app_version, "-", "-", "EMP NOSHOW DETAIL", View_Absent_activity.this);
                return result;
            }

            @Override
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                productList = new ArrayList<>();
                try {
                    // The reply is parsed as a JSON object with Status, MSG and a DATA array. A
                    // missing key, a null result or a non-String result throws into the catch
                    // block, so no adapter is set and the list stays empty on screen.
                    JSONObject object = new JSONObject((String) obj);
                    object.getString("Status");
                    String msg = object.getString("MSG");
                    // The MSG toast appears before the rows are parsed, so it still shows if
                    // parsing DATA fails afterwards.
                    Toast.makeText(View_Absent_activity.this, msg, Toast.LENGTH_SHORT).show();
                    JSONArray jsonArray = object.getJSONArray("DATA");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EmpAbsentDetailModel model = new EmpAbsentDetailModel();
                        JSONObject jsonobje = jsonArray.getJSONObject(i);

                        // Each value is wrapped in inline HTML. For example, EID "1042" becomes a
                        // black bold "Employee ID:" label followed by 1042 in black, which the
                        // adapter renders through Html.fromHtml.
                        String name = "<font color=#000000><b>Name:  </b></font> <font color=#000000>" + jsonobje.getString("ENM") + "</font>";
                        String eid = "<font color=#000000><b>Employee ID: </b></font> <font color=#000000>" + jsonobje.getString("EID") + "</font>";
                        String ests = "<font color=#000000><b>Status: </b></font> <font color=#000000>" + jsonobje.getString("ESTS") + "</font>";
                        String dttm = "<font color=#000000><b>Date: </b></font> <font color=#000000>" + jsonobje.getString("ESTS_DTTM") + "</font>";

                        model.setEID(eid);
                        model.setENM(name);
                        model.setESTS(ests);
                        model.setESTS_DTTM(dttm);


                        productList.add(model);
                    }
                    // Reached only after every DATA entry parses. An error partway through
                    // discards all rows from this reply.
                    EmployeeAbsentDetailAdapter adapter = new EmployeeAbsentDetailAdapter(View_Absent_activity.this, productList);
                    recList.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }
}
