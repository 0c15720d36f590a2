/*
 * Tests zone selection. zoneSelection hosts SMCZoneSelection and waits until the ward spinner has
 * an adapter and a selected item. Setting a ward is checked by its toast and the recorded
 * SetZoneWard call, and then a second screen shows the new ward as current, so the choice outlives
 * the first screen. A zone without wards must warn and send nothing.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.SmcSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SMC drawer entry "Zone Selection" (SMCZoneSelection). */
@RunWith(RobolectricTestRunner.class)
public class SMCZoneSelectionTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        SmcSession.signIn();
    }

    private static AppCompatActivity zoneSelection() throws InterruptedException {
        AppCompatActivity activity = FleetScreens.host(new SMCZoneSelection());
        Spinner wards = activity.findViewById(R.id.spinner_ward);
        // The wards load after the zones, so a selected ward means both spinners are filled.
        Await.until("the zones and wards", () -> wards.getAdapter() != null && wards.getSelectedItem() != null);
        return activity;
    }

    @Test
    public void theChosenWardBecomesTheCurrentOne() throws Exception {
        AppCompatActivity activity = zoneSelection();
        assertEquals("Central Zone", ((EditText) activity.findViewById(R.id.tv_current_zone)).getText().toString());
        assertEquals("Ward 1 Nanpura", ((EditText) activity.findViewById(R.id.tv_current_ward)).getText().toString());
        Spinner wards = activity.findViewById(R.id.spinner_ward);
        assertEquals(2, wards.getCount());
        // Position 1 is the second of the two wards in the first zone.
        wards.setSelection(1);
        Screens.idle();
        activity.findViewById(R.id.set_btn).performClick();
        Await.until("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Current zone set to Central Zone, ward Ward 2 Gopipura", ShadowToast.getTextOfLatestToast());
        standIn.awaitCall("SetZoneWard", "zone_id=Z1", "ward_id=W102");

        // A new screen is built to show that the ward just set is read back as the current one.
        AppCompatActivity again = zoneSelection();
        assertEquals("Ward 2 Gopipura", ((EditText) again.findViewById(R.id.tv_current_ward)).getText().toString());
    }

    @Test
    public void aZoneWithoutAPermittedWardIsNotSent() throws Exception {
        AppCompatActivity activity = zoneSelection();
        Spinner zones = activity.findViewById(R.id.spinner_zone);
        zones.setSelection(1);
        Screens.idle();
        assertEquals("West Zone", zones.getSelectedItem().toString());
        // The second zone has no wards, so the ward spinner is left empty.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_ward)).getCount());
        activity.findViewById(R.id.set_btn).performClick();
        // The warning is read at once without waiting, so the check happens before any request is
        // made.
        assertEquals("No ward is assigned, please select the zone with ward.. ", ShadowToast.getTextOfLatestToast());
        // A fixed pause gives any stray request time to be recorded before checking that none
        // names zone Z2.
        Thread.sleep(300);
        assertFalse(standIn.calls().toString().contains("zone_id=Z2"));
    }
}
