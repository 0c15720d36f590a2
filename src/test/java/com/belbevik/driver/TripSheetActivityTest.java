/*
 * Exercises TripSheetActivity through DriverSession, which signs in, sometimes with named settings
 * switched on, and opens the sheet on a picked trip index. Tests click the sheet's buttons,
 * confirm the shared message dialog through btnDone, and use Await.until for labels that change
 * only once the work behind them finishes. Server calls are checked on the class-wide standIn by
 * endpoint name and parameter pairs such as trip_id and event_type. Tests that start a trip also
 * end it, because that rule spans the whole class and a running trip would carry into later tests.
 */
package com.belbevik.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.AutenticateActivity;
import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The driver's trip sheet: the day's trips from the stand-in, a trip started and ended, logout, the menu. */
@RunWith(RobolectricTestRunner.class)
public class TripSheetActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * btnDone is the confirming button of the message dialog that DriverSession.messageDialog
     * returns.
     */
    private static void done(Dialog dialog) {
        dialog.findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void thePickedTripIsShownSeenAndAcknowledged() throws Exception {
        DriverSession.signIn(context);
        TripSheetActivity sheet = DriverSession.tripSheet(0);

        // Trip 0 is the pickup trip T5001 with two employees.
        assertEquals("CMC Ripon Building", text(sheet.findViewById(R.id.TripName)));
        assertEquals("PICK UP", text(sheet.findViewById(R.id.textType)));
        assertEquals("TOTAL - 2", text(sheet.findViewById(R.id.new_textTotal)));
        ExpandableListView employees = sheet.findViewById(R.id.expandableList);
        // The group and child rows exist as views only after populateItems.
        shadowOf(employees).populateItems();
        assertEquals("ASHA RAO", text(employees.getChildAt(0).findViewById(R.id.employeenamegroup)));
        assertEquals("4 POES GARDEN, GOPALAPURAM", text(employees.getChildAt(1).findViewById(R.id.employeeAddress)));
        // Opening the sheet alone sends both the acknowledgement and the seen event for the shown
        // trip.
        standIn.awaitCall("trip_events_V4", "trip_id=T5001", "event_type=TRIP ACK");
        standIn.awaitCall("trip_events_V4", "trip_id=T5001", "event_type=TRIP SEEN");
    }

    @Test
    public void aTripIsStartedPausedResumedAndEnded() throws Exception {
        DriverSession.signIn(context, "isActualTripCheckingEnable");
        TripSheetActivity sheet = DriverSession.tripSheet(0);
        Button startEnd = sheet.findViewById(R.id.btnStartEndTrip);
        Button pause = sheet.findViewById(R.id.btnCloseTrip);

        startEnd.performClick();
        // The confirmation text keeps its surrounding spaces.
        assertEquals("  Are you sure to start this trip?  ", text(DriverSession.messageDialog().findViewById(R.id.txtGenralMessage)));
        done(DriverSession.messageDialog());
        // The label switches to "End Trip" only after the start completes, so the test polls for
        // it instead of asserting at once.
        Await.until("the trip started", () -> startEnd.getText().toString().equals("End Trip"));
        standIn.awaitCall("trip_events_V4", "trip_id=T5001", "event_type=TRIP START");

        // Pausing asks for a comment, and confirming it opens a second dialog whose btYes goes
        // ahead without a photo.
        pause.performClick();
        ((EditText) DriverSession.messageDialog().findViewById(R.id.eTextComment)).setText("Tea break");
        done(DriverSession.messageDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick(); // paused without a photo
        Await.until("the trip paused", () -> pause.getText().toString().equals("RESUME"));
        // The typed comment travels as status_settings on the pause event.
        standIn.awaitCall("trip_events_V4", "event_type=PAUSE ROUTE", "status_settings=Tea break");
        // A sync followed by picking trip 0 again refetches the sheet, and the paused state must
        // survive it as "RESUME".
        sheet.findViewById(R.id.btnSync).performClick(); // still paused after a fetch
        DriverSession.pick(0);
        assertEquals("RESUME", pause.getText().toString());
        pause.performClick();
        done(DriverSession.messageDialog());
        Await.until("the trip resumed", () -> pause.getText().toString().equals("PAUSE"));

        // While a trip runs, logout is refused with an alert instead of signing off.
        sheet.findViewById(R.id.btnDriverLogout).performClick();
        assertEquals("Please close trip.", Await.alert());

        startEnd.performClick();
        done(DriverSession.messageDialog());
        Await.until("the trip ended", () -> startEnd.getText().toString().equals("Start Trip"));
        standIn.awaitCall("trip_events_V4", "trip_id=T5001", "event_type=TRIP END");
    }

    @Test
    public void aPhotoCancelledInTheCameraLeavesThePauseDialogOpen() throws Exception {
        DriverSession.signIn(context, "isActualTripCheckingEnable");
        TripSheetActivity sheet = DriverSession.tripSheet(0);
        Button startEnd = sheet.findViewById(R.id.btnStartEndTrip);
        startEnd.performClick();
        done(DriverSession.messageDialog());
        Await.until("the trip started", () -> startEnd.getText().toString().equals("End Trip"));

        sheet.findViewById(R.id.btnCloseTrip).performClick();
        Dialog pause = ShadowDialog.getLatestDialog();
        // Storage read permission is granted before the tap, so the photo choice list is what the
        // next step finds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pause.findViewById(R.id.imageViewTakeSign).performClick();
        // List item 0 is the "Take Photo" choice, which launches the camera activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
        // Feeding back a cancelled result with no data must leave the pause dialog on screen.
        shadowOf(sheet).receiveResult(shadowOf(sheet).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(pause.isShowing());

        // The dialog is cancelled and the trip ended, so later tests start with no running trip.
        pause.findViewById(R.id.btnCancel).performClick();
        startEnd.performClick(); // the trip ended again for the other tests
        done(DriverSession.messageDialog());
        Await.until("the trip ended", () -> startEnd.getText().toString().equals("Start Trip"));
    }

    @Test
    public void logoutSignsOffAndReturnsToAuthentication() throws Exception {
        DriverSession.signIn(context);
        // Trip index 1 is opened here, so no trip of this test is running when logout is tapped.
        TripSheetActivity sheet = DriverSession.tripSheet(1);

        sheet.findViewById(R.id.btnDriverLogout).performClick();
        Await.until("the authentication screen", () -> sheet.isFinishing());
        // Logout sends the "LO" flag with the signed-in mobile number.
        standIn.awaitCall("driver_login_logout_V4", "login_logout_flag=LO", "driver_mob_no=" + DriverSession.MOBILE);
        Intent next = shadowOf(sheet).getNextStartedActivity();
        assertEquals(AutenticateActivity.class.getName(), next.getComponent().getClassName());
        // Logout also stores "0" under is_driver_login.
        assertEquals("0", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "is_driver_login"));
    }

    @Test
    public void aDriverTheServerHasLoggedOutIsSentBackToAuthentication() throws Exception {
        DriverSession.signIn(context);
        // Logging the driver out at the server before the sheet opens means the sheet finds the
        // session ended on its own.
        new Api().driverLoginLogout(DriverSession.CLIENT, DriverSession.MOBILE, "LO", "0.0", "0.0", "", DriverSession.VEHICLE,
                "2.1", "", DriverSession.SERVER, context);
        // The sheet is built directly and not through DriverSession.tripSheet, because it is
        // expected to finish before any trip is picked.
        TripSheetActivity sheet = Robolectric.buildActivity(TripSheetActivity.class).setup().get();

        Await.until("the forced logout", sheet::isFinishing);
        assertEquals(AutenticateActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        // A forced logout also clears the stored rto_number.
        assertEquals("", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "-", "rto_number"));
        assertEquals("0", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "is_driver_login"));
    }

    @Test
    public void theMenuOffersWhatTheServerEnablesAndOpensTheDriversScreens() throws Exception {
        // The server-side flag is what adds the trip report item to the menu.
        DriverSession.signIn(context, "driverTripDetailReportEnableAtServer");
        TripSheetActivity sheet = DriverSession.tripSheet(0);
        RoboMenu menu = new RoboMenu(sheet);
        // onPrepareOptionsMenu fills a RoboMenu directly, so item presence can be checked without
        // a real action bar.
        sheet.onPrepareOptionsMenu(menu);

        // The add-employee item is absent, while the breakdown item is offered.
        assertNull(menu.findItem(R.id.addemployee));
        assertNotNull(menu.findItem(R.id.brekdown));
        sheet.onOptionsItemSelected(menu.findItem(R.id.viewReport));
        assertEquals(DriverTripReportActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        sheet.onOptionsItemSelected(menu.findItem(R.id.applyLeave));
        assertEquals(LeaveActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBreakdownIsMarkedOnce() throws Exception {
        DriverSession.signIn(context);
        TripSheetActivity sheet = DriverSession.tripSheet(0);
        RoboMenu menu = new RoboMenu(sheet);
        sheet.onPrepareOptionsMenu(menu);

        // The breakdown needs one confirmation; once it is sent, the odometer text is replaced by
        // "Vehicle Breakdown".
        sheet.onOptionsItemSelected(menu.findItem(R.id.brekdown));
        done(DriverSession.messageDialog());
        Await.until("the breakdown", () -> text(sheet.findViewById(R.id.textOdometer)).equals("Vehicle Breakdown"));
        standIn.awaitCall("trip_events_V4", "trip_id=T5001", "event_type=VEHICLE BREAKDOWN");
        // A sync followed by picking trip 0 again must keep the breakdown shown, since it is
        // marked once per trip.
        sheet.findViewById(R.id.btnSync).performClick(); // still broken down after a fetch
        DriverSession.pick(0);
        assertEquals("Vehicle Breakdown", text(sheet.findViewById(R.id.textOdometer)));
    }
}
