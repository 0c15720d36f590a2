/*
 * Shows the driver's trips for one chosen date, fetched through Api and listed in a RecyclerView.
 * onCreate styles the action bar, puts Constant.getCurrentDate() into the date field and loads
 * that date at once. Tapping the field opens a date picker; each chosen date is written back into
 * the field in dd MMM yyyy form and triggers another load. callLastFiveTripDetails reads the
 * identity values from saved preferences and builds a Task. Its backgroundTask calls the web API
 * and parses the XML reply into a ReportModel. Its onPostExecute swaps in a fresh
 * TripDetailsAdapter or shows a message, depending on the reply's status.
 */
package com.belbevik.driver;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.driver.adapter.TripDetailsAdapter;
import com.belbevik.driver.model.ReportModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DriverTripReportActivity extends AppCompatActivity {

    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * Set to this activity in onCreate before the first load, because callLastFiveTripDetails and
     * its Task read it for preferences, the API call, adapters and toasts.
     */
    private Context context;
    private RecyclerView recyclerView;
    private EditText etSelectdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_trip_report_new);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        Drawable upArrow = getResources().getDrawable(soup.neumorphism.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>History</font>"));

        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        etSelectdate = (EditText) findViewById(R.id.etSelectdate);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first request sends the text exactly as Constant.getCurrentDate() produced it, while
        // later requests send the picker's dd MMM yyyy text, so the server receives both forms.
        etSelectdate.setText(Constant.getCurrentDate());
        callLastFiveTripDetails(etSelectdate.getText().toString());

        etSelectdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar newCalendar = Calendar.getInstance();
                int year = newCalendar.get(Calendar.YEAR);
                int month = newCalendar.get(Calendar.MONTH);
                int day = newCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(DriverTripReportActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1: dayOfMonth 5 and
                        // monthOfYear 2 build "5/3/" followed by the year.
                        String strDay = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        SimpleDateFormat dateFormatterReq = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat dateFormatterRet = new SimpleDateFormat("dd MMM yy");
                        SimpleDateFormat dateFormatterRetOne = new SimpleDateFormat("dd MMM yyyy");
                        try {
                            // dd/MM/yyyy also accepts the single-digit day and month built above,
                            // and the output format pads them: "5/3/" plus the year becomes "05
                            // Mar" plus the four-digit year, with the month name taken from the
                            // default locale.
                            Date date = dateFormatterReq.parse(strDay);
                            etSelectdate.setText(dateFormatterRetOne.format(date));
                            // Reloads using the text just written to the field, so the request and
                            // the visible date always match.
                            callLastFiveTripDetails(etSelectdate.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                // Future days can't be picked, while today stays selectable because the limit is
                // only one second before now.
                fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                fromDatePickerDialog.setTitle("Select Date");
                // Clears the window background so only the Holo dialog theme's own panel is drawn.
                fromDatePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                fromDatePickerDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow closes the screen, but true is returned for every item, so any other
        // item is also reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


    private void callLastFiveTripDetails(final String date) {
        // All four values come from saved preferences; the one stored under "Mobile_number" is
        // passed as the vehicle argument of the API call.
        final String driverMobNo = prefrence.getSavedPrefrenceValue(context, "", "driver_mobile_no");
        final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        final String vehicleId = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

        Task getDriverTripDet = new Task(context, "Loading", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String responce = null;
                ReportModel reportModel = null;
                // The request type string and the selected date text go to the API unchanged, and
                // the raw reply is logged.
                responce = new Api().getDriverLastTripDetails(clientId, driverMobNo, vehicleId, ipAddress, context, "DRIVER TRIPS CSWM", date);
                Log.e("TAG", "getDriverLastTripDetails: " + responce);
                try {
                    reportModel = new ReportModel();
                    // Xml.parse drives the ReportModel handler over the reply; a parse failure is
                    // printed and execution goes on to getModels.
                    Xml.parse(responce, reportModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return reportModel.getModels();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result means no model came back, so only a generic retry message is
                // shown.
                if (result != null) {
                    ReportModel reportModel = (ReportModel) result;
                    // Status is compared case-insensitively; on "TRUE" a new adapter replaces the
                    // old one rather than updating it, so each load shows only that date's trips.
                    if (reportModel.status.equalsIgnoreCase("TRUE")) {
                        TripDetailsAdapter adapter = new TripDetailsAdapter(context,reportModel.tripList);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(context, reportModel.message, Toast.LENGTH_LONG).show();
                    } else if (reportModel.status.equalsIgnoreCase("FALSE")) {
                        // No trips: show an empty list
                        ArrayList<ReportModel> list = new ArrayList<ReportModel>();
                        TripDetailsAdapter adapter = new TripDetailsAdapter(context,list);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(context, reportModel.message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, reportModel.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please try again later..", Toast.LENGTH_LONG).show();
                }

            }

        };
        // Without a network the Task is never executed, so the list keeps its previous contents.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            getDriverTripDet.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }
}
