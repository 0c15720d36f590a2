/*
 * Walks the weighbridge drill-down: weighbridge, zone, vehicle type, vendor, vehicle, then trips.
 * At each level the test waits for the list, taps its first row, takes the intent that was started
 * and builds the next activity from it, so the extras picked at each step travel on to the next
 * one. The final trips request must carry every key chosen on the way. The second test checks that
 * a from-date after the to-date raises an alert, and that a one-day range reloads the totals.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.SmcSession;
import com.belbevik.testsupport.StandIn;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The SMC drawer entry "WeighBridge" (SMCWeighBridge) and its drill-down from a weighbridge to the
    trips of one vehicle. */
@RunWith(RobolectricTestRunner.class)
public class SMCWeighBridgeTest {

    /**
     * A class rule shared by both tests, used to check the recorded get_wb_summary_V3 calls.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        SmcSession.signIn();
    }

    /** Waits for the screen's list (by id) to hold rows, then taps the first and returns the
        intent it started. */
    private static Intent tapFirstRow(Activity activity, int listId, int rows) throws InterruptedException {
        // Both the exact row count and a laid-out child are awaited, because getChildAt(0) needs a
        // row on screen to click.
        RecyclerView list = activity.findViewById(listId);
        Await.until("the rows of " + activity.getClass().getSimpleName(),
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from the queue, so each level reads only the
        // intent its own tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drillsDownFromTheWeighbridgesToTheTripsOfOneVehicle() throws Exception {
        Activity screen = FleetScreens.host(new SMCWeighBridge());
        Intent zones = tapFirstRow(screen, R.id.w_listView, 2);
        // The weight total is read on the screen that was just tapped, after its rows have loaded.
        assertEquals("25100", text(screen, R.id.t_weight));
        assertEquals("WB1", zones.getStringExtra("wb_id"));

        // The captured intent carries wb_id into the zone list, and each later step adds its own
        // extra in the same way.
        screen = Robolectric.buildActivity(SMCZoneListActivity.class, zones).setup().get();
        Intent types = tapFirstRow(screen, R.id.listView, 2);
        assertEquals("20600", text(screen, R.id.t_weight));

        screen = Robolectric.buildActivity(SMCWardListActivity.class, types).setup().get();
        Intent vendors = tapFirstRow(screen, R.id.arealistView, 2);
        // The third level picks the vehicle type, which becomes the veh_type extra.
        assertEquals("TIPPER", vendors.getStringExtra("veh_type"));

        screen = Robolectric.buildActivity(SMCVendorListActivity.class, vendors).setup().get();
        Intent vehicles = tapFirstRow(screen, R.id.w_listView, 1);
        assertEquals("V21", vehicles.getStringExtra("vendor"));

        screen = Robolectric.buildActivity(SMCVehicleListActivity.class, vehicles).setup().get();
        Intent trips = tapFirstRow(screen, R.id.w_listView, 1);
        assertEquals("GJ05AB2101", trips.getStringExtra("rto"));

        screen = Robolectric.buildActivity(SMCWBTripDetailsActivity.class, trips).setup().get();
        RecyclerView list = screen.findViewById(R.id.w_listView);
        Await.until("the trips", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gross Weight: 15200", ((TextView) list.getChildAt(0).findViewById(R.id.a_trucks)).getText().toString());
        // The final request carries every key picked along the chain: weighbridge, zone, vehicle
        // type, vendor and registration.
        standIn.awaitCall("get_wb_summary_V3", "data_type=TRIP DETAILS", "wb_id=WB1", "zone_id=Z1", "vehicle_type=TIPPER",
                "vendor_id=V21", "veh_rto_no=GJ05AB2101");
    }

    @Test
    public void aFromDateAfterTheToDateIsRefusedAndAnEarlierDayIsLoaded() throws Exception {
        Activity screen = FleetScreens.host(new SMCWeighBridge());
        // Waiting for today's five trips first means the later wait for "1" can only be met by the
        // reload.
        Await.until("today's totals", () -> text(screen, R.id.t_trips).equals("5"));
        LocalDate yesterday = LocalDate.now().minusDays(1);

        // Only the to-date moves back a day, which leaves the from-date after it.
        pick(screen, R.id.etxt_todate, yesterday);
        screen.findViewById(R.id.get_report).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Date selection is wrong!", shadowOf(alert).getMessage().toString());
        // Closing the alert returns to the screen so the from-date can be changed.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With both dates on the same earlier day the range is valid, and the report reloads.
        pick(screen, R.id.etxt_fromdate, yesterday);
        screen.findViewById(R.id.get_report).performClick();
        Await.until("yesterday's totals", () -> text(screen, R.id.t_trips).equals("1"));
        assertEquals("2300", text(screen, R.id.t_weight));
        // Both request dates use dd-MM-yyyy, the same format the date fields show.
        String day = yesterday.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        standIn.awaitCall("get_wb_summary_V3", "data_type=WB", "fromtime=" + day, "totime=" + day);
    }

    /** Taps a date field and sets the day in the picker it opens. */
    private static void pick(Activity screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run from 1 to 12, while the picker's run from 0 to 11, so March is 3
        // here and 2 in updateDate.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the picker's listener write the field before its text is compared with the
        // expected format.
        Screens.idle();
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(screen, field));
    }
}
