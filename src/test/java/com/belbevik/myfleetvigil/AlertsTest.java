/*
 * Hosts the Alerts fragment in a plain AppCompatActivity and waits for the tile counts that the
 * GetDataList_V2 dashboard call fills in. A tile with alerts opens AlertVehicleList with its label
 * as "listType". A tile with none shows a "No Vehicles" dialog. A click before the counts arrive
 * gives a timeout toast. An OK result from the filter screen reloads the counts with the vendor
 * saved in the default preferences.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.FleetLogin;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private AppCompatActivity host;
    private Alerts alerts;

    /**
     * Runs before each test; commitNow attaches the fragment at once, so its view exists when the
     * test starts.
     */
    @Before
    public void openAlerts() {
        FleetLogin.demo(context);
        Fleet.onMobileData();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        alerts = new Alerts();
        // As MainActivity opens the drawer's "Alerts".
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, alerts).commitNow();
    }

    private String tile(int id) {
        // Each tile shows its label and count on two lines, for example "Speed\n2".
        return ((TextView) alerts.getView().findViewById(id)).getText().toString();
    }

    private void awaitCounts(String speed) throws InterruptedException {
        // The Speed tile is used as the sign that the answer has arrived; the other tiles are then
        // read straight away.
        Await.until("the alert counts", () -> tile(R.id.tv_d6).equals("Speed\n" + speed));
    }

    @Test
    public void tilesCountTheAlertsAndOpenTheirVehicles() throws Exception {
        awaitCounts("2");
        assertEquals("Stoppage\n1", tile(R.id.tv_d8));
        assertEquals("Harsh Break\n1", tile(R.id.tv_d13));
        assertEquals("Night Driving\n1", tile(R.id.tv_d14));
        standIn.awaitCall("GetDataList_V2", "data_type=ALERT-DASHBOARD-V2", "client_id=DEMO");

        alerts.getView().findViewById(R.id.LL_D6).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after it.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AlertVehicleList.class.getName(), opened.getComponent().getClassName());
        assertEquals("Speed", opened.getStringExtra("listType"));
    }

    @Test
    public void aTileWithoutAlertsOpensNothing() throws Exception {
        // Clicked before any counts have loaded, so the timeout toast appears instead of a list.
        alerts.getView().findViewById(R.id.LL_D7).performClick();
        assertEquals("Server Timeout, Please reload the page.", ShadowToast.getTextOfLatestToast());

        awaitCounts("2");
        assertEquals("Power\n0", tile(R.id.tv_d7));
        alerts.getView().findViewById(R.id.LL_D7).performClick();
        // Idling lets the dialog posted by the click be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Vehicles", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theFilterScreenReloadsTheCounts() throws Exception {
        awaitCounts("2");
        alerts.getView().findViewById(R.id.fab).performClick();
        Intent filter = shadowOf(host).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());

        // The vendor chosen there, as the filter screen saves it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.vendor_name_prefrence_key), "City Movers").commit();
        // Robolectric matches the result to the request that started the filter screen, so it
        // reaches the fragment. The fragment then reloads with "City Movers", giving Speed 1 and
        // Stoppage 0.
        shadowOf(host).receiveResult(filter, Activity.RESULT_OK, null);
        awaitCounts("1");
        assertEquals("Night Driving\n1", tile(R.id.tv_d14));
        assertEquals("Stoppage\n0", tile(R.id.tv_d8));
        // The vendor goes to the server as its saved name in the vendor_id field.
        standIn.awaitCall("GetDataList_V2", "vendor_id=City Movers");
    }
}
