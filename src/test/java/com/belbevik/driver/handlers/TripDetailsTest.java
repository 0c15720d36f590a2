/*
 * Drives the trip sheet's expandable employee list through DriverSession helpers and checks both
 * the screen and the requests recorded by the class-wide standIn rule. Most tests sign in with
 * named feature flags, open a trip from the trip list, start it if needed, and click a button in
 * an employee's action row. Each event is then expected as a driver_set_employee_event_V4 request
 * carrying its type and ids, and as status text on the employee's group row. Because standIn lives
 * for the whole class, a trip started in one test can stay started in the next, so startedTrip
 * checks the button label first. Offline events are checked in the local Table_General_Events
 * table.
 */
package com.belbevik.driver.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevik.driver.TripSheetActivity;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.model.TripDataModel;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.Handset;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The trip's employees (SampleExpandableListAdapter) on the trip sheet: reach, skip and the OTP
 * check-in of an employee, each sent to the server (or stored while offline), a call through the
 * IVR, and an employee added to the trip from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailsTest {

    /**
     * Shared by every test of the class; the tests pass awaitCall the endpoint name and the
     * parameter pairs they expect in a request.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The cast is unchecked, so a view that is not a TextView ends the test with a
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The trip of this row of the trip list running: started from the trip sheet, unless the
        stand-in has it started already (by another test of this class). */
    private static TripSheetActivity startedTrip(int row) throws Exception {
        TripSheetActivity sheet = DriverSession.tripSheet(row);
        Button startEnd = sheet.findViewById(R.id.btnStartEndTrip);
        // The label "End Trip" marks a running trip. Otherwise the start button opens a
        // confirmation whose Done button must be pressed, and the label change is awaited because
        // the start does not finish within the click.
        if (!startEnd.getText().toString().equals("End Trip")) {
            startEnd.performClick();
            DriverSession.messageDialog().findViewById(R.id.btnDone).performClick();
            Await.until("the trip started", () -> startEnd.getText().toString().equals("End Trip"));
        }
        return sheet;
    }

    /** The group row of this employee, and below it its action row (the group expanded). */
    private static View[] employee(TripSheetActivity sheet, int group) {
        ExpandableListView list = sheet.findViewById(R.id.expandableList);
        list.expandGroup(group);
        // populateItems lays out the list's rows under Robolectric; without it getChildAt would
        // return no rows.
        shadowOf(list).populateItems();
        // The flat position counts the rows of groups expanded above. For example, if group 0 is
        // expanded with one child, group 1 sits at flat position 2 and its action row at 3.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // getChildAt indexes laid-out rows, so this relies on the list being laid out from its
        // first row; the group's first child is taken as the action row with the buttons.
        return new View[] {list.getChildAt(position), list.getChildAt(position + 1)};
    }

    @Test
    public void reachAndSkipAreSentAndShownOnTheRow() throws Exception {
        DriverSession.signIn(context, "isActualTripCheckingEnable");
        TripSheetActivity sheet = startedTrip(0);

        // Index 1 is the action row with the buttons, and index 0 is the group row with the status
        // text.
        employee(sheet, 0)[1].findViewById(R.id.btnReachEmpLocation).performClick();
        Dialog reach = DriverSession.messageDialog();
        assertEquals("Have you reached ASHA RAO's location?", text(reach.findViewById(R.id.txtGenralMessage)));
        reach.findViewById(R.id.btnDone).performClick();
        standIn.awaitCall("driver_set_employee_event_V4", "request_type=REACH", "emp_id=E3101", "trip_id=T5001");
        // employee is called again inside the wait so each poll reads a freshly laid-out row
        // rather than a stale view.
        Await.until("the reach shown", () -> text(employee(sheet, 0)[0].findViewById(R.id.empMarkStatus)).equals("REACH"));

        employee(sheet, 1)[1].findViewById(R.id.btnEmpAbsent).performClick();
        DriverSession.messageDialog().findViewById(R.id.btnDone).performClick();
        standIn.awaitCall("driver_set_employee_event_V4", "request_type=ABSENT", "emp_id=E3102");
        Await.until("the skip shown", () -> text(employee(sheet, 1)[0].findViewById(R.id.empMarkStatus)).equals("SKIP"));
        // After a skip, the absent control of that employee is hidden.
        assertEquals(View.INVISIBLE, employee(sheet, 1)[1].findViewById(R.id.layoutAbsent).getVisibility());

        sheet.findViewById(R.id.btnSync).performClick(); // the marks stay after a fetch
        DriverSession.pick(0);
        assertEquals("REACH", text(employee(sheet, 0)[0].findViewById(R.id.empMarkStatus)));
        assertEquals("SKIP", text(employee(sheet, 1)[0].findViewById(R.id.empMarkStatus)));
        // After one reach and one skip, the attended counter expects 1.
        assertEquals("ATTENDED - 1", text(sheet.findViewById(R.id.new_textAttend)));
    }

    @Test
    public void aMaskedCallAsksTheIvrToJoinTheDriverAndTheEmployee() throws Exception {
        DriverSession.signIn(context);
        // Turning on isCallMasking with the value K makes the call button go through the server's
        // IVR dial rather than a direct call.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "K", "isCallMasking");
        TripSheetActivity sheet = startedTrip(0);

        employee(sheet, 0)[1].findViewById(R.id.btnEmpCall).performClick();
        // The IVR request carries both the driver's and the employee's numbers.
        standIn.awaitCall("driverNo=5551000201&employeeNo=5552000101&action=Ivr_Dial");
        // The stand-in has no IVR, so its 404 ends the call.
        Await.until("the answer", () -> "Oops. Server error!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCheckInTakesTheEmployeesOtp() throws Exception {
        DriverSession.signIn(context, "isActualTripCheckingEnable", "isEmployeePickupInOutEnable");
        TripSheetActivity sheet = startedTrip(0);
        ExpandableListView list = sheet.findViewById(R.id.expandableList);
        // The group object holds the employee's expected OTP, so the test reads it instead of
        // writing the value in.
        TripDataModel asha = (TripDataModel) list.getExpandableListAdapter().getGroup(0);

        employee(sheet, 0)[1].findViewById(R.id.btnEmpLogin).performClick();
        Dialog checkIn = ShadowDialog.getLatestDialog();
        Button login = checkIn.findViewById(R.id.btn_login);
        assertEquals("IN", login.getText().toString());
        ((EditText) checkIn.findViewById(R.id.edit_emp_id)).setText("0000");
        // A wrong OTP shows a toast and leaves the dialog open for another try.
        login.performClick();
        assertEquals("Please enter valid employee ID ", ShadowToast.getTextOfLatestToast());
        assertTrue(checkIn.isShowing());

        ((EditText) checkIn.findViewById(R.id.edit_emp_id)).setText(asha.OTP);
        // The matching OTP sends an IN event for that employee.
        login.performClick();
        standIn.awaitCall("driver_set_employee_event_V4", "request_type=IN", "emp_id=E3101");
        Await.until("the check-in shown", () -> text(employee(sheet, 0)[0].findViewById(R.id.empMarkStatus)).equals("IN"));
    }

    @Test
    public void offlineTheEventIsStoredForLater() throws Exception {
        DriverSession.signIn(context);
        TripSheetActivity sheet = DriverSession.tripSheet(1);
        // Going offline after the trip sheet has loaded means the event can be built but not sent.
        // Without isActualTripCheckingEnable, the skip is allowed on a trip that has not been
        // started.
        DriverSession.offline(context);

        employee(sheet, 0)[1].findViewById(R.id.btnEmpAbsent).performClick();
        DriverSession.messageDialog().findViewById(R.id.btnDone).performClick();

        // The toast confirms the event was kept, and exactly one row waiting in
        // Table_General_Events is expected.
        assertEquals("Done..", ShadowToast.getTextOfLatestToast());
        DBAdapter db = new DBAdapter(context).open();
        Cursor stored = db.getTableData("Table_General_Events");
        assertEquals(1, stored.getCount());
        db.close();
        assertEquals("SKIP", text(employee(sheet, 0)[0].findViewById(R.id.empMarkStatus)));
    }

    @Test
    public void nothingIsMarkedBeforeTheTripStarts() throws Exception {
        DriverSession.signIn(context, "isActualTripCheckingEnable");
        TripSheetActivity sheet = DriverSession.tripSheet(1);

        employee(sheet, 0)[1].findViewById(R.id.btnEmpAbsent).performClick();
        // With isActualTripCheckingEnable on and the trip of row 1 not started, the skip is
        // refused with this toast.
        assertEquals("Please start trip ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmployeeIsAddedToTheTripFromTheMenu() throws Exception {
        TripSheetActivity sheet = DriverSession.start(new Handset(line -> { })); // the server enables Add Employee
        DriverSession.pick(0);
        // The menu is prepared and then an item selected, in the order the platform would use.
        RoboMenu menu = new RoboMenu(sheet);
        sheet.onPrepareOptionsMenu(menu);
        sheet.onOptionsItemSelected(menu.findItem(R.id.addemployee));

        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.employeeid)).setText("E3101");
        add.findViewById(R.id.addbutton).performClick();
        // E3101 is already on the first trip, so the add is refused before any confirmation is
        // shown.
        assertEquals("Employee already exists in this trip", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.employeeid)).setText("E3103");
        add.findViewById(R.id.addbutton).performClick();
        // The confirmation appears only after the click's work completes, so it is awaited rather
        // than read at once.
        Await.until("the confirmation", () -> DriverSession.messageDialog() != null);
        assertEquals("Are sure to add MEENA PILLAI ?", text(DriverSession.messageDialog().findViewById(R.id.txtGenralMessage)));
        DriverSession.messageDialog().findViewById(R.id.btnDone).performClick();
        // The add request uses req_type U with the new employee and the trip's id.
        standIn.awaitCall("add_emp_guard_in_trip_V2", "req_type=U", "empid=E3103", "trip_id=T5001");

        Await.until("the trip list again", () -> DriverSession.tripList() != null);
        ListView trips = DriverSession.tripList();
        shadowOf(trips).populateItems();
        // Back on the trip list, the first trip's employee count is expected to read 3 with the
        // added employee.
        assertEquals("3", text(trips.getChildAt(0).findViewById(R.id.textEmployeeCount)));
    }
}
