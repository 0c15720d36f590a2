/*
 * Lists trip-sheet vehicles passed in through the intent and lets the user change the vehicle on a
 * trip. Tapping a row whose STATUSFLAG is 0 or 1 runs getFreevehicle. That method fetches free
 * vehicles for the last searched shift time, parses the XML into FreeVehiclesModel and opens a
 * dialog where the user picks a vehicle from a spinner or types a number. Confirming calls
 * setChangeVehicles, which sends the row's UNIQUETRIPID and the new vehicle number and reports
 * TRUE or FALSE. Dialog views are kept in fields because setChangeVehicles reads them, so a dialog
 * must have been built by getFreevehicle first. The search button sends the typed text and the
 * chosen field through Constant.getTripsheetVehicleDeatils.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.belbevik.myfleetvigil.adapter.TripSheetVehicleDetailAdapter;
import com.belbevik.myfleetvigil.model.ChangeVehicleResponseModel;
import com.belbevik.myfleetvigil.model.FreeVehiclesModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel;

import java.util.ArrayList;

public class TripSheetVehiclesDeatilActivity extends Activity implements View.OnClickListener {

    /**
     * A single preferences accessor supplies the client id, server address and last-search values
     * to all three server calls.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    EditText searchEdit;
    Spinner spinnerVehicle,freeVehicleSpinner;
    Button btnSearchVehicle,btnBackVehicle;
    TripSheetVehicleDetailAdapter adapter;
    Dialog chgDialog;
    /**
     * Assigned in onCreate and passed to the Api calls made inside background tasks.
     */
    Context context;
    private ArrayList<String> freeVehicleList;
    /**
     * Starts empty and is replaced by the list from the extras. Row positions from the ListView
     * index straight into it, so it must stay the same list the adapter shows.
     */
    private ArrayList<TripSheetVehicleDeatilsModel> vendorVehicleDetails = new ArrayList<TripSheetVehicleDeatilsModel>();
    /**
     * Replaced on every free-vehicle reply, and it backs the spinner in the change dialog.
     */
    private ArrayList<String> freeVehicleDetailModel = new ArrayList<String>();
    EditText manualEditText;
    LinearLayout layoutMautal;
    LinearLayout layoutFree;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.tripsheet_vehicles_detail_list);

        ListView listView = (ListView)findViewById(R.id.list);
        // This is a local ImageView, not the Button field of the same name; its clicks reach
        // onClick below through this activity.
        ImageView btnSearchVehicle=(ImageView)findViewById(R.id.btnSearchVehicle);
        context=this;
        btnSearchVehicle.setOnClickListener(this);
        searchEdit=(EditText)findViewById(R.id.searchEditText);
        spinnerVehicle=(Spinner)findViewById(R.id.spinnerVehicle);
        Bundle extras = getIntent().getExtras();
        // When no extras are present, no adapter is set and the empty initial list remains, so
        // there are no rows to tap.
        if(extras!=null){
            vendorVehicleDetails = (ArrayList<TripSheetVehicleDeatilsModel>)extras.getSerializable("tripsheetVehicleDetail");
            adapter=new TripSheetVehicleDetailAdapter(TripSheetVehiclesDeatilActivity.this, vendorVehicleDetails);
            vendorVehicleDetails.size();
            adapter.isEmpty();
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // STATUSFLAG is compared as text. Values 0 and 1 both allow a change, 2 means the
                // trip is running, and 3 and 4 both report it as completed. Any other value, for
                // example "5", does nothing.
                String vhcStatus=vendorVehicleDetails.get(position).STATUSFLAG;
                if(vhcStatus.equalsIgnoreCase("0"))
                {
                    getFreevehicle(position);

                }else if(vhcStatus.equalsIgnoreCase("1")){
                    getFreevehicle(position);
                }else if(vhcStatus.equalsIgnoreCase("2")){
                    Constant.showToast(TripSheetVehiclesDeatilActivity.this, "Vehicle couldn't Change,Trip is Running");
                }else if(vhcStatus.equalsIgnoreCase("3")){
                    Constant.showToast(TripSheetVehiclesDeatilActivity.this, "Vehicle couldn't Change,Trip is Complited");
                }else if(vhcStatus.equalsIgnoreCase("4")){
                    Constant.showToast(TripSheetVehiclesDeatilActivity.this, "Vehicle couldn't Change,Trip is Complited");
                }

            }
        });
    }

    private void getFreevehicle(final int position) {
        final String strZone=vendorVehicleDetails.get(position).VEHICLE_NO;
        Task task = new Task(this, "Getting Free Vehicles", "Please Wait", false){

            @Override
            public Object backgroundTask(Object... offers) throws Exception {
                Api api = new Api();
                String clientId = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "", "client_id");
                String baseUrl = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "", "server_ip_address");
                prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "0", "last_search_facility");
                // The free-vehicle query uses the client id, the server address and the last
                // searched shift time, which falls back to "0" when unset.
                String shiftTime = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "0", "last_searded_shift_time");
                prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "0", "last_searded_pickup_time");
                String freeVehicleResponse=api.getFreeVehicles( clientId, shiftTime, baseUrl,context);
                FreeVehiclesModel freeVehilceobj = null;
                try {
                    // A parse exception is only printed and the model is still returned.
                    // onPostExecute then works with whatever the handler had collected before the
                    // error.
                    freeVehilceobj = new FreeVehiclesModel();
                    Xml.parse(freeVehicleResponse, freeVehilceobj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return freeVehilceobj;
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    FreeVehiclesModel freeVehilceobj = (FreeVehiclesModel)result;
                    freeVehicleDetailModel =  freeVehilceobj.getFreVehicleeModel();

                    // An empty free list shows a toast instead of the dialog, so with no free
                    // vehicles no change can be started.
                    if(freeVehicleDetailModel.size()>0){
                        chgDialog=new Dialog(TripSheetVehiclesDeatilActivity.this);
                        chgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        chgDialog.setContentView(R.layout.change_vehicle_dialog);

                        //find radio buttons
                        RadioButton radioButtonAuto = (RadioButton)chgDialog.findViewById(R.id.radioAuto);
                        RadioButton radioButtonManual = (RadioButton)chgDialog.findViewById(R.id.radioManual);

                        layoutFree = (LinearLayout)chgDialog.findViewById(R.id.linearAutoFreeVehicle);
                        layoutMautal = (LinearLayout)chgDialog.findViewById(R.id.linearManualEnterVehicle);


                        //perform click listener on RadioButton
                        View.OnClickListener radioLsnr=new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                RadioButton rb=(RadioButton)v;
                                // The branch is chosen by the button's label text, so renaming the
                                // labels in the layout would stop the layouts from switching.
                                if (rb.getText().equals("Free Vehicles"))
                                {
                                    layoutMautal.setVisibility(View.GONE);
                                    layoutFree.setVisibility(View.VISIBLE);
                                }
                                else if (rb.getText().equals("Enter Manualy"))
                                {
                                    layoutFree.setVisibility(View.GONE);
                                    layoutMautal.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        radioButtonAuto.setOnClickListener(radioLsnr);
                        radioButtonManual.setOnClickListener(radioLsnr);

                        // chnage dialog objects
                        Button btnChange = (Button)chgDialog.findViewById(R.id.ChangeVehicleBtn);
                        freeVehicleSpinner=(Spinner) chgDialog.findViewById(R.id.freeVehicleSpinner);
                        manualEditText=(EditText)chgDialog.findViewById(R.id.enterVehicleNoEdit);

                        // set data in free vehicle spinnner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TripSheetVehiclesDeatilActivity.this, android.R.layout.simple_spinner_item, freeVehicleDetailModel);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        freeVehicleSpinner.setAdapter(dataAdapter);

                        btnChange.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {

                                // A second confirmation dialog sits in front of the server call.
                                // OK runs setChangeVehicles with the row position captured when
                                // the list item was tapped.
                                AlertDialog.Builder dialogSure=new AlertDialog.Builder(TripSheetVehiclesDeatilActivity.this);
                                dialogSure.setTitle("Are Change Vehicle");
                                dialogSure.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        setChangeVehicles(position);
                                    }
                                });
                                dialogSure.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert11 = dialogSure.create();
                                alert11.show();
                            }
                        });
                        // Each tap on an eligible row builds a new dialog and overwrites the
                        // dialog fields, so setChangeVehicles always reads the most recently shown
                        // dialog.
                        chgDialog.show();
                    }else {
                        Constant.showToast(TripSheetVehiclesDeatilActivity.this,"Respose getting Null");
                    }
                }
            }
        };
        // Without a network connection no request is made, and only a toast is shown.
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

    private void setChangeVehicles(final int position) {

        Task task = new Task(this, "Vechicle Change", "Please Wait", false){

            @Override
            public Object backgroundTask(Object... offers) throws Exception {
                Api api = new Api();
                String clientId = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "", "client_id");
                String baseUrl = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "", "server_ip_address");


                // The trip is identified by the tapped row's UNIQUETRIPID, not by its vehicle
                // number.
                String UniqueId= vendorVehicleDetails.get(position).UNIQUETRIPID;
                 String newVhicle;
                // When the manual layout is visible the typed text is sent; otherwise the
                // spinner's current selection is sent as text.
                if(layoutMautal.getVisibility() ==View.VISIBLE)
                {
                   newVhicle=manualEditText.getText().toString();
                }else {
                    newVhicle = String.valueOf(freeVehicleSpinner.getSelectedItem());
                }

                 String responseString=api.setChangeVehicle(clientId, UniqueId,newVhicle,baseUrl,context);
                ChangeVehicleResponseModel changeVhlRespModl = null;
                try {
                    changeVhlRespModl = new ChangeVehicleResponseModel();
                    Xml.parse(responseString, changeVhlRespModl);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // As with the free-vehicle call, a parse exception still returns the partly filled
                // model.
                return changeVhlRespModl;
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    ChangeVehicleResponseModel changeVhiclelModel = (ChangeVehicleResponseModel) result;
                    // Only TRUE closes the change dialog. FALSE keeps it open so the user can try
                    // again. Any other reply shows nothing, and the vehicle list is not reloaded
                    // in any case.
                    String changeRespnse = changeVhiclelModel.getResponseString();
                    if (changeRespnse.equalsIgnoreCase("TRUE")) {
                        Constant.showToast(TripSheetVehiclesDeatilActivity.this, "Vehicle change Successfully");
                        chgDialog.dismiss();
                        manualEditText.setText("");
                    } else if (changeRespnse.equalsIgnoreCase("FALSE")) {
                        Constant.showToast(TripSheetVehiclesDeatilActivity.this, "Vehicle not change,Please try gain later");
                        manualEditText.setText("");
                    }
                }
            }
        };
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSearchVehicle) {
            String strSearVhc = searchEdit.getText().toString();
            String strSpnrVhc = String.valueOf(spinnerVehicle.getSelectedItem());

            new Api();
            String  strClientId = prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "", "client_id");
            prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "", "server_ip_address");
            String usertype =prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "0", "last_search_facility");
            String shiftTime =prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "0", "last_searded_shift_time");
            String pickupTime=prefrence.getSavedPrefrenceValue(TripSheetVehiclesDeatilActivity.this, "0", "last_searded_pickup_time");

            // The spinner label is mapped to the server's field name: "Vehicle No" becomes
            // vehicle_no and "Route No" becomes route_id. Any other label is sent unchanged.
            if (strSpnrVhc.equalsIgnoreCase("Vehicle No")) {
                strSpnrVhc = "vehicle_no";
            } else if (strSpnrVhc.equalsIgnoreCase("Route No")) {
                strSpnrVhc = "route_id";
            }

            // Empty search text only shows a toast. The search box is cleared only after a search
            // has been handed off.
            if (!strSearVhc.equalsIgnoreCase("")) {
                // Client id, facility, shift time and pickup time come from saved preferences,
                // with "0" as the fallback for the last three. The preferences object is passed
                // along so Constant can read further values itself.
                Constant.getTripsheetVehicleDeatils(this, strClientId, usertype, shiftTime, pickupTime , strSpnrVhc, strSearVhc, prefrence);
                searchEdit.setText("");
            } else {
                Constant.showToast(this, "Please Enter Route NO");
            }
        }
    }
}
