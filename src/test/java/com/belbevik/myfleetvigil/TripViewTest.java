/*
 * Drives the trip assignment fragment inside a bare AppCompatActivity under Robolectric, with one
 * StandIn rule shared by the whole class. Each test starts from logIn, which saves the preferences
 * the fragment reads, attaches the fragment and keeps its trip list. Tests then wait for the list
 * to fill before they click rows, dialogs, filters and the date field. Activities that the
 * fragment starts are rebuilt from the captured intent, and their results are handed back by hand,
 * so the trip to the vehicle and employee screens stays inside one test.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.VendorTripModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "E2E Trip Assignment": TripViewFragment with the vendor's trips of a shift. */
@RunWith(RobolectricTestRunner.class)
public class TripViewTest {

    /**
     * A class rule, so one StandIn serves every test here; tests check its traffic through
     * awaitCall, giving the method name and the parameter strings they expect.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * Today in the dd-MMM-yyyy form with US month names, worked out once when the class loads; it
     * prefixes the shiftTime and trip_shift_dttm values the tests expect.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());

    private AppCompatActivity activity;
    private ListView trips;

    @Before
    public void logIn() throws Exception {
        Fleet.onMobileData();
        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        // Each pair is key then value, but the loop passes s[1] before s[0], so setPrefrenceValue
        // takes the value first and the key second. The Y flag for occupancy full matches the
        // check that buttonOccupancyFull is visible.
        String[][] saved = {{"e2e_server_ip_address", "http://203.0.113.11:7000/Service.asmx"}, {"e2e_client_id", "DEMO"},
                {"e2e_vendor_id", "-"}, {"Mobile_number", "5551000101"}, {"is_occupancy_full", "Y"}, {"is_driver_change", "Y"}};
        for (String[] s : saved) {
            prefrence.setPrefrenceValue(RuntimeEnvironment.getApplication(), s[1], s[0]);
        }
        // setup() takes the activity through create, start and resume, so the fragment can be
        // committed to it straight away.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so listViewTrip already exists when it is
        // looked up next; its adapter only appears once the trips load.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new TripViewFragment()).commitNow();
        trips = activity.findViewById(R.id.listViewTrip);
    }

    @Test
    public void aFreeVehicleIsAllocatedToATripOfTheShift() throws Exception {
        // Two trips of today's default shift must be present before any row is touched, because
        // row() reads the adapter and would fail on a null one.
        waitForTrips(2);
        View row = row("T6002");
        assertEquals("2", text(row, R.id.textEmployeeCount));
        assertEquals("8 Baner Road, Baner", text(row, R.id.textPickupDropAddress));
        assertEquals("FFBLD: first pickup is a lady", text(row, R.id.textFFBILD));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonOccupancyFull).getVisibility());

        // Assign opens a confirmation dialog; its Done button starts FreeVehicleDetailActivity for
        // a result, which Robolectric records instead of launching.
        row.findViewById(R.id.btnAssignTrip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("T6002", request.getStringExtra("tripId"));
        assertEquals(TODAY + " 09:30", request.getStringExtra("shiftTime"));
        // PU is the same trip_type that the employee lookup for T6002 sends in
        // aTripsEmployeesAreListed.
        assertEquals("PU", request.getStringExtra("selectedId"));

        // The vehicle screen is built from the captured intent, so it receives exactly the extras
        // asserted above.
        ActivityController<FreeVehicleDetailActivity> controller =
                Robolectric.buildActivity(FreeVehicleDetailActivity.class, request).setup();
        ListView vehicles = controller.get().findViewById(R.id.listViewFreeVehicle);
        until("the free vehicles", () -> vehicles.getAdapter() != null);
        // getView with a null convertView inflates a fresh row, so the first free vehicle can be
        // read without the list being laid out.
        View nearest = vehicles.getAdapter().getView(0, null, vehicles);
        assertEquals("MH14CD5678", text(nearest, R.id.textRtoNo));
        assertEquals("Sunil Patil", text(nearest, R.id.textDriverName));
        nearest.findViewById(R.id.btnAssignTrip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();

        standIn.awaitCall("AssignVehicle", "trip_id=T6002", "vehicle_rto=MH14CD5678", "driver_mobile=5551000202");
        // The test waits on isFinishing and then reads the result code, because Robolectric does
        // not pass the result back to the fragment's host by itself.
        until("the allocation", () -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());

        // The result is handed to the host activity by hand; the test then waits for the trip list
        // to show the allocation.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        // row() is called again on every poll, because a row built before the reload would still
        // show the old data.
        until("the trips again", () -> trips.getAdapter().getCount() == 2 && !text(row("T6002"), R.id.textRto).isEmpty());
        assertEquals("MH14CD5678", text(row("T6002"), R.id.textRto));
        assertEquals("Sunil Patil", text(row("T6002"), R.id.textDriverName));
    }

    @Test
    public void aTripsEmployeesAreListed() throws Exception {
        waitForTrips(2);
        // Tapping the trip's status area sends the employee lookup and then starts
        // EmployeeListActivity. peekNextStartedActivity leaves the intent in place, so
        // getNextStartedActivity can take it afterwards.
        row("T6002").findViewById(R.id.layoutTripStatus).performClick();
        standIn.awaitCall("GetTripEmployees", "trip_id=T6002", "trip_type=PU");
        until("the employee list", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();

        EmployeeListActivity employees = Robolectric.buildActivity(EmployeeListActivity.class, started).setup().get();
        ListView list = employees.findViewById(R.id.listViewEmployee);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Sneha Kulkarni", text(first, R.id.employeenamegroup));
        assertEquals("08:40", text(first, R.id.textEta));
        assertEquals("1", text(first, R.id.textSeqNumber));
    }

    @Test
    public void aVehicleIsRemovedOnlyWithAReason() throws Exception {
        waitForTrips(2);
        // Remove assignment is tried first with an empty reason: Done must then show a toast and
        // keep the dialog open.
        row("T6003").findViewById(R.id.btnRemoveAssignment).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btnDone).performClick();
        assertEquals("Please mention the reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());

        ((EditText) reason.findViewById(R.id.ettxtGenralMessage)).setText("Vehicle under repair");
        reason.findViewById(R.id.btnDone).performClick();
        standIn.awaitCall("ClearVehicle_V2", "trip_id=T6003", "remarks=Vehicle under repair");
        until("the answer", () -> "Vehicle MH12AB1001 removed from trip T6003".equals(ShadowToast.getTextOfLatestToast()));
        until("the trips again", () -> row("T6003") != null && text(row("T6003"), R.id.textRto).isEmpty());

        // The reject filter shows only refused trips; T6003 is now one of them, with the remark
        // shown as its reject reason.
        activity.findViewById(R.id.radioButtonReject).performClick();
        until("the refused trips", () -> trips.getAdapter().getCount() == 1);
        assertEquals("Vehicle under repair", text(row("T6003"), R.id.textTripRejectReason));
    }

    @Test
    public void occupancyFullRefusesTheTripsWithoutAVehicle() throws Exception {
        waitForTrips(2);
        // Switching to drops leaves a single trip, T6004; occupancy full is then sent for the
        // 18:30 shift time of that day.
        activity.findViewById(R.id.radioButtonDrop).performClick();
        until("the drop trips", () -> trips.getAdapter().getCount() == 1 && row("T6004") != null);
        activity.findViewById(R.id.buttonOccupancyFull).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();

        standIn.awaitCall("OccupancyFull", "trip_shift_dttm=" + TODAY + " 18:30", "trip_type=DR");
        until("the answer", () -> "Occupancy full marked for 1 trip(s)".equals(ShadowToast.getTextOfLatestToast()));
        until("the trips again", () -> row("T6004") != null
                && "Occupancy full".equals(text(row("T6004"), R.id.textTripRejectReason)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonOccupancyFull).getVisibility());
    }

    @Test
    public void aVehicleLeavingTheGarageIsReported() throws Exception {
        waitForTrips(2);
        // Calendar.MONTH is zero-based, and so is the month that DatePickerDialog.updateDate
        // takes, so the values pass through unchanged; for example, a day in March gives 2 to
        // both.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        until("tomorrow's trip", () -> trips.getAdapter().getCount() == 1 && row("T6001") != null);

        row("T6001").findViewById(R.id.btnLeftFromGarage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        standIn.awaitCall("MyFleetEvent", "trip_id=T6001", "event_name=PARKING START");
        until("the answer", () -> "PARKING START of MH14CD5678 recorded for trip T6001".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDayWithoutShiftsHidesTheShiftChoice() throws Exception {
        waitForTrips(2);
        // Month 0 is January, so 2020, 0, 1 is 01-Jan-2020, the text that the date field and the
        // alert are expected to show.
        pickDate(2020, 0, 1);

        until("the refusal", () -> activity.findViewById(R.id.spinnerShiftName).getVisibility() == View.GONE);
        assertEquals("01-Jan-2020", ((TextView) activity.findViewById(R.id.txtFromDate)).getText().toString());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No shift on 01-Jan-2020", shadowOf(alert).getMessage().toString());
        assertEquals(0, trips.getAdapter().getCount());
        // isShown is false when the view or any of its ancestors is not visible, so this check
        // also holds when only a parent of the group is hidden.
        assertFalse(activity.findViewById(R.id.radioGroupFilter).isShown());
    }

    /**
     * Opens the date field's picker, sets the day and presses the positive button; onDateSet is
     * only called on that button, so updateDate alone would not reach the fragment.
     */
    private void pickDate(int year, int month, int day) {
        activity.findViewById(R.id.txtFromDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitForTrips(int count) throws InterruptedException {
        // Keeps waiting until the adapter exists and holds exactly count items; a list with more
        // items does not pass.
        until(count + " trips", () -> trips.getAdapter() != null && trips.getAdapter().getCount() == count);
    }

    /** The row of a trip as the list shows it, or null. */
    private View row(String tripId) {
        // Builds a fresh row with getView for the first item whose TRIPID matches, so it also
        // works for items that are not laid out on screen.
        for (int i = 0; i < trips.getAdapter().getCount(); i++) {
            if (((VendorTripModel) trips.getAdapter().getItem(i)).TRIPID.equals(tripId)) {
                return trips.getAdapter().getView(i, null, trips);
            }
        }
        return null;
    }

    /**
     * The cast means an id of a view that is not a TextView fails with ClassCastException, and an
     * id the row lacks fails with NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
