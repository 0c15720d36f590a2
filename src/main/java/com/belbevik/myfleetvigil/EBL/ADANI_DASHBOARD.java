/*
 * Shows a twelve-tile fleet dashboard: it fetches a count and a label per tile from the server,
 * shows each tile as value over label, and opens a vehicle list when a tile is tapped.
 * onCreateView binds the views and starts DashBoardAPI, whose Task clears the twenty-four stored
 * dashboard keys, then calls Api.dashboard with stored settings and filter choices. onPostExecute
 * parses the reply into the D1 to D12 fields, saves the same pairs in shared preferences, hides
 * tiles whose label is "-", and fills the text views. onClick reads a tile's value field to decide
 * between a "No Vehicles" alert and starting the list, and passes that tile's saved label as the
 * list type, so taps only work once a load has filled the fields.
 */
package com.belbevik.myfleetvigil.EBL;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.RILVehicleList;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADANI_DASHBOARD extends Fragment implements View.OnClickListener {

    /**
     * Set once in onCreateView from getActivity(); the Task's background and post-execute code
     * both use it for preferences and toasts, so it must be assigned before DashBoardAPI runs.
     */
    private Context context;
    /**
     * Taken from context in onCreateView; the background step uses it to look up each filter's
     * preference key and default string.
     */
    private Resources resources;
    /**
     * tv_entered, tv_exited and tv_inside show tiles one to three as value, newline, label;
     * version shows the app version code.
     */
    TextView tv_inside, tv_entered, tv_exited, version;
    /**
     * Clickable containers for tiles one to three; onPostExecute sets each one GONE or VISIBLE
     * from the D1, D2 and D3 labels.
     */
    LinearLayout ll_enterd, ll_exited, ll_inside;


    /**
     * Value and label for each of the twelve tiles, copied from the first DATA1 element. They stay
     * null until a load gets through, and onClick reads the value fields to choose between the
     * alert and the list.
     */
    String D1_value, D1_text, D2_value, D2_text, D3_value, D3_text, D4_value, D4_text, D5_value, D5_text, D6_value, D6_text, D7_value, D7_text, D8_value, D8_text, D9_value, D9_text, D10_value, D10_text, D11_value, D11_text, D12_value, D12_text;

    /**
     * Containers for tiles four to twelve, each registered with this fragment as its click
     * listener and hidden or shown per its label.
     */
    LinearLayout ll_d4, ll_d5, ll_d6, ll_d7, ll_d8, ll_d9, ll_d10, ll_d11, ll_d12;
    /**
     * Text views for tiles four to twelve, filled as value, newline, label.
     */
    TextView tv_d4, tv_d5, tv_d6, tv_d7, tv_d8, tv_d9, tv_d10, tv_d11, tv_d12;
    /**
     * Shared helper used to read the client id, server address and mobile number, and to write and
     * read the d1_value to d12_text keys.
     */
    SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();

    /**
     * Inflates the dashboard layout, binds all twelve tiles and their text views, and registers
     * this fragment for clicks before starting the load. The views must be bound before
     * DashBoardAPI, because onPostExecute writes to them when the reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.adani_dashboard_fragment, container, false);
        context = getActivity();
        resources = context.getResources();

        version = (TextView) rootView.findViewById(R.id.id);
        // Shows the application version code from Constant under a fixed "Version " prefix.
        version.setText("Version " + Constant.getApplicationVersionCode(context));
        ll_enterd= (LinearLayout) rootView.findViewById(R.id.LL_enetered);
        ll_exited= (LinearLayout) rootView.findViewById(R.id.LL_exited);
        ll_inside= (LinearLayout) rootView.findViewById(R.id.LL_inside);
        // All tile clicks go to onClick, which tells them apart by view id.
        ll_enterd.setOnClickListener(this);
        ll_exited.setOnClickListener(this);
        ll_inside.setOnClickListener(this);
        tv_entered= (TextView) rootView.findViewById(R.id.tv_entered);
        tv_exited= (TextView) rootView.findViewById(R.id.tv_exited);
        tv_inside= (TextView) rootView.findViewById(R.id.tv_inside);

        // Tiles four to twelve follow the same bind-then-register pattern as the first three.
        ll_d4= (LinearLayout) rootView.findViewById(R.id.LL_D4);
        ll_d5 = (LinearLayout) rootView.findViewById(R.id.LL_D5);
        ll_d6= (LinearLayout) rootView.findViewById(R.id.LL_D6);
        ll_d7= (LinearLayout) rootView.findViewById(R.id.LL_D7);
        ll_d8= (LinearLayout) rootView.findViewById(R.id.LL_D8);
        ll_d9= (LinearLayout) rootView.findViewById(R.id.LL_D9);
        ll_d10= (LinearLayout) rootView.findViewById(R.id.LL_D10);
        ll_d11= (LinearLayout) rootView.findViewById(R.id.LL_D11);
        ll_d12= (LinearLayout) rootView.findViewById(R.id.LL_D12);
        ll_d4.setOnClickListener(this);
        ll_d5.setOnClickListener(this);
        ll_d6.setOnClickListener(this);
        ll_d7.setOnClickListener(this);
        ll_d8.setOnClickListener(this);
        ll_d9.setOnClickListener(this);
        ll_d10.setOnClickListener(this);
        ll_d11.setOnClickListener(this);
        ll_d12.setOnClickListener(this);

        tv_d4= (TextView) rootView.findViewById(R.id.tv_d4);
        tv_d5= (TextView) rootView.findViewById(R.id.tv_d5);
        tv_d6= (TextView) rootView.findViewById(R.id.tv_d6);
        tv_d7= (TextView) rootView.findViewById(R.id.tv_d7);
        tv_d8= (TextView) rootView.findViewById(R.id.tv_d8);
        tv_d9= (TextView) rootView.findViewById(R.id.tv_d9);
        tv_d10= (TextView) rootView.findViewById(R.id.tv_d10);
        tv_d11= (TextView) rootView.findViewById(R.id.tv_d11);
        tv_d12= (TextView) rootView.findViewById(R.id.tv_d12);

        // A load starts each time the view is created. The network check runs here on the calling
        // thread; the fetch itself goes through the Task, so the view is returned before any data
        // is shown.
        DashBoardAPI();
        Handler handler = new Handler();

        return rootView;
    }

    /**
     * Only calls super, so coming back to this fragment, such as from the vehicle list, does not
     * reload the dashboard.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only calls super; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Builds and starts the Task that loads the dashboard. When the network check fails it shows a
     * toast instead, and the stored keys are left as they were, since the clearing happens inside
     * backgroundTask.
     */
    private void DashBoardAPI() {
        // The Task gets the activity and a "Please wait" message. backgroundTask builds and sends
        // the request, and onPostExecute handles the returned object.
        Task getdata = new Task(getActivity(), "", "Please wait", false) {

            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                // Server settings and the user's mobile number come from the app's own preference
                // helper, read by key.
                Api api = new Api();
                String CLIENT_ID = preference.getSavedPrefrenceValue(getActivity(),
                        "",
                        "client_id");
                String SERVER_IP_ADDRESS = preference.getSavedPrefrenceValue(getActivity(),
                        "",
                        "server_ip_address");
                String MOBILE_NO = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                // Fixed dashboard identifier passed to Api.dashboard in the fourth argument slot.
                String M_ADANI_DASHBOARD = "DASHBOARD-ADANI";
                // Filter choices come from the default SharedPreferences. Per
                // SharedPreferences.getString, any filter the user never set falls back to its
                // default-name string resource, so each filter always has a value.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String VENDOR = preferences.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                String ZONE = preferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String AREA = preferences.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String TERRITORY = preferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String DEPOT = preferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
                String VEHICLE_TYPE = preferences.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));

                // All twenty-four dashboard keys are written as empty before the request. A reply
                // that fails or carries a non-true Status therefore leaves empty stored labels,
                // not those from an earlier load. Argument order is value first, key second, as in
                // the saving calls in onPostExecute.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d1_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d1_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d2_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d2_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d3_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d3_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d4_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d4_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d5_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d5_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d6_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d6_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d7_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d7_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d8_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d8_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d9_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d9_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d10_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d10_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d11_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d11_text");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d12_value");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "", "d12_text");

                // Argument order must match Api.dashboard's parameters: client id, mobile, vendor,
                // dashboard id, zone, area, territory, depot, vehicle type, context, server
                // address.
                return api.dashboard(CLIENT_ID, MOBILE_NO, VENDOR, M_ADANI_DASHBOARD, ZONE, AREA, TERRITORY, DEPOT, VEHICLE_TYPE, context, SERVER_IP_ADDRESS);
            }


            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The result is checked in order: a result equal to the "" literal gives a network
                // toast and stops, a non-null result is parsed as JSON, and a null result reaches
                // the final else with the same network toast.
                if (result == "") {
                    Toast.makeText(context, "Network error, Please try again later",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (result != null) {
                    try {
                        // Expected reply is an object with Status, MSG and a DATA1 array. Any
                        // missing key or a non-JSON body throws JSONException, which the catch
                        // below turns into the "Server Timeout" toast.
                        JSONObject obj = new JSONObject((String) result);
                        String status = obj.getString("Status");
                        String data = obj.getString("MSG");
                        // The match ignores case, so "TRUE" and "True" also load. Any other Status
                        // skips the whole block: tiles keep their old text and visibility, while
                        // the stored keys stay cleared.
                        if (status.equalsIgnoreCase("true")) {
                            JSONArray jsonarray = obj.getJSONArray("DATA1");
                            // Only element 0 of DATA1 is read; an empty array throws JSONException
                            // and ends in the timeout toast.
                            JSONObject jsonobjectD1 = jsonarray.getJSONObject(0);
                            // Fields are assigned one by one, so if a later key such as D9_TEXT is
                            // missing, D1 to D8 already hold the new reply while nothing is saved
                            // to preferences and no tile is updated.
                            D1_value = jsonobjectD1.getString("D1_VALUE");
                            D1_text = jsonobjectD1.getString("D1_TEXT");
                            D2_value = jsonobjectD1.getString("D2_VALUE");
                            D2_text = jsonobjectD1.getString("D2_TEXT");
                            D3_value = jsonobjectD1.getString("D3_VALUE");
                            D3_text = jsonobjectD1.getString("D3_TEXT");
                            D4_value = jsonobjectD1.getString("D4_VALUE");
                            D4_text = jsonobjectD1.getString("D4_TEXT");
                            D5_value = jsonobjectD1.getString("D5_VALUE");
                            D5_text = jsonobjectD1.getString("D5_TEXT");
                            D6_value = jsonobjectD1.getString("D6_VALUE");
                            D6_text = jsonobjectD1.getString("D6_TEXT");
                            D7_value = jsonobjectD1.getString("D7_VALUE");
                            D7_text = jsonobjectD1.getString("D7_TEXT");
                            D8_value = jsonobjectD1.getString("D8_VALUE");
                            D8_text = jsonobjectD1.getString("D8_TEXT");
                            D9_value = jsonobjectD1.getString("D9_VALUE");
                            D9_text = jsonobjectD1.getString("D9_TEXT");
                            D10_value = jsonobjectD1.getString("D10_VALUE");
                            D10_text = jsonobjectD1.getString("D10_TEXT");
                            D11_value = jsonobjectD1.getString("D11_VALUE");
                            D11_text = jsonobjectD1.getString("D11_TEXT");
                            D12_value = jsonobjectD1.getString("D12_VALUE");
                            D12_text = jsonobjectD1.getString("D12_TEXT");

                            // Saved so onClick can read each tile's label back by key when it
                            // builds the list intent. The keys match the ones cleared in
                            // backgroundTask.
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D1_value, "d1_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D1_text, "d1_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D2_value, "d2_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D2_text, "d2_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D3_value, "d3_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D3_text, "d3_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D4_value, "d4_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D4_text, "d4_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D5_value, "d5_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D5_text, "d5_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D6_value, "d6_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D6_text, "d6_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D7_value, "d7_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D7_text, "d7_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D8_value, "d8_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D8_text, "d8_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D9_value, "d9_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D9_text, "d9_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D10_value, "d10_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D10_text, "d10_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D11_value, "d11_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D11_text, "d11_text");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D12_value, "d12_value");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, D12_text, "d12_text");

                            // A label of exactly "-" removes the tile from the layout (GONE, not
                            // INVISIBLE), so the remaining tiles close up. Any other label,
                            // including an empty one, shows tiles one to eleven.
                            if(D1_text.equals("-"))
                                ll_enterd.setVisibility(View.GONE);
                            else ll_enterd.setVisibility(View.VISIBLE);
                            if(D2_text.equals("-"))
                                ll_exited.setVisibility(View.GONE);
                            else ll_exited.setVisibility(View.VISIBLE);
                            if(D3_text.equals("-"))
                                ll_inside.setVisibility(View.GONE);
                            else ll_inside.setVisibility(View.VISIBLE);
                            // Tiles four to eleven use the same "-" test on their own label.
                            if(D4_text.equals("-"))
                                ll_d4.setVisibility(View.GONE);
                            else ll_d4.setVisibility(View.VISIBLE);
                            if(D5_text.equals("-"))
                                ll_d5.setVisibility(View.GONE);
                            else ll_d5.setVisibility(View.VISIBLE);
                            if(D6_text.equals("-"))
                                ll_d6.setVisibility(View.GONE);
                            else ll_d6.setVisibility(View.VISIBLE);
                            if(D7_text.equals("-"))
                                ll_d7.setVisibility(View.GONE);
                            else ll_d7.setVisibility(View.VISIBLE);
                            if(D8_text.equals("-"))
                                ll_d8.setVisibility(View.GONE);
                            else ll_d8.setVisibility(View.VISIBLE);
                            if(D9_text.equals("-"))
                                ll_d9.setVisibility(View.GONE);
                            else ll_d9.setVisibility(View.VISIBLE);
                            if(D10_text.equals("-"))
                                ll_d10.setVisibility(View.GONE);
                             else ll_d10.setVisibility(View.VISIBLE);
                            if(D11_text.equals("-"))
                                ll_d11.setVisibility(View.GONE);
                            else ll_d11.setVisibility(View.VISIBLE);
                            // Tile twelve is hidden for either "-" or an empty label; for example
                            // D12_TEXT "" gives GONE here, while an empty D11_TEXT still shows
                            // tile eleven.
                            if(D12_text.equals("-")|| D12_text.equals(""))
                                ll_d12.setVisibility(View.GONE);
                           else ll_d12.setVisibility(View.VISIBLE);


                            // Text views are filled even for hidden tiles. For example D1_VALUE
                            // "12" and D1_TEXT "Text" show "12" over "Text" on two lines.
                            tv_entered.setText(D1_value + "\n" + D1_text);
                            tv_exited.setText(D2_value + "\n" + D2_text);
                            tv_inside.setText(D3_value + "\n" + D3_text);
                            tv_d4.setText(D4_value + "\n" + D4_text);
                            tv_d5.setText(D5_value + "\n" + D5_text);
                            tv_d6.setText(D6_value + "\n" + D6_text);
                            tv_d7.setText(D7_value + "\n" + D7_text);
                            tv_d8.setText(D8_value + "\n" + D8_text);
                            tv_d9.setText(D9_value + "\n" + D9_text);
                            tv_d10.setText(D10_value + "\n" + D10_text);
                            tv_d11.setText(D11_value + "\n" + D11_text);
                            tv_d12.setText(D12_value + "\n" + D12_text);




                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Server Timeout, Please reload the page.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Network error, Please try again later",
                            Toast.LENGTH_SHORT).show();
                }
            }

        };

        // The Task only runs when checkNetworkStatus passes; otherwise a long toast asks the user
        // to turn on mobile data and nothing else changes.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                // Exceptions thrown while starting the Task are printed only, with no message to
                // the user.
                getdata.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();

    }

    /**
     * Each tile case follows one pattern: a value of exactly "0" shows a "No Vehicles" alert,
     * anything else starts the vehicle list with that tile's saved label as the "listType" extra.
     * Before any load succeeds, the value field is null, .equals throws NullPointerException, and
     * the catch shows the timeout toast instead.
     */
    @Override
    public void onClick(View view) {

        // Dispatch uses the container ids bound in onCreateView; ids not listed do nothing.
        switch (view.getId()) {

            case R.id.LL_D4:
                try {
                    // The test is an exact string match, so "0" shows the alert but "00" or " 0"
                    // opens the list.
                    if (D4_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        // The list type comes from the saved key, not from the D4_text field.
                        // After a reload that clears the keys and then fails, the field can still
                        // hold an earlier count while the saved label is the cleared value.
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d4_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile five: D5_value decides the alert, and the saved d5_text is passed as the list
            // type.
            case R.id.LL_D5:
                try {
                    if (D5_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d5_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile six follows the same pattern with D6_value and d6_text.
            case R.id.LL_D6:
                try {
                    if (D6_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d6_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile seven uses D7_value for the zero check and d7_text as the list type.
            case R.id.LL_D7:
                try {
                    if (D7_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d7_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile eight uses D8_value and d8_text in the same way.
            case R.id.LL_D8:
                try {
                    if (D8_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d8_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile nine uses D9_value and d9_text; a null value before loading ends in the timeout
            // toast.
            case R.id.LL_D9:
                try {
                    if (D9_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d9_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile ten uses D10_value and d10_text.
            case R.id.LL_D10:
                try {
                    if (D10_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d10_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile eleven uses D11_value and d11_text.
            case R.id.LL_D11:
                try {
                    if (D11_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d11_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tile twelve uses D12_value and d12_text. This tile is also hidden when its label is
            // empty, so it cannot be tapped in that case.
            case R.id.LL_D12:
                try {
                    if (D12_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d12_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // The LL_enetered container is tile one: it checks D1_value and passes the saved
            // d1_text, the pair shown in tv_entered.
            case R.id.LL_enetered:
                try {
                    if (D1_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d1_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
            }
                break;
            // The LL_exited container is tile two, paired with D2_value, d2_text and tv_exited.
            case R.id.LL_exited:
                try {
                    if (D2_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d2_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
            // The LL_inside container is tile three, paired with D3_value, d3_text and tv_inside.
            case R.id.LL_inside:
                try {
                    if (D3_value.equals("0")) {
                        Constant.showAlertDialog(context, "Alert", "No Vehicles");
                    } else {
                        Intent intent = new Intent(getActivity(), RILVehicleList.class);
                        intent.putExtra("listType", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "d3_text"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Server Timeout, Please reload the page.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
