/*
 * Checks the SMC dashboard and the vehicle lists its tiles open, after an SMC sign-in. The
 * dashboard helper hosts the dashboard and waits until the total count has text. The tests then
 * read the counts, the clickable state of the tiles and the call sent for a zone or ward. Tapping
 * a tile starts SMCTPMAvailability with extras, and the tests build it from that intent. The last
 * test builds the list directly and searches it.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.SmcSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SMC drawer entry "Dashboard" (SMCDashboard) and the lists its tiles open (SMCTPMAvailability). */
@RunWith(RobolectricTestRunner.class)
public class SMCDashboardTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        SmcSession.signIn();
    }

    private static AppCompatActivity dashboard() throws InterruptedException {
        AppCompatActivity activity = FleetScreens.host(new SMCDashboard());
        TextView total = activity.findViewById(R.id.Total_TPM);
        // A non-empty total shows that the counts have arrived, so every tile's text is read after
        // it.
        Await.until("the dashboard counts", () -> total.getText().length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountsOfTheUsersFirstZone() throws Exception {
        AppCompatActivity activity = dashboard();
        // The first zone Z1 is selected, with ward and vendor sent as 0.
        standIn.awaitCall("GetDataList_V2", "data_type=DASHBOARD", "zone_id=Z1", "ward_id=0", "vendor_id=0");
        assertEquals("Central Zone", ((Spinner) activity.findViewById(R.id.spinner_zone)).getSelectedItem().toString());
        assertEquals("3", text(activity, R.id.Total_TPM));
        assertEquals("2", text(activity, R.id.primary_vehicles));
        assertEquals("3", text(activity, R.id.spare_vehicles));
        assertEquals("2", text(activity, R.id.val_spare_free));
        // a count of "0" leaves its tile untappable
        assertEquals("0", text(activity, R.id.val_primary_free));
        assertFalse(activity.findViewById(R.id.primary_free).isClickable());
        assertTrue(activity.findViewById(R.id.spare_free).isClickable());
    }

    @Test
    public void choosingAWardReloadsTheCountsForIt() throws Exception {
        AppCompatActivity activity = dashboard();
        Spinner wards = activity.findViewById(R.id.spinner_ward);
        assertEquals("All", wards.getSelectedItem().toString());
        // Position 1 is ward W101, whose counts bring the total from 3 down to 2.
        wards.setSelection(1);
        Await.until("the ward's counts", () -> text(activity, R.id.Total_TPM).equals("2"));
        standIn.awaitCall("GetDataList_V2", "data_type=DASHBOARD", "zone_id=Z1", "ward_id=W101");
        assertEquals("1", text(activity, R.id.primary_vehicles));
    }

    @Test
    public void aTileListsItsVehiclesInTPMAvailability() throws Exception {
        AppCompatActivity activity = dashboard();
        activity.findViewById(R.id.spare_free).performClick();
        // The spare free tile starts SMCTPMAvailability, and its extras are carried into the list
        // built below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMCTPMAvailability.class.getName(), intent.getComponent().getClassName());

        SMCTPMAvailability list = Robolectric.buildActivity(SMCTPMAvailability.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.listFreeVehicle);
        Await.until("the spare vehicles", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The spare tile asks with is_available=2, while the primary free tile below asks with 1.
        standIn.awaitCall("get_vehicle_availability_V3", "zone_id=Z1", "is_available=2", "vehicle_tpm_status=2", "list_type=v");
        // in the saved sort order (Descending by default): the later GPS time first
        assertEquals("GJ05AB2107", ((TextView) rows.getChildAt(0).findViewById(R.id.setVehicleRto)).getText().toString());
        assertEquals("Not Available", ((TextView) rows.getChildAt(0).findViewById(R.id.setAvailabity)).getText().toString());
    }

    @Test
    public void thePrimaryFreeTileAsksForPrimaryVehicles() throws Exception {
        AppCompatActivity activity = dashboard();
        // performClick runs the tile's listener even while its "0" count leaves it untappable
        activity.findViewById(R.id.primary_free).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // isavailable is the extra that becomes is_available in the list's call.
        assertEquals("1", intent.getStringExtra("isavailable"));

        Robolectric.buildActivity(SMCTPMAvailability.class, intent).setup();
        standIn.awaitCall("get_vehicle_availability_V3", "zone_id=Z1", "is_available=1", "vehicle_tpm_status=2", "list_type=v");
    }

    @Test
    public void tpmAvailabilitySearchesByVehicleAndKeepsItsListWhenNothingMatches() throws Exception {
        // Builds every extra a tile would pass, with vehicleTpmStatus 1 and a ward of "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMCTPMAvailability.class)
                .putExtra("zone", "Z1").putExtra("vendor", "0").putExtra("isavailable", "0").putExtra("tpmStatus", "0")
                .putExtra("vehicleTpmStatus", "1").putExtra("listType", "v").putExtra("ward_id", "0");
        SMCTPMAvailability list = Robolectric.buildActivity(SMCTPMAvailability.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.listFreeVehicle);
        Await.until("the vehicles on a TPM", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        ((EditText) list.findViewById(R.id.eRtoTpmName)).setText("Route 2");
        list.findViewById(R.id.searchbtn).performClick();
        Await.until("the search result", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("GJ05AB2104", ((TextView) rows.getChildAt(0).findViewById(R.id.setVehicleRto)).getText().toString());

        ((EditText) list.findViewById(R.id.eRtoTpmName)).setText("MH12");
        list.findViewById(R.id.searchbtn).performClick();
        Await.until("the server's answer", () -> "No vehicle found".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match shows a toast and keeps the one row from the previous search.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
