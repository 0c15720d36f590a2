/*
 * Shows a driver attendance summary for a chosen date range. The two date fields start at today's
 * date, and tapping either one opens a date picker that cannot go past the current moment. The
 * search icon and view creation both call DashBoardAPI. It sends the two field texts, plus values
 * read from shared preferences, to the dashboard web call through a Task. When the JSON reply
 * arrives, it is turned into DriverModel rows for the RecyclerView, and the noData text is shown
 * in place of the list when there is nothing to display.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.DriverDashboardAdapter;
import com.belbevik.myfleetvigil.model.DriverModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverDashboardFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView noData;
    private DriverDashboardAdapter rvAdapter;
    private SharedPrefrenceManager preference;
    private Context context;
    private ArrayList<DriverModel> list;
    private EditText etFromDate;
    private EditText etToDate;
    private ImageView btSearch;

    /**
     * The year, month and day values are recomputed from the clock on every tap, and they seed the
     * picker's first selection. Both date fields share them.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_driver_dashboard, container, false);
        context = getActivity();
        findViewById(view);
        getActivity().setTitle("Driver Dashboard");
        preference = SharedPrefrenceManager.getInstance();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        etFromDate.setText(getCurrentDate());
        etToDate.setText(getCurrentDate());

        etFromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, and DatePickerDialog also takes a zero-based
                // month, so the value is passed on unchanged.
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox

                                String displayDate = "-";
                                // monthOfYear is zero-based, so 1 is added. For example, day 5
                                // with month index 2 gives "5-3-<year>". The lenient dd-MM-yyyy
                                // parse accepts the single digits, and sdf_1 then reformats it as
                                // "05-Mar-<year>".
                                String strDate = dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year;
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                                SimpleDateFormat sdf_2 = new SimpleDateFormat(
                                        "dd/MM", Locale.US);

                                // If parsing fails, displayDate keeps "-" and the field is set to
                                // that.
                                Date date = null;
                                try {
                                    date = sdf.parse(strDate);

                                    displayDate = sdf_1.format(date);
                                    sdf_2.format(date);

                                } catch (ParseException e) {

                                    e.printStackTrace();

                                }

                                // The field holds the dd-MMM-yyyy text that DashBoardAPI later
                                // sends unchanged as the from date.
                                etFromDate.setText(displayDate);

                            }

                        }, mYear, mMonth, mDay);
                // Capping the picker at the current time blocks future dates. The picker is not
                // tied to the other field's value.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();

            }
        });

        etToDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox

                                String displayDate = "-";
                                // This follows the same steps as the from-date listener, with the
                                // zero-based month shifted by one before parsing.
                                String strDate = dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year;
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                                SimpleDateFormat sdf_2 = new SimpleDateFormat(
                                        "dd/MM", Locale.US);

                                Date date = null;
                                try {
                                    date = sdf.parse(strDate);

                                    displayDate = sdf_1.format(date);
                                    sdf_2.format(date);

                                } catch (ParseException e) {

                                    e.printStackTrace();

                                }

                                // This text is sent unchanged as the to date in the next request.
                                etToDate.setText(displayDate);

                            }

                        }, mYear, mMonth, mDay);
                // The to date is also capped at the current time.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();

            }
        });

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new request with whatever the two fields hold at that moment.
                DashBoardAPI();
            }
        });

        // The first load uses today's date for both ends of the range, because the fields were
        // filled just above.
        DashBoardAPI();
        return view;
    }

    /**
     * The views are looked up in the inflated layout, so this must run before any of the listeners
     * or visibility calls below.
     */
    private void findViewById(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleList);
        noData = (TextView) view.findViewById(R.id.noData);
        etFromDate = (EditText) view.findViewById(R.id.etFromDate);
        etToDate = (EditText) view.findViewById(R.id.etToDate);

        btSearch = (ImageView) view.findViewById(R.id.btSearch);
    }

    /**
     * Builds a Task whose background step makes the web call and whose onPostExecute fills the
     * list. It is only executed when the network check passes.
     */
    public void DashBoardAPI() {

        Task task = new Task(context, "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // The client id, server address and mobile number come from shared preferences
                // saved elsewhere under these keys.
                Api api = new Api();
                String clientID = preference.getSavedPrefrenceValue(context,
                        "", "client_id");
                String ip = preference.getSavedPrefrenceValue(context,
                        "", "server_ip_address");
                // The arguments are positional: the client id, the mobile number, then the "DRIVER
                // DASHBOARD" report name and the two date texts in their slots, with "-" in each
                // of the other string slots.
                String res = api.dashboard(clientID, preference
                                .getSavedPrefrenceValue(context, "",
                                        "Mobile_number"), "-",
                        "DRIVER DASHBOARD", "-", "-", "" + etFromDate.getText().toString(), ""+etToDate.getText().toString(), "-", context, ip);
                // The raw response is logged before it is returned for parsing.
                Log.e("TAG", "DriverDashboard: "+res );
                return res;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                // A fresh list is built on every response, so the rows from an earlier search are
                // never merged in.
                list = new ArrayList<>();
                try {
                    // A null result leaves the screen exactly as it was.
                    if (object != null) {
                        final JSONObject jObj = new JSONObject((String) object);
                        String status = jObj.getString("Status");
                        String MSG = jObj.getString("MSG");
                        // Status is compared to "true" without regard to case. Any other value
                        // hides the list and shows noData.
                        if (status.equalsIgnoreCase("true")) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            JSONArray jArray = jObj.getJSONArray("DATA1");
                            for (int i = 0; i < jArray.length(); i++) {
                                // Each element must carry all five keys. A missing key makes
                                // getString throw, and control jumps to the catch block.
                                JSONObject jsonObj = jArray.getJSONObject(i);
                                DriverModel model = new DriverModel();
                                model.setFROM_DATE(jsonObj.getString("FROM_DATE"));
                                model.setTOTAL_DRIVERS(jsonObj.getString("TOTAL_DRIVERS"));
                                model.setDRIVERS_ON_LEAVE(jsonObj.getString("DRIVERS_ON_LEAVE"));
                                model.setDRIVERS_PRESENT(jsonObj.getString("DRIVERS_PRESENT"));
                                model.setDRIVERS_ABSENT(jsonObj.getString("DRIVERS_ABSENT"));
                                list.add(model);
                            }
                            // An empty DATA1 shows noData but does not replace the adapter, so the
                            // previous adapter stays attached behind the hidden list.
                            if (list.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                            } else {
                                rvAdapter = new DriverDashboardAdapter(context, list);
                                recyclerView.setAdapter(rvAdapter);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }


                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    // On a parse error the screen falls back on the adapter already attached. If
                    // that adapter still has rows, the list is shown; otherwise noData is shown.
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
            }
        };
        // Without a network connection only a toast appears, and the list and noData keep their
        // current state.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns today's date as dd-MMM-yyyy in Locale.US, the same form the pickers write, so the
     * first request matches later ones. The current time is also printed to standard output.
     */
    private String getCurrentDate() {
        String strDate1 = "";
        String strDate = "";
        Calendar c = Calendar.getInstance();

        Date time = c.getTime();
        System.out.println("Current time => " + time);

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        strDate = df.format(time);

        // Replacing "Sept" with "Sep" keeps the month as three letters in case the formatter
        // returns the four-letter September form.
        strDate1 = strDate.replace("Sept", "Sep");
        return strDate1;
    }

}
