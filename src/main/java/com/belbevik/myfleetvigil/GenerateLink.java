/*
 * Builds a share link for the saved vehicle. The user sets an expiry through chained date and time
 * pickers and may enter up to three e-mail addresses. generate first checks that the expiry lies
 * in the future. A Task then sends everything to the server and parses the XML answer into a
 * LinkModel. On success the link text goes to the share sheet. Otherwise the server's status text
 * is shown in an alert. The expiry lives only as the label's text, formatted and later parsed back
 * with the same pattern.
 */
package com.belbevik.myfleetvigil;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.LinkModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A web link that tracks the vehicle last opened (its id is saved under "vehicle_id") until the
 * chosen expiry, mailed by the server to up to three addresses. The STATUS of a TRUE answer is the
 * link, which goes to the share sheet.
 */
public class GenerateLink extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both writes and re-reads the expiry label. With a 12-hour clock plus AM/PM, a pick of 19:30
     * shows as 07:30 PM. Locale.US keeps month names and AM/PM parseable whatever the device
     * language.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
    private final SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    private EditText etEmail1, etEmail2, etEmail3;
    private TextView tvExpiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_link);
        context = this;
        getSupportActionBar().setTitle("Generate Link");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        etEmail1 = findViewById(R.id.etEmail1);
        etEmail2 = findViewById(R.id.etEmail2);
        etEmail3 = findViewById(R.id.etEmail3);
        tvExpiry = findViewById(R.id.tvExpiry);
        // The link lasts a day unless another expiry is picked.
        Calendar c = Calendar.getInstance();
        // The default expiry is exactly 24 hours from now, to the minute shown.
        c.add(Calendar.DAY_OF_MONTH, 1);
        tvExpiry.setText(sdf.format(c.getTime()));
        tvExpiry.setOnClickListener(this);
        ((Button) findViewById(R.id.btnGenerate)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnGenerate) {
            generate();
        } else {
            // The pickers open at the current date and time, not at the expiry already shown.
            final Calendar c = Calendar.getInstance();
            new DatePickerDialog(context, (view, year, month, day) -> {
                // set(year, month, day) leaves the time fields as they were, and the time picker
                // then overwrites the hour and minute.
                c.set(year, month, day);
                // The time dialog opens only after a date is confirmed, and false makes it
                // 12-hour. Cancelling either dialog leaves the label unchanged.
                new TimePickerDialog(context, (timeView, hour, minute) -> {
                    c.set(Calendar.HOUR_OF_DAY, hour);
                    c.set(Calendar.MINUTE, minute);
                    tvExpiry.setText(sdf.format(c.getTime()));
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Validates the expiry text, then sends the request, or shows a toast if there is no network.
     */
    private void generate() {
        final String expiry = tvExpiry.getText().toString();
        try {
            // The label holds minutes only, so it parses to the start of that minute. At 10:15:40
            // a label of 10:15 AM means 10:15:00, which is not after now, so it is rejected.
            if (!sdf.parse(expiry).after(new Date())) {
                Constant.showToast(context, "Expiry Date Time should be after current Date Time");
                return;
            }
        } catch (Exception e) {
            Constant.showToast(context, "Date Parsing Exception");
            return;
        }
        Task task = new Task(context, "Generating Link ", "Please Wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                String vehicleId = prefrence.getSavedPrefrenceValue(context, "", "vehicle_id");
                // Unsaved ids go out as empty strings, but a missing vendor goes out as "-".
                String vendor = prefrence.getSavedPrefrenceValue(context, "-", "vendor_id");
                String response = new Api().generateLink(clientId, vehicleId, vendor, expiry, email(etEmail1),
                        email(etEmail2), email(etEmail3), serverIp, context);
                LinkModel model = new LinkModel();
                try {
                    // The SAX parse fills model as its content handler. A parse failure is only
                    // logged, and getLinkModel's result is returned anyway.
                    Xml.parse(response, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return model.getLinkModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is reported as a network error.
                if (result != null) {
                    LinkModel link = (LinkModel) result;
                    // On TRUE, STATUS holds the link itself. Otherwise it holds the server's
                    // reason.
                    if (link.response.equalsIgnoreCase("TRUE")) {
                        // A plain-text ACTION_SEND lets the user pick any app to pass the link on.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, link.status);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } else {
                        Constant.showAlertDialog(context, "Alert", link.status);
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context))
            task.execute();
        else
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
    }

    /**
     * An address left empty is sent as "-".
     */
    private static String email(EditText field) {
        // Trimming means an address of only spaces is also sent as "-".
        String text = field.getText().toString().trim();
        return text.isEmpty() ? "-" : text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this screen, and super still gets the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
