/*
 * Collects a trip assignment and sends it to the server: route, vehicle RTO number, vendor, start
 * date and time, driver name and mobile, challan number and invoice quantity. onCreateView binds
 * the views, fills the date and time fields with the current moment and calls getRouteDetails,
 * which fills the three searchable spinners from one server call. onClick handles three views. The
 * date and time fields open pickers that rewrite their text, and the save button checks the form
 * in a fixed order before a background Task sends the assignment and shows the reply. Both server
 * replies are XML parsed with SAX handlers into model objects, and each call starts only after the
 * network check passes.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.model.RouteModel;
import com.belbevik.myfleetvigil.model.TripAssignResponseModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TripAssignFragments extends Fragment implements View.OnClickListener {

    private EditText driverName, driverMobNo, chalanNo, invoiceQuantity;
    private SearchableSpinner vendorSpinner, routeSpinner, rtoSpinner;
    private Button btnSave;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * These hold the picker's starting values and are refilled from the current clock each time a
     * picker opens, so they never keep a previous choice.
     */
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;
    private Context context;
    private RadioGroup radioGroup;
    RadioButton radioButtonMarket, radioButtonAssociation;
    /**
     * This pattern, with timeFormatter, only fills in the initial field text; on save, the two
     * texts are joined and parsed with one combined dd-MM-yyyy hh:mm a pattern.
     */
    private SimpleDateFormat dateFormatter;
    private TextView fromDateEtxt, fromtimeExt;
    private SimpleDateFormat timeFormatter;

    public TripAssignFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate layout first
        View rootview = inflater.inflate(R.layout.fragment_trip_assignment, container, false);

        // get fragment Context
        context = getActivity();

        driverName = (EditText) rootview.findViewById(R.id.eTextDriverName);
        driverMobNo = (EditText) rootview.findViewById(R.id.eTextDriverMobileNo);
        chalanNo = (EditText) rootview.findViewById(R.id.eTextChalanNo);
        invoiceQuantity = (EditText) rootview.findViewById(R.id.eTextQuantity);
        radioGroup = (RadioGroup) rootview.findViewById(R.id.radioGroup);
        radioButtonMarket = (RadioButton) rootview.findViewById(R.id.radioButtonMarket);
        radioButtonAssociation = (RadioButton) rootview.findViewById(R.id.radioButtonAssociation);


        routeSpinner = (SearchableSpinner) rootview.findViewById(R.id.spinnerRouteName);

        routeSpinner.setTitle("Route Name");


        rtoSpinner = (SearchableSpinner) rootview.findViewById(R.id.spinnerRtoNo);
        rtoSpinner.setTitle("Rto No");

        vendorSpinner = (SearchableSpinner) rootview.findViewById(R.id.spinnerVendor);

        vendorSpinner.setTitle("Vendor");

        fromDateEtxt = (TextView) rootview.findViewById(R.id.etxt_fromdate);
        fromtimeExt = (TextView) rootview.findViewById(R.id.etxt_fromtime);


        btnSave = (Button) rootview.findViewById(R.id.ButtonSave);

        btnSave.setOnClickListener(this);
        fromDateEtxt.setOnClickListener(this);
        fromtimeExt.setOnClickListener(this);

        // Prefills both fields from the same instant; at 14:05, the time field shows "02:05 PM"
        // and the date field shows a two-digit day, two-digit month and four-digit year.
        Date fromDate = new Date();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
        Date resultDate = new Date(fromDate.getTime());
        String date = dateFormatter.format(resultDate);
        fromDateEtxt.setText(date);
        date = timeFormatter.format(resultDate);
        fromtimeExt.setText(date);
        // The spinners stay empty until this call's reply arrives on the UI thread; there is no
        // retry if it fails.
        getRouteDetails();
        return rootview;
    }

    @Override
    public void onClick(View v) {
        // Save checks, in this order, route, vehicle, vendor, start time, driver name, mobile,
        // challan and quantity. The first failed check shows its own toast and stops, and nothing
        // is sent unless every check passes.
        if (v.getId() == R.id.ButtonSave) {
            try {

                // The date text, one space and the time text are joined to match the pattern on
                // the next line. If the text does not fit, parse throws, and the catch at the end
                // shows the exception message as a toast.
                String dateTime = fromDateEtxt.getText().toString() + " " + fromtimeExt.getText().toString();

                SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                Date startFormat = fromUser.parse(dateTime);
                Date date = new Date();
                // The arithmetic gives 86,400,000 milliseconds, one day, which fits in an int; the
                // cutoff is therefore this moment yesterday.
                date.setTime(date.getTime() - 1 * 24 * 60 * 60 * 1000);
                // Formatting and parsing again drops seconds and milliseconds, so both sides are
                // compared to the minute; at 10:30:45 now, the cutoff becomes 10:30:00 yesterday.
                Date currentformate = fromUser.parse(fromUser.format(date));


                final Object routeName = routeSpinner.getSelectedItem();
                final Object rtoNo = rtoSpinner.getSelectedItem();
                Object vendor = vendorSpinner.getSelectedItem();

                if (routeName != null) {
                    if (rtoNo != null) {

                        if (vendor != null) {

                            // before is strict, so the start must be at least one minute later
                            // than the cutoff; a start exactly one day ago to the minute is
                            // rejected.
                            if (currentformate.before(startFormat)) {


                                final String driverNamea = driverName.getText().toString();
                                // Only an empty field is rejected here, and the same holds for
                                // mobile, challan and quantity; the contents are not otherwise
                                // checked.
                                if (!driverNamea.equalsIgnoreCase("")) {

                                    final String driverNumber = driverMobNo.getText().toString();
                                    if (!driverNumber.equalsIgnoreCase("")) {

                                        final String challanNo = chalanNo.getText().toString();
                                        if (!challanNo.equalsIgnoreCase("")) {

                                            final String quantity = invoiceQuantity.getText().toString();
                                            if (!quantity.equalsIgnoreCase("")) {


                                                // The anonymous Task captures the final values read
                                                // above, so what is sent is what the form held at
                                                // the moment of the click, including dateTime
                                                // exactly as typed.
                                                Task loggedInTask = new Task(context, "Trip Assign", "Please wait..", false) {

                                                    @Override
                                                    public Object backgroundTask(Object... params) throws Exception {


                                                        Api api = new Api();
                                                        String assoc = "";
                                                        // Sends "Association" only when that button is
                                                        // checked; any other state, including no selection,
                                                        // sends "Market".
                                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                                        if (selectedId == radioButtonAssociation.getId()) {
                                                            assoc = "Association";
                                                        } else {
                                                            assoc = "Market";
                                                        }
                                                        // The client id and server address come from saved
                                                        // preferences, read inside the background task just
                                                        // before the call.
                                                        String user_id = prefrence.getSavedPrefrenceValue(context, "", "client_id");

                                                        String server_ip = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");


                                                        // The route, vehicle and vendor are sent as the
                                                        // toString of the selected spinner items, which are
                                                        // the strings split from the route reply.
                                                        String response = api.assignTrip(user_id, challanNo, quantity, rtoNo.toString(), assoc, driverNamea, driverNumber, dateTime, routeName.toString(), vendor.toString(), server_ip, context);

                                                        TripAssignResponseModel get_fleetResponseModel = new TripAssignResponseModel();
                                                        try {
                                                            // The model acts as the SAX content handler. A parse
                                                            // failure only prints the trace, and
                                                            // getResponseModel is still returned with whatever
                                                            // the handler collected.
                                                            Xml.parse(response, get_fleetResponseModel);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return get_fleetResponseModel.getResponseModel();
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Object result) {
                                                        super.onPostExecute(result);
                                                        // A null result gives a generic retry toast, with no
                                                        // status from the server.
                                                        if (result != null) {

                                                            TripAssignResponseModel reponseModel = (TripAssignResponseModel) result;

                                                            // The server's status is shown either way. On TRUE,
                                                            // only driver name, mobile and challan are cleared;
                                                            // quantity, date, time, spinners and the radio
                                                            // choice stay for the next trip.
                                                            if (reponseModel.flag.equalsIgnoreCase("TRUE")) {
                                                                Toast.makeText(context, reponseModel.status, Toast.LENGTH_LONG).show();
                                                                driverName.setText("");
                                                                driverMobNo.setText("");
                                                                chalanNo.setText("");
                                                            } else {
                                                                Toast.makeText(context, reponseModel.status, Toast.LENGTH_LONG).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                };
                                                if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
                                                    loggedInTask.execute();
                                                } else {
                                                    Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Constant.showToast(context, "Please Enter Invoice Quantity");
                                            }
                                        } else {
                                            Constant.showToast(context, "Please Enter Challan No");
                                        }
                                    } else {
                                        Constant.showToast(context, "Please Enter Driver Mobile No");
                                    }

                                } else {
                                    Constant.showToast(context, "Please Enter Driver Name");
                                }
                            } else {
                                Constant.showToast(context, "Start Date Time should be greater than yesterday Date Time");
                            }
                        } else {
                            Constant.showToast(context, "Please select vendor for the trip ");
                        }
                    } else {
                        Constant.showToast(context, "Please select vehicle for the trip ");
                    }
                } else {
                    Constant.showToast(context, "Please select route for the trip ");
                }
            } catch (Exception e) {
                Constant.showToast(context, e.getMessage());
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.etxt_fromdate) {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            // The date picker always opens on today's date, not on the date currently in the
            // field.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox

                    String date = dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year;


                    // monthOfYear counts from zero, hence the +1, and nothing is zero-padded; day
                    // 5 of month index 2 is written "5-3-" followed by the year.
                    fromDateEtxt.setText(date);
                }
            }, mYear, mMonth, mDay);
            dpd.show();
        } else if (v.getId() == R.id.etxt_fromtime) {
            // Process to get Current Time
            final Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
            // The final false opens the picker in 12-hour mode, but onTimeSet still receives
            // hourOfDay from 0 to 23, so the callback converts it itself.
            TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
                    // Display Selected time in textbox

                    String date = "";
                    // Minutes below 10 get a leading zero; hours are never padded. For example,
                    // 14:05 becomes "2:05 PM", and 9:07 becomes "9:07 AM".
                    if (minute <= 9) {
                        String PM = "PM";

                        // Hour 12 matches neither branch, so it stays 12 with PM; 12:15 becomes
                        // "12:15 PM".
                        if (hourOfDay > 12) {
                            hourOfDay = hourOfDay - 12;
                        } else if (hourOfDay < 12) {
                            PM = "AM";
                        }

                        date = hourOfDay + ":"
                                + "0" + minute + " " + PM;

                        fromtimeExt
                                .setText(date);
                    } else {
                        // Same conversion as above without minute padding; 14:45 becomes "2:45
                        // PM", and 9:30 becomes "9:30 AM".
                        String PM = "PM";

                        if (hourOfDay > 12) {
                            hourOfDay = hourOfDay - 12;
                        } else if (hourOfDay < 12) {
                            PM = "AM";
                        }

                        date = hourOfDay + ":"
                                + minute + " " + PM;

                        fromtimeExt
                                .setText(date);
                    }
                }

            }, mHour, mMinute, false);
            tpd.show();
        }

    }

    /**
     * One request fetches route, RTO and vendor lists together, sending the saved Mobile_number
     * with "ALL" and the saved server address.
     */
    private void getRouteDetails() {
        Task loggedInTask = new Task(context, "Getting vehicle and route details", "Please wait..", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                String mobileNumber = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

                String server_ip = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");

                Api api = new Api();

                String response = api.getRouteRtoList(mobileNumber, "ALL", server_ip, context);
                RouteModel get_fleetResponseModel = new RouteModel();
                try {
                    // Same XML handling as the trip submit: a parse failure is printed, and the
                    // handler's result is still returned.
                    Xml.parse(response, get_fleetResponseModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return get_fleetResponseModel.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {

                    RouteModel reponseModel = (RouteModel) result;

                    // Each list is handled on its own, so a missing vendor list does not stop
                    // routes and vehicles from loading; a non-TRUE flag shows the server's status
                    // instead.
                    if (reponseModel.flag.equalsIgnoreCase("TRUE")) {

                        String routeList = reponseModel.routeList;
                        String rtoList = reponseModel.rtoList;
                        String vendorList = reponseModel.vendorList;

                        // A list is a semicolon-separated string; "R1;R2" gives two entries. Any
                        // list containing "NO DATA" anywhere leaves its spinner unchanged and
                        // shows a toast.
                        if (!routeList.contains("NO DATA")) {
                            context.getResources();
                            String[] routePlanList = routeList.split(";");
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, routePlanList);
                            routeSpinner.setAdapter(adapter1);
                        } else {

                            Toast.makeText(context, "Route Details not found", Toast.LENGTH_LONG).show();
                        }

                        //vehicle No.
                        if (!rtoList.contains("NO DATA")) {
                            String[] routePlanList = rtoList.split(";");
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, routePlanList);
                            rtoSpinner.setAdapter(adapter2);
                        } else {

                            Toast.makeText(context, "Rto Details not found", Toast.LENGTH_LONG).show();
                        }


                        //vendor list.
                        if (!vendorList.contains("NO DATA")) {
                            String[] routePlanList = vendorList.split(";");
                            ArrayAdapter<String> adapter3 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, routePlanList);
                            vendorSpinner.setAdapter(adapter3);
                        } else {

                            Toast.makeText(context, "Vendor Details not found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, reponseModel.status, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };

        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            loggedInTask.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These lifecycle overrides only call super; this fragment has no MapView or other view that
     * needs the calls passed on.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


}
