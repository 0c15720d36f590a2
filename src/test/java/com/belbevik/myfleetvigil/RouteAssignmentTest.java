/*
 * Covers the CMC route assignment list, the dialog each row opens and the edit screen for a
 * route's vehicle and driver. After a CMC login, each test hosts the list and waits for rows
 * before tapping a card. The first test assigns a new vehicle and driver through the edit screen
 * and a confirm dialog. The second switches the profile role to check the absent button and marks
 * a vehicle absent. The third logs in again as AMC. The pick helper drives the searchable picker
 * dialogs.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.CMC.Vehicle_driver_AssignmntEditUpdateActivity;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.CmcSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Today's  Route  Assignment": a route's vehicle and driver changed. */
@RunWith(RobolectricTestRunner.class)
public class RouteAssignmentTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void login() {
        // Runs before every test, and the AMC test replaces this session with its own login.
        CmcSession.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void assignsAnotherVehicleAndDriverToTheRoute() throws Exception {
        AppCompatActivity host = FleetScreens.host(new CMCRouteAssignVehicleAvailability());
        RecyclerView list = host.findViewById(R.id.listFreeVehicle);
        // Rows are read only once some are laid out, because getChildAt on an empty list returns
        // null.
        CmcSession.await(() -> list.getChildCount() > 0);
        assertEquals("TN01AB1234", ((TextView) list.getChildAt(0).findViewById(R.id.setVehicleRto)).getText().toString());

        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        // The assign button in the row's dialog starts the edit screen from the host, so the
        // intent is taken from there.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_assign_spare).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Vehicle_driver_AssignmntEditUpdateActivity.class.getName(), intent.getComponent().getClassName());

        Vehicle_driver_AssignmntEditUpdateActivity edit =
                Robolectric.buildActivity(Vehicle_driver_AssignmntEditUpdateActivity.class, intent).setup().get();
        assertEquals("Vehicle* ( TN01AB1234 )", ((TextView) edit.findViewById(R.id.tv_vehicle)).getText().toString());
        assertEquals("06:00AM", ((TextView) edit.findViewById(R.id.tvSCH_Time)).getText().toString());
        Spinner drivers = edit.findViewById(R.id.spinner_driverName);
        // The driver spinner's adapter marks that the driver list has loaded, so the pickers below
        // have data.
        CmcSession.await(() -> drivers.getAdapter() != null);
        pick(edit, R.id.searchableVehicle, "TN01CD4321");
        pick(edit, R.id.searchableDriver, "Karthik Raja");
        edit.findViewById(R.id.btnUpdateCreate).performClick();
        // Confirms the update, and idle then lets the main looper run the work the confirmation
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The call carries the picked vehicle's id and driver's mobile, together with the route's
        // trip and schedule time.
        standIn.awaitCall("TRIPVehicleAssignment", "new_vehicle_id=3102", "new_driver_mobile=5551000204", "trip_id=RT301",
                "schedule_time=06:00AM");
        // The edit screen finishes after a successful update, and the toast is checked only after
        // that.
        CmcSession.await(edit::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("assigned to route"));
    }

    @Test
    public void onlyNonVendorsMarkAVehicleAbsentAndTheListReloads() throws Exception {
        AppCompatActivity host = FleetScreens.host(new CMCRouteAssignVehicleAvailability());
        RecyclerView list = host.findViewById(R.id.listFreeVehicle);
        CmcSession.await(() -> list.getChildCount() > 0);
        // The role is read when the card is tapped, so changing it between taps changes the dialog
        // without reloading the list.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(host, "VENDOR", "profile_role");
        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        // With the VENDOR role, the absent button is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_absent).getVisibility());
        // Dismissing the dialog makes the next getLatestDialog return the one the second tap
        // opens.
        ShadowDialog.getLatestDialog().dismiss();

        SharedPrefrenceManager.getInstance().setPrefrenceValue(host, "SUPERVISOR", "profile_role");
        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_absent).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        standIn.awaitCall("TPMVehicleAssignment", "is_available=ABSENT", "trip_id=RT301");
        // After marking the vehicle absent, the list reloads and row 0 then shows "Absent".
        CmcSession.await(() -> list.getChildCount() > 0
                && "Absent".equals(((TextView) list.getChildAt(0).findViewById(R.id.setPresnt)).getText().toString()));
    }

    @Test
    public void amcListsItsSchedulesOfTheDay() throws Exception {
        // Logs in as AMC on top of the CMC login from setup, so the same screen lists that
        // client's schedules.
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity host = FleetScreens.host(new CMCRouteAssignVehicleAvailability());
        RecyclerView list = host.findViewById(R.id.listFreeVehicle);
        CmcSession.await(() -> list.getChildCount() > 0);
        assertEquals("GJ01XY5101", ((TextView) list.getChildAt(0).findViewById(R.id.setVehicleRto)).getText().toString());
        assertEquals("Vatva Route", ((TextView) list.getChildAt(0).findViewById(R.id.setTpm)).getText().toString());
    }

    /** Opens the searchable picker of this label and taps the row showing the text. */
    private static void pick(AppCompatActivity activity, int label, String text) throws Exception {
        // Tapping the label opens the picker dialog, whose rows are loaded into listView.
        activity.findViewById(label).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        CmcSession.await(() -> rows.getChildCount() > 0);
        // Only rows that are laid out are scanned, so a text further down the list counts as not
        // offered.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.tvVendor);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        // Fails the test with the text that was not found among the rows.
        throw new AssertionError(text + " is not offered");
    }
}
