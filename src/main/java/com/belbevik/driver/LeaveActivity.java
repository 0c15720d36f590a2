/*
 * Lets the driver submit a new leave request or edit an existing one. If the activity is started
 * with a LeaveStatusModel under "RES_MODEL", onCreate fills the from date, to date and reason from
 * it, and Save then sends an edit ("E") with that model's IDNO. Otherwise Save sends a new request
 * ("N") with sequence "0". Both date fields open pickers that block past days and write dd MMM
 * yyyy text. saveLeaveStatus checks network, both dates, date order via isValidDate and the
 * reason, in that order, before running a Task. The Task posts a "LEAVE REQUEST" event through
 * Api.setEmployeeEvent, and on success the form is cleared. The status button opens
 * LeaveListActivity and closes this screen.
 */
package com.belbevik.driver;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.driver.model.EmployeeEventModel;
import com.belbevik.driver.model.LeaveStatusModel;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.utils.CustomEditText;
import com.belbevik.driver.utils.CustomTextView;
import com.belbevik.driver.utils.Task;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeaveActivity extends AppCompatActivity implements View.OnClickListener {


    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    Button btnSave, btnLeaveStatus;
    /**
     * Non-null only when the screen was opened for editing; onClick uses it to choose between the
     * edit and new-request calls.
     */
    LeaveStatusModel leaveEditModel;
    /**
     * Assigned at the end of onCreate, after the listeners are registered; clicks arrive only
     * after onCreate returns, so handlers see it set.
     */
    private Context context;
    CustomEditText leaveReason;
    CustomTextView txtFromDate;
    CustomTextView txtToDate;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_new);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnLeaveStatus = (Button) findViewById(R.id.btnLeaveStatus);
        btnLeaveStatus.setOnClickListener(this);
        leaveReason = (CustomEditText) findViewById(R.id.txtLeaveReason);
        txtFromDate = (CustomTextView) findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);
        txtToDate = (CustomTextView) findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d0000")));
        Drawable upArrow = getResources().getDrawable(soup.neumorphism.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Leave</font>"));

        try {
            // getSerializableExtra gives null when no extra was passed, which leaves the screen in
            // new-request mode; a failed cast is caught and printed.
            leaveEditModel = (LeaveStatusModel) getIntent().getSerializableExtra("RES_MODEL");
            if (leaveEditModel != null) {
                // The stored dates are shown as they are, and isValidDate later parses them as dd
                // MMM yyyy.
                txtFromDate.setText(leaveEditModel.FROM_DATE);
                txtToDate.setText(leaveEditModel.TO_DATE);
                leaveReason.setText(leaveEditModel.REASON_REMARKS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void saveLeaveStatus(final String seqNo, final String orderSequence) {
        final String mobile_number = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
        final String rto_number = prefrence.getSavedPrefrenceValue(context, "", "rto_number");
        final String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
        final String ipAddress = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
        // Field texts are captured here, before the Task is built, so backgroundTask sends these
        // values even if the fields change meanwhile.
        final String fromDate = txtFromDate.getText().toString();
        final String toDate = txtToDate.getText().toString();
        final String reason = leaveReason.getText().toString();
        final String eventName = "LEAVE REQUEST";

        Task setLeaveReq = new Task(context, "Loading", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String responce = null;
                EmployeeEventModel resModel = null;
                // "-" and "0.0" are fixed arguments, the timestamp is taken when the request is
                // sent, and seqNo with orderSequence come from onClick (IDNO with "E", or "0" with
                // "N").
                responce = new Api().setEmployeeEvent(clientId, rto_number, eventName, "-", fromDate, toDate,
                        Constant.getCurrentSystemDateTime(), reason, seqNo, orderSequence, mobile_number,
                        "0.0", Constant.CURRENT_DATA, ipAddress, context);
                try {
                    resModel = new EmployeeEventModel();
                    // A parse failure is printed and execution goes on to getModels.
                    Xml.parse(responce, resModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resModel.getModels();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    EmployeeEventModel resModel = (EmployeeEventModel) result;
                    // On "TRUE" the server's status text is shown and the form is emptied;
                    // leaveEditModel is not cleared, so a further Save from this screen still goes
                    // out as an edit of the same IDNO.
                    if (resModel.flag.equalsIgnoreCase("TRUE")) {
                        Toast.makeText(context, "" + resModel.status, Toast.LENGTH_LONG).show();
                        txtFromDate.setText("");
                        txtToDate.setText("");
                        leaveReason.setText("");
                    } else if (resModel.flag.equalsIgnoreCase("FALSE") || resModel.flag.equalsIgnoreCase("ERROR")) {
                        Toast.makeText(context, "" + resModel.status, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Server Error. ", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, "Please try again later ", Toast.LENGTH_LONG).show();
                }

            }
        };
        // Checks run in order: network, from date, to date, date order, reason. The first one that
        // fails shows its toast and the request is not sent.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            if (!fromDate.equalsIgnoreCase("")) {
                if (!toDate.equalsIgnoreCase("")) {
                    if (isValidDate(fromDate, toDate)) {
                        // Only a completely empty reason is rejected, so a reason made of spaces
                        // passes.
                        if (!reason.equalsIgnoreCase("")) {
                            setLeaveReq.execute();
                        } else {
                            Toast.makeText(context, "Please enter valid reason", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "'From Date' should be before 'To Date'", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please select to date", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Please select from date", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            // "E" updates the request being edited, "N" creates a new one
            if (leaveEditModel != null) {
                saveLeaveStatus(leaveEditModel.IDNO, "E");
            } else {
                saveLeaveStatus("0", "N");
            }
        } else if (v.getId() == R.id.btnLeaveStatus) {
            startActivity(new Intent(context, LeaveListActivity.class));
            finish();
        } else if (v.getId() == R.id.txtFromDate) {
            // The picker opens on today's date.
            Calendar newCalendar = Calendar.getInstance();
            int year = newCalendar.get(Calendar.YEAR);
            int month = newCalendar.get(Calendar.MONTH);
            int day = newCalendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // "-" stays as the field text if parsing fails.
                    String date = "-";
                    // The month is zero-based, hence the +1: dayOfMonth 7 and monthOfYear 0 give
                    // "7-1-" plus the year, which is reformatted to "07 Jan" plus the year.
                    String strDay = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    SimpleDateFormat dateFormatterReq = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat dateFormatterRet = new SimpleDateFormat("dd MMM yyyy");
                    try {
                        date = dateFormatterRet.format(dateFormatterReq.parse(strDay));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    txtFromDate.setText(date);
                }
            }, year, month, day);
            // Days before today can't be chosen; today remains selectable.
            fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            fromDatePickerDialog.show();
        } else if (v.getId() == R.id.txtToDate) {
            Calendar newCalendar = Calendar.getInstance();
            int year = newCalendar.get(Calendar.YEAR);
            int month = newCalendar.get(Calendar.MONTH);
            int day = newCalendar.get(Calendar.DAY_OF_MONTH);
            // The to-date picker works on its own and has the same minimum as the from-date
            // picker, so the order of the two dates is checked only at save time.
            DatePickerDialog fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String date = "-";
                    String strDay = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    SimpleDateFormat dateFormatterReq = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat dateFormatterRet = new SimpleDateFormat("dd MMM yyyy");
                    try {
                        date = dateFormatterRet.format(dateFormatterReq.parse(strDay));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    txtToDate.setText(date);
                }
            }, year, month, day);
            fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            fromDatePickerDialog.show();
        }
    }

    /**
     * Parses both texts as dd MMM yyyy and returns false only when the start is strictly after the
     * end, so the same day for both returns true. If a parse fails, that Calendar keeps the
     * current time it was created with, and the comparison still runs.
     */
    public boolean isValidDate(String myStartDate, String myEndDate) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormatterRet = new SimpleDateFormat("dd MMM yyyy");
            Date date1 = dateFormatterRet.parse(myStartDate);
            Date date2 = dateFormatterRet.parse(myEndDate);
            startDate.setTime(date1);
            endDate.setTime(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: a from date one day after the to date makes startDate.after(endDate) true, so
        // the request is refused.
        if (startDate.after(endDate)) {
            System.out.println(myStartDate + " FALSE " + myEndDate);
            return false;
        }
        System.out.println(myStartDate + " TRUE " + myEndDate);
        return true;
    }

}
