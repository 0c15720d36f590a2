/*
 * Drives the vehicle change fragment in a bare AppCompatActivity, signed in through Fleet.signIn;
 * the setup logs in as DEMO, and a test can log in again as another client. openTripSheet waits
 * for the facility choices, asks for the trip sheet and rebuilds the started
 * TripSheetVehiclesDeatilActivity from its intent. Tests then tap a row to get the change dialog,
 * choose a free vehicle or type one in, and confirm. Other tests cover the route search, the
 * disconnected-vehicles menu and a client without a trip sheet.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Vehicle Change": the trip sheet's vehicles of a facility, shift and type, changed. */
@RunWith(RobolectricTestRunner.class)
public class VehicelChangeFragementTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private AppCompatActivity activity;

    @Before
    public void logIn() {
        Fleet.onMobileData();
        login("DEMO");
    }

    /**
     * Can be called twice in one test: the second call replaces the activity field with a new
     * host, so later lookups go to the new fragment.
     */
    private void login(String clientId) {
        Fleet.signIn(clientId, "http://203.0.113.11:7000/Service.asmx", "5551000101");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new VehicelChangeFragement()).commitNow();
    }

    @Test
    public void aTripSheetVehicleIsChangedForAFreeOne() throws Exception {
        TripSheetVehiclesDeatilActivity sheet = openTripSheet();
        ListView list = sheet.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the sheet's second vehicle, the one whose status reads Waiting.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("MH12AB1001", text(row, R.id.setVehicleNO));
        assertEquals("Waiting", text(row, R.id.setStatusFlag));

        // Tapping the row sends the free vehicle request for the sheet's 09:30 shift time before
        // the change dialog appears.
        list.performItemClick(row, 1, 1);
        standIn.awaitCall("free_vehicle", "pickup_Shift_time=09:30");
        // The wait needs a dialog that holds the change button, not just any latest dialog.
        until("the free vehicles", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ChangeVehicleBtn) != null);
        Dialog change = ShadowDialog.getLatestDialog();
        Spinner free = change.findViewById(R.id.freeVehicleSpinner);
        assertEquals(2, free.getAdapter().getCount());
        // The spinner starts on MH14CD5678, so Change uses that vehicle without any selection
        // being made.
        assertEquals("MH14CD5678", free.getSelectedItem());
        change.findViewById(R.id.ChangeVehicleBtn).performClick();
        // The alert's positive button confirms the change, and idling the main looper then runs
        // any work posted by that click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        standIn.awaitCall("change_Vehicle", "unique_id=T6003", "newvehicle_No=MH14CD5678");
        until("the answer", () -> "Vehicle change Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful change the dialog is closed; in the refused case in the next test it
        // stays showing.
        assertFalse(change.isShowing());
    }

    @Test
    public void theTripSheetIsSearchedByRouteAndAManualNumberMustBeTheClients() throws Exception {
        TripSheetVehiclesDeatilActivity sheet = openTripSheet();
        // Searching with the field empty is refused with a toast.
        sheet.findViewById(R.id.btnSearchVehicle).performClick();
        assertEquals("Please Enter Route NO", ShadowToast.getTextOfLatestToast());

        ((Spinner) sheet.findViewById(R.id.spinnerVehicle)).setSelection(1);
        ((EditText) sheet.findViewById(R.id.searchEditText)).setText("R-4");
        // Spinner position 1 searches by route (search_by=route_id), and the sheet's PickUp type
        // is sent along with the value.
        sheet.findViewById(R.id.btnSearchVehicle).performClick();
        standIn.awaitCall("trip_vehicle_Detail", "search_by=route_id", "search_value=R-4", "type=PickUp");
        until("the search result", () -> shadowOf(sheet).peekNextStartedActivity() != null);
        Intent found = shadowOf(sheet).getNextStartedActivity();

        TripSheetVehiclesDeatilSearchActivity search =
                Robolectric.buildActivity(TripSheetVehiclesDeatilSearchActivity.class, found).setup().get();
        ListView list = search.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The single result is checked through the adapter's model, by UNIQUETRIPID, rather than
        // through the row's text.
        assertEquals("T6002", ((TripSheetVehicleDeatilsModel) list.getAdapter().getItem(0)).UNIQUETRIPID);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        until("the free vehicles", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ChangeVehicleBtn) != null);
        Dialog change = ShadowDialog.getLatestDialog();
        // Manual mode makes the change use the typed number instead of the free vehicle spinner.
        change.findViewById(R.id.radioManual).performClick();
        ((EditText) change.findViewById(R.id.enterVehicleNoEdit)).setText("KA01ZZ9999");
        change.findViewById(R.id.ChangeVehicleBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        standIn.awaitCall("change_Vehicle", "unique_id=T6002", "newvehicle_No=KA01ZZ9999");
        until("the refusal", () -> "Vehicle not change,Please try gain later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isShowing());
    }

    @Test
    public void theMenuListsTheDisconnectedVehicles() throws Exception {
        waitForChoices();
        // clickMenuItem sends the action_dc item to the activity's options handling, the same as
        // choosing it from the menu.
        shadowOf(activity).clickMenuItem(R.id.action_dc);
        standIn.awaitCall("mobile_popup_details", "popup_type=DC");
        until("the alert list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Disconnected".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog alerts = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's content view is the ListView itself, so its adapter gives the disconnected
        // vehicles directly.
        ListView list = (ListView) shadowOf(alerts).getView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("MH12EF2002", text(list.getAdapter().getView(0, null, list), R.id.setRtotext));
    }

    @Test
    public void aClientWithoutTripSheetGetsNoChoices() throws Exception {
        // Logs in again as NOPE on top of the DEMO login from the setup; the new fragment asks for
        // its choices with that client id.
        login("NOPE");
        standIn.awaitCall("app_sp_Change_Vehicle", "client_Id=NOPE");
        until("the answer", () -> "No Data Found, Please Try Again Later...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.linearfaciliti).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayOutNoTripshetFound).getVisibility());
    }

    /**
     * The facility layout becoming visible is what marks the choices as loaded.
     */
    private void waitForChoices() throws InterruptedException {
        until("the facilities", () -> activity.findViewById(R.id.linearfaciliti).getVisibility() == View.VISIBLE);
    }

    /** Picks today's 09:30 pickups of the campus and opens their trip sheet. */
    private TripSheetVehiclesDeatilActivity openTripSheet() throws Exception {
        // The facility and shift spinners start on the campus and 09:30; trip type position 1
        // gives the PickUp type that the call carries.
        waitForChoices();
        assertEquals("Demo Hinjewadi Campus", ((Spinner) activity.findViewById(R.id.facilitySpinner)).getSelectedItem());
        assertEquals("09:30", ((Spinner) activity.findViewById(R.id.shiftTimeSpinner)).getSelectedItem());
        ((Spinner) activity.findViewById(R.id.tripType)).setSelection(1);
        activity.findViewById(R.id.getButton).performClick();
        standIn.awaitCall("trip_vehicle_Detail", "pickup_Shift_time=09:30", "type=PickUp", "search_by=-");
        // Peeking leaves the intent queued, so getNextStartedActivity can take it for building the
        // sheet.
        until("the trip sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TripSheetVehiclesDeatilActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
