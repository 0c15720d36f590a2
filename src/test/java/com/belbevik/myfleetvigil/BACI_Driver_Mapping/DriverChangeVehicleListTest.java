/*
 * Reaches the driver-mapping screen the way a user does. Before each test it saves the E2E session
 * values, hosts TripViewFragment and taps its mapping button, then builds DriverChangeVehicleList
 * from the intent that tap started, so the screen gets the same extras. One test opens a vehicle
 * row's change-driver dialog, picks a driver and checks the VehicleDriverMapping request, the
 * answer toast and the screen restarting itself. The other searches and checks the request fields
 * and the single match.
 */
package com.belbevik.myfleetvigil.BACI_Driver_Mapping;

import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.TripViewFragment;
import com.belbevik.myfleetvigil.model.VehicleChangeListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driver mapping, opened by the E2E trip screen's mapping button. */
@RunWith(RobolectricTestRunner.class)
public class DriverChangeVehicleListTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private DriverChangeVehicleList screen;
    private ListView vehicles;

    @Before
    public void open() {
        Fleet.onMobileData();
        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        // Each pair is key then value; setPrefrenceValue takes the value first, so the loop passes
        // s[1] before s[0].
        String[][] saved = {{"e2e_server_ip_address", "http://203.0.113.11:7000/Service.asmx"}, {"e2e_client_id", "DEMO"},
                {"e2e_vendor_id", "-"}, {"Mobile_number", "5551000101"}, {"is_driver_change", "Y"}};
        for (String[] s : saved) {
            prefrence.setPrefrenceValue(RuntimeEnvironment.getApplication(), s[1], s[0]);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new TripViewFragment()).commitNow();
        // The tap only records the start; the intent is taken back here and used to build the
        // screen under test.
        host.findViewById(R.id.buttonMapping).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(DriverChangeVehicleList.class, intent).setup().get();
        vehicles = screen.findViewById(R.id.vehicle_list_view_new);
    }

    @Test
    public void aDriverIsMappedToAVehicle() throws Exception {
        // The rows helper counts adapter items, so this waits for the first answer without needing
        // a layout pass.
        until("the vehicles", () -> rows() == 3);
        View row = row("MH12AB1001");
        assertEquals("ON TRIP", ((TextView) row.findViewById(R.id.setDesc)).getText().toString());
        row.findViewById(R.id.tvChangeDriver).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("MH12AB1001", ((TextView) dialog.findViewById(R.id.regNo)).getText().toString());
        // The dialog shows the vehicle's current driver, here "-".
        assertEquals("-", ((TextView) dialog.findViewById(R.id.currentName)).getText().toString());
        Spinner drivers = dialog.findViewById(R.id.spinner);
        // Position 1 is the driver whose mobile number and RFID the mapping request below must
        // carry. The wait lets the spinner report the new position before OK is pressed.
        drivers.setSelection(1);
        until("the driver chosen", () -> drivers.getSelectedItemPosition() == 1);
        dialog.findViewById(R.id.okButton).performClick();

        standIn.awaitCall("VehicleDriverMapping", "driver_mobile=5551000203", "driver_rfid=RF0098765",
                "vehicle_rto=MH12AB1001");
        until("the answer", () -> "Driver Ganesh Pawar mapped to MH12AB1001".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful mapping the screen starts a fresh copy of itself, which is the next
        // activity it started.
        assertEquals(DriverChangeVehicleList.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchListsTheMatchingVehiclesFromPageOne() throws Exception {
        until("the vehicles", () -> rows() == 3);
        ((EditText) screen.findViewById(R.id.eRtoTpmName)).setText("ef20");
        screen.findViewById(R.id.searchbtn).performClick();

        // The search text goes out as typed, lower case, together with trip_shift_dttm=1, the
        // field this test checks to see the search start again from page one.
        standIn.awaitCall("GetFreeVehicles_V2", "search_by=ef20", "trip_shift_dttm=1");
        until("the match", () -> rows() == 1);
        // The item is read from the adapter, so its model is checked without any row being laid
        // out.
        assertEquals("MH12EF2002", ((VehicleChangeListModel) vehicles.getAdapter().getItem(0)).getRegNo());
    }

    private int rows() {
        // Before the first answer there is no adapter, so the count is 0; header and footer views
        // are subtracted so only vehicles count.
        return vehicles.getAdapter() == null ? 0 : vehicles.getAdapter().getCount() - vehicles.getHeaderViewsCount()
                - vehicles.getFooterViewsCount();
    }

    private View row(String rto) {
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            Object item = vehicles.getAdapter().getItem(i);
            // Only vehicle models are compared, which skips any other kind of item the adapter
            // holds.
            if (item instanceof VehicleChangeListModel && ((VehicleChangeListModel) item).getRegNo().equals(rto)) {
                // A null convertView makes the adapter build a fresh row bound to this item, so
                // its buttons work off screen.
                return vehicles.getAdapter().getView(i, null, vehicles);
            }
        }
        // No such vehicle: the caller then fails on the null row.
        return null;
    }
}
