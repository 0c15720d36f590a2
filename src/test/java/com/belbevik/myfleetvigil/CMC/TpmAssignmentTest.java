package com.belbevik.myfleetvigil.CMC;

import static com.belbevik.testsupport.Screens.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.CmcSession;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "TPM Assignment": a route's TPM schedule edited, created and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TpmAssignmentTest {

    // a stand-in per test: the schedule one test creates is not in the next test's list
    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void login() {
        // Every test starts from the CMC session; the AMC test logs in again over it.
        CmcSession.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editsTheDriverOfASchedule() throws Exception {
        TPM_AssignmntEditUpdateActivity edit = open(R.id.btn_EditTPM, "Tondiarpet Morning Route");
        // In edit mode the button reads UPDATE; opened from create it reads CREATE.
        assertEquals("UPDATE", ((TextView) edit.findViewById(R.id.btnUpdateCreate)).getText().toString());
        select(edit.findViewById(R.id.spinner_driverName), "Karthik Raja");
        edit.findViewById(R.id.btnUpdateCreate).performClick();

        // The edit sends the schedule's stored time as loaded, "06:00AM", unlike the picker's
        // "12:05 PM" below.
        standIn.awaitCall("UpdateTPM", "action_type=UPDATE", "tpm_schedule_id=S3001", "driver_id=DR303",
                "trip_id=RT301", "ward_id=W301", "schedule_time=06:00AM");
        CmcSession.await(() -> "TPM of Tondiarpet Morning Route updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void amcEditsTheDriverOfASchedule() throws Exception {
        // A second login as AMC with its own server gives a different schedule list, whose first
        // route is Vatva Route. Its update also carries vehicle and helper ids.
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        TPM_AssignmntEditUpdateActivity edit = open(R.id.btn_EditTPM, "Vatva Route");
        select(edit.findViewById(R.id.spinner_driverName), "Hitesh Solanki");
        edit.findViewById(R.id.btnUpdateCreate).performClick();

        standIn.awaitCall("UpdateTPM", "action_type=UPDATE", "tpm_schedule_id=S5002", "driver_id=DR502",
                "trip_id=R502", "ward_id=W502", "vehicle_id=5101", "helper_id=HL502");
        CmcSession.await(() -> "TPM of Vatva Route updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void createSendsScheduleZeroForTheSelectedRoute() throws Exception {
        TPM_AssignmntEditUpdateActivity create = open(R.id.btn_CreateTPM, "Tondiarpet Morning Route");
        assertEquals("CREATE", ((TextView) create.findViewById(R.id.btnUpdateCreate)).getText().toString());
        create.findViewById(R.id.btnUpdateCreate).performClick();

        // A new schedule goes out with tpm_schedule_id 0 and the selected route's trip, ward and
        // vehicle.
        standIn.awaitCall("UpdateTPM", "action_type=CREATE", "tpm_schedule_id=0", "trip_id=RT301", "ward_id=W301",
                "vehicle_id=3101");
        CmcSession.await(() -> "TPM of Tondiarpet Morning Route created".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void createSendsThePickedTime() throws Exception {
        TPM_AssignmntEditUpdateActivity create = open(R.id.btn_CreateTPM, "Tondiarpet Morning Route");
        // The picker is opened by calling the activity's method directly rather than through a
        // view.
        create.timePicker();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 12 with minute 5 is just past noon, so the screen writes "12:05 PM".
        picker.updateTime(12, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the time-set callback before the create button reads the time.
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.btnUpdateCreate).performClick();

        standIn.awaitCall("UpdateTPM", "action_type=CREATE", "trip_id=RT301", "schedule_time=12:05 PM");
    }

    @Test
    public void deletingAScheduleReloadsTheList() throws Exception {
        AppCompatActivity host = FleetScreens.host(new TPM_Assignment_Fragment());
        RecyclerView list = host.findViewById(R.id.listFreeVehicle);
        Spinner wards = host.findViewById(R.id.spinner_ward);
        // The ward spinner must hold more than one entry before a ward can be chosen.
        CmcSession.await(() -> list.getChildCount() > 0 && wards.getCount() > 1);
        // Choosing this ward narrows the list to its single night route.
        select(wards, "Ward 32 Royapuram");
        CmcSession.await(() -> list.getChildCount() == 1 && "Royapuram Night Route".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.setTripNameTpm)).getText().toString()));

        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_DeleteTPM).performClick();
        // Delete asks for confirmation; the positive button sends the request, and the idle runs
        // what it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        standIn.awaitCall("UpdateTPM", "action_type=DELETE", "tpm_schedule_id=S3002");
        // The list is fetched again after the delete and comes back empty.
        CmcSession.await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** The first schedule of the list (on this route) opened from its menu (create or edit). */
    private static TPM_AssignmntEditUpdateActivity open(int menuButton, String route) throws Exception {
        AppCompatActivity host = FleetScreens.host(new TPM_Assignment_Fragment());
        RecyclerView list = host.findViewById(R.id.listFreeVehicle);
        CmcSession.await(() -> list.getChildCount() > 0);
        // The first row must be the expected route, so a different order fails here and not at the
        // request check.
        assertEquals(route, ((TextView) list.getChildAt(0).findViewById(R.id.setTripNameTpm)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        ShadowDialog.getLatestDialog().findViewById(menuButton).performClick();
        // The menu choice starts the edit screen through the host activity, so the intent is taken
        // from the host.
        Intent intent = shadowOf(host).getNextStartedActivity();
        TPM_AssignmntEditUpdateActivity activity =
                Robolectric.buildActivity(TPM_AssignmntEditUpdateActivity.class, intent).setup().get();
        Spinner trips = activity.findViewById(R.id.spinner_trip_name);
        // The trip spinner gets its selection only after its data loads; pressing the button
        // earlier would send empty fields.
        CmcSession.await(() -> trips.getSelectedItem() != null);
        return activity;
    }
}
