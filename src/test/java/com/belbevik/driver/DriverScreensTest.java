/*
 * Robolectric tests that drive the driver app's screens after a DriverSession sign-in. Each test
 * builds an activity, works its views, waits with Await.until for the asynchronous answer, then
 * checks toasts, preferences, the local database, and the server calls that standIn.awaitCall
 * matches by name and parameters. day formats dates the way the screens show and send them. pick
 * drives the date pickers, and laidOut lays out a RecyclerView so its rows exist as child views.
 */
package com.belbevik.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.model.LeaveStatusModel;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the trip sheet opens: trip history, leave and its list, profile, and the SOS alert it sends. */
@RunWith(RobolectricTestRunner.class)
public class DriverScreensTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * The application context, shared with the activities, so preferences and the database the
     * test reads are the ones they wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        // Runs before each test, so every test starts with a saved sign-in.
        DriverSession.signIn(context);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Calendar.add rolls over months and years; on the first of a month, day(-1) gives the last
     * day of the previous month. The pattern and the default locale must match the screens' own
     * format, or the string comparisons fail.
     */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    /** Taps the view and picks a day in the date picker it opens. */
    private static void pick(View field, int fromToday) {
        field.performClick();
        // The click opens the picker, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button fires the screen's date listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the field shows the date before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView creates its rows only after measure and layout; without this, getChildAt(0) is
     * null. Exact 1080×1920 specs leave room for the rows.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theTripHistoryShowsTheDaysTrips() throws Exception {
        DriverTripReportActivity report = Robolectric.buildActivity(DriverTripReportActivity.class).setup().get();
        RecyclerView trips = report.findViewById(R.id.recyclerview);
        // The adapter is set only after the report answer arrives.
        Await.until("the trips", () -> trips.getAdapter() != null);

        // The report is requested for today, passed as p2.
        standIn.awaitCall("get_report_data", "report_name=DRIVER TRIPS CSWM", "p1=" + DriverSession.MOBILE, "p2=" + day(0));
        assertEquals(2, trips.getAdapter().getItemCount());
        View first = laidOut(trips).getChildAt(0);
        assertEquals("R-12 Pickup CMC Ripon Building", text(first.findViewById(R.id.tvRouteName)));
        assertEquals("TN01AB1234", text(first.findViewById(R.id.tvVehicleNumber)));
        assertEquals("BREAKDOWN - N", text(first.findViewById(R.id.tvIsBreakdown)));

        // Choosing yesterday reloads the report; that day has no trips, so the list empties and a
        // toast names the day.
        pick(report.findViewById(R.id.etSelectdate), -1);
        Await.until("the other day", () -> trips.getAdapter().getItemCount() == 0);
        assertEquals("No trips on " + day(-1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeaveIsAppliedForWithItsDatesAndReason() throws Exception {
        LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // From is four days ahead and To three, so the date order check rejects the first save
        // before the reason is looked at.
        pick(leave.findViewById(R.id.txtFromDate), 4);
        pick(leave.findViewById(R.id.txtToDate), 3);
        ((EditText) leave.findViewById(R.id.txtLeaveReason)).setText("Family function");
        leave.findViewById(R.id.btnSave).performClick();
        assertEquals("'From Date' should be before 'To Date'", ShadowToast.getTextOfLatestToast());

        // With To moved to five days ahead the dates pass, so the empty reason is what the second
        // save rejects.
        pick(leave.findViewById(R.id.txtToDate), 5);
        ((EditText) leave.findViewById(R.id.txtLeaveReason)).setText("");
        leave.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter valid reason", ShadowToast.getTextOfLatestToast());

        ((EditText) leave.findViewById(R.id.txtLeaveReason)).setText("Family function");
        leave.findViewById(R.id.btnSave).performClick();
        // The leave request carries the from date in lat, the to date in lon and the reason in
        // trip_id; orderseq N marks a new request.
        standIn.awaitCall("driver_set_employee_event_V4", "request_type=LEAVE REQUEST", "orderseq=N",
                "lat=" + day(4), "lon=" + day(5), "trip_id=Family function");
        // The form clears its dates once the server has answered.
        Await.until("the answer", () -> text(leave.findViewById(R.id.txtFromDate)).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("sent for approval"));
    }

    @Test
    public void theLeavesAreListedEditedAndCancelled() throws Exception {
        // Saves a pending leave for two days ahead before the list opens; with the leave already
        // there, the list shows two.
        new Api().setEmployeeEvent(DriverSession.CLIENT, DriverSession.VEHICLE, "LEAVE REQUEST", "-", day(2), day(2), "",
                "Bank work", "0", "N", DriverSession.MOBILE, "0.0", "C", DriverSession.SERVER, context);
        LeaveListActivity list = Robolectric.buildActivity(LeaveListActivity.class).setup().get();
        ListView leaves = list.findViewById(R.id.reportListView);
        Await.until("the leaves", () -> leaves.getAdapter() != null && leaves.getAdapter().getCount() == 2);
        // Makes the ListView create its row views so getChildAt returns them.
        shadowOf(leaves).populateItems();
        View pending = leaves.getChildAt(1);
        assertEquals("PENDING", text(pending.findViewById(R.id.TextViewFacilityName)));
        assertEquals(day(2), text(pending.findViewById(R.id.TextViewStartTime)));

        pending.findViewById(R.id.btnEdit).performClick();
        // Edit starts LeaveActivity with the row's model under RES_MODEL; building the form from
        // that intent must fill in the saved reason.
        Intent edit = shadowOf(list).getNextStartedActivity();
        LeaveStatusModel model = (LeaveStatusModel) edit.getSerializableExtra("RES_MODEL");
        LeaveActivity form = Robolectric.buildActivity(LeaveActivity.class, edit).setup().get();
        assertEquals("Bank work", ((EditText) form.findViewById(R.id.txtLeaveReason)).getText().toString());

        pending.findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation; btnDone confirms, and the call sends orderseq D with seq
        // set to the model's IDNO.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        standIn.awaitCall("driver_set_employee_event_V4", "request_type=LEAVE REQUEST", "orderseq=D", "seq=" + model.IDNO);
        Await.until("the list again", () -> leaves.getAdapter().getCount() == 1);
    }

    @Test
    public void theProfileComesFromTheServerAndAnEditedNameIsSaved() throws Exception {
        // Set before the activity is built, so the profile opens with the name editable.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "Y", "driverProfileEditNameEnableAtServer");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The photo loads asynchronously; the field checks below wait for it.
        Await.until("the photo", () -> ((ImageView) profile.findViewById(R.id.imageView)).getDrawable() != null);

        assertEquals("D201", text(profile.findViewById(R.id.editTextDriverId)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layoutVendorName).getVisibility());
        assertEquals("Chennai Enviro Services", text(profile.findViewById(R.id.editVendorName)));
        assertEquals(16, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
        assertEquals(DriverSession.MOBILE, SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "driver_mobile_no"));

        ((EditText) profile.findViewById(R.id.editTextName)).setText("Ravi K");
        profile.findViewById(R.id.btnSave).performClick();
        // A successful save finishes the activity.
        Await.until("the profile saved", profile::isFinishing);
        assertEquals("Profile of Ravi K saved", ShadowToast.getTextOfLatestToast());
        standIn.awaitCall("driver_profile", "CameraImage=iVBOR");
        assertEquals("Ravi K", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "driver_name"));
    }

    @Test
    public void withNothingEditableTheProfileOnlyCloses() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Without the edit flag the button reads OK and saving sends nothing.
        assertEquals("OK", text(profile.findViewById(R.id.btnSave)));
        profile.findViewById(R.id.btnSave).performClick();

        assertTrue(profile.isFinishing());
        // calls() lists recorded calls as strings; no successful driver_profile call may appear
        // among them.
        assertFalse(standIn.calls().stream().anyMatch(call -> call.contains("-> 200 driver_profile ")));
    }

    /** The trip sheet's SOS button opens the countdown; its end comes back as the activity's result. */
    private TripSheetActivity sos(int result) throws Exception {
        TripSheetActivity sheet = Robolectric.buildActivity(TripSheetActivity.class).setup().get();
        // Set before the tap so the alert carries these coordinates.
        Constant.trackingLatitude = 13.0827;
        Constant.trackingLongitude = 80.2707;
        sheet.findViewById(R.id.btnPanic).performClick();
        // The SOS button starts PanicActivity for a result; the countdown's end is fed back
        // through receiveResult with the given code.
        Intent countdown = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(PanicActivity.class.getName(), countdown.getComponent().getClassName());
        shadowOf(sheet).receiveResult(countdown, result, new Intent().putExtra("result", "ok"));
        return sheet;
    }

    @Test
    public void theSosSendsThePositionOfTheVehicle() throws Exception {
        sos(Activity.RESULT_OK);
        // Online, the alert sends the driver's mobile, the vehicle and the coordinates set in sos.
        standIn.awaitCall("driver_panic_alert", "driver_mobile_no=" + DriverSession.MOBILE, "rto_no=TN01AB1234",
                "lat=13.0827", "lon=80.2707");
        Await.until("the answer", () -> "SOS alert of TN01AB1234 sent to Chennai Municipal Corporation"
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheSosIsStoredAndACancelledOneIsNot() throws Exception {
        // Offline, an OK result is kept for later and a cancelled one is not, so exactly one row
        // ends up in Table_General_Events.
        DriverSession.offline(context);
        sos(Activity.RESULT_OK);
        assertEquals("SOS alert will send when mobile internet is on!", ShadowToast.getTextOfLatestToast());
        sos(Activity.RESULT_CANCELED);
        assertEquals("SOS Alert Cancel", ShadowToast.getTextOfLatestToast());

        DBAdapter db = new DBAdapter(context).open();
        assertEquals(1, db.getTableData("Table_General_Events").getCount());
        db.close();
    }
}
