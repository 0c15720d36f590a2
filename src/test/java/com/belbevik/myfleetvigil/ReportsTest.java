/*
 * Checks the two report menus and the single report screen after a login that enables both report
 * menu flags. A hosted menu starts SingleConsulatedReport with extras. The started helper waits
 * for that intent, and report builds the screen from it and returns each adapter item's text. The
 * last test fills the extras by hand for a vehicle the client lacks and reads the alert.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // The two trailing strings go to LoggedIn.as with the client and server, and both report
        // menus tested below depend on them.
        LoggedIn.as(context, "5551000101", "DEMO", "http://203.0.113.11:7000/Service.asmx",
                "consulted_report_menu", "menu_new_reports");
    }

    /** The report screen the intent opens, once its rows are in. */
    private static String[] report(Intent intent) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(SingleConsulatedReport.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.reportList);
        // The adapter is set only after the rows arrive, and reading the count before then would
        // throw on null.
        Await.until("the report", () -> rows.getAdapter() != null);
        String[] lines = new String[rows.getAdapter().getCount()];
        for (int i = 0; i < lines.length; i++) {
            // toString of each item is the text shown in the row, for example "MH12EF2002 : 210
            // Km".
            lines[i] = rows.getAdapter().getItem(i).toString();
        }
        return lines;
    }

    private static Intent started(AppCompatActivity activity) throws InterruptedException {
        // peek leaves the intent queued, so the following get returns and consumes that same
        // intent.
        Await.until("a report", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newReportsOpenYesterdaysIdleHoursOfEveryVehicle() throws Exception {
        AppCompatActivity activity = FleetScreens.host(new NewReportsFragment());
        Intent intent = started(activity);
        assertEquals("Engine Idle Hrs Summary", intent.getStringExtra("report_name"));
        // A vehicle_id of "-" gives a row for each vehicle, here three, each with its idle hours.
        assertEquals("-", intent.getStringExtra("vehicle_id"));
        assertEquals("[MH12AB1001 : 1.50 Hrs, MH14CD5678 : 2.25 Hrs, MH12EF2002 : 0.00 Hrs]",
                Arrays.toString(report(intent)));
    }

    @Test
    public void reportsShowTheChosenReportOfTheChosenVehicle() throws Exception {
        AppCompatActivity activity = FleetScreens.host(new ReportsFragment());
        Spinner vehicles = activity.findViewById(R.id.vehicleSpinner);
        // The vehicle spinner is filled from this call, and the wait that follows ensures that
        // setSelection has items to pick.
        standIn.awaitCall("get_rto_route_list_V2", "list_type=ALL", "client_Id=5551000101");
        Await.until("the vehicles", () -> vehicles.getAdapter() != null);
        // Position 2 is the vehicle later sent as rto_no and p3, and report position 3 is "KMs
        // Travelled Summary".
        vehicles.setSelection(2);
        ((Spinner) activity.findViewById(R.id.reportSpinner)).setSelection(3);
        // 2 * 86400000L is 172800000 ms, or two days. The long literal keeps the product from
        // overflowing int, and the date is formatted dd-MM-yyyy like the field.
        String twoDaysAgo = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        ((TextView) activity.findViewById(R.id.etxt_fromdate)).setText(twoDaysAgo);
        activity.findViewById(R.id.btnShowReport).performClick();

        Intent intent = started(activity);
        assertEquals("MH12EF2002", intent.getStringExtra("rto_no"));
        assertEquals("[MH12EF2002 : 210 Km]", Arrays.toString(report(intent)));
        // The call is matched on the report name and on the vehicle as p3.
        standIn.awaitCall("get_myfleet_report_data", "report_name=KMs Travelled Summary", "p3=MH12EF2002");
    }

    @Test
    public void aPeriodEndingTodayIsRefused() throws Exception {
        AppCompatActivity activity = FleetScreens.host(new ReportsFragment());
        Spinner vehicles = activity.findViewById(R.id.vehicleSpinner);
        Await.until("the vehicles", () -> vehicles.getAdapter() != null);
        ((TextView) activity.findViewById(R.id.etxt_todate)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        activity.findViewById(R.id.btnShowReport).performClick();
        // The double space in the expected text is part of the screen's message, so it must match
        // exactly.
        assertEquals("End Date Time should be  < current Date Time", ShadowToast.getTextOfLatestToast());
        // A null intent shows that no report screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVehicleTheClientDoesNotHaveGetsTheServersAnswer() throws Exception {
        // Builds the extras that a menu would send, with an rto_no that belongs to none of the
        // client's vehicles.
        Intent intent = new Intent(context, SingleConsulatedReport.class)
                .putExtra("report_name", "Over Speed Summary").putExtra("pos", "1")
                .putExtra("from_date", "01 Dec 2026 12:00 AM").putExtra("to_date", "02 Dec 2026 11:59 PM")
                .putExtra("vehicle_id", "-").putExtra("rto_no", "KA01ZZ0001");
        Robolectric.buildActivity(SingleConsulatedReport.class, intent).setup();
        // Await.alert returns the text of the dialog that the server's refusal produced.
        assertEquals("Vehicle KA01ZZ0001 is not a vehicle of Demo Logistics", Await.alert());
    }
}
