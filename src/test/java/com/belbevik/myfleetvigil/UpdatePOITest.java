/*
 * Drives the Update POI fragment hosted by FleetScreens.host. Before hosting, the setup grants the
 * location permissions, enables the network provider and saves a signed-in user through
 * LoggedIn.as. pickRoute walks the dependent zone, ward and route spinners, waiting for each one
 * to fill before it selects, and returns the POI spinner that the tests pick from. Moving a POI
 * goes through a map dialog that waits for a simulated location, while a counts-only update goes
 * through an alert. Screens.finishTasks runs after each test.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Update POI": a POI of a route picked by zone, ward and route, and its place and counts updated. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePOITest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity main;

    @Before
    public void openUpdatePOI() {
        // Permissions and the enabled provider are set before the fragment is hosted, so the
        // location steps later in the test already have both in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        main = FleetScreens.host(new UpdatePOI_Fragment());
    }

    @After
    public void finishTasks() throws Exception {
        Screens.finishTasks();
    }

    @Test
    public void aPOIIsMovedToWhereTheHandsetIs() throws Exception {
        Spinner poi = pickRoute();
        // getView builds the entry as the adapter shows it, so its text colour can be checked:
        // this POI is red before the update and black afterwards, as the final wait expects.
        TextView second = (TextView) poi.getAdapter().getView(2, null, poi);
        assertEquals("Vatva Bin Point", second.getText().toString());
        assertEquals(Color.RED, second.getCurrentTextColor());
        select(poi, 2);
        assertEquals("45", text(R.id.etHouses));
        assertEquals("10:30", text(R.id.tvInTime));
        assertEquals("45 Min", ((Spinner) main.findViewById(R.id.spHaltTime)).getSelectedItem());

        // Save and Next opens the map dialog; idle runs the main looper so the dialog is set up
        // before a location arrives.
        main.findViewById(R.id.btSaveAndNext).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        idle();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.9592);
        here.setLongitude(72.6349);
        // simulateLocation delivers the fix to the LocationManager's listeners, and the next idle
        // lets the dialog react by showing its submit layout.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.layoutSubmit).getVisibility());
        map.findViewById(R.id.btSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        // awaitCall returns the text of the recorded call, which is searched here for the latitude
        // given to simulateLocation.
        assertTrue(standIn.awaitCall("CREATE_POI_ROUTE_AMC", "action=UPDATE POI LOCATION", "geo_id=P505", "TRIPID=R502")
                .contains("lat=22.9592"));
        Await.until("the screen's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("POI Vatva Bin Point updated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!map.isShowing());
        // The POI list comes again: the updated POI is no longer shown as new.
        Await.until("the screen's answer", () -> ((TextView) poi.getAdapter().getView(2, null, poi)).getCurrentTextColor() == Color.BLACK);
    }

    @Test
    public void theCountsAloneKeepThePOIWhereItIs() throws Exception {
        // Position 1 is the POI with geo_id P504. Only its house count is changed, and the call
        // must still carry that POI's stored latitude of 22.9640.
        select(pickRoute(), 1);
        ((EditText) main.findViewById(R.id.etHouses)).setText("20");
        main.findViewById(R.id.updateInfo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String call = standIn.awaitCall("CREATE_POI_ROUTE_AMC", "geo_id=P504");
        // The call text serves as the assertion message, so a failure shows what was sent.
        assertTrue(call, call.contains("lat=22.9640") && call.contains("House_id=20"));
    }

    @Test
    public void nothingIsSavedBeforeAPOIIsPicked() throws Exception {
        pickRoute();
        main.findViewById(R.id.btSaveAndNext).performClick();
        assertEquals("Please select POI", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.updateInfo).performClick();
        assertEquals("Please select Details", ShadowToast.getTextOfLatestToast());
    }

    /** Zone East Zone, ward Vatva, route Vatva Route: the POI spinner of that route. */
    private Spinner pickRoute() throws Exception {
        // Each spinner only fills after the one before it has a selection, so every wait comes
        // before the matching select.
        Spinner zone = main.findViewById(R.id.spinner_zone);
        Await.until("the screen's answer", () -> zone.getCount() == 2);
        select(zone, 1);
        Spinner ward = main.findViewById(R.id.spinner_ward);
        Await.until("the screen's answer", () -> ward.getCount() == 3);
        select(ward, 2);
        Spinner route = main.findViewById(R.id.spinner_route);
        Await.until("the screen's answer", () -> route.getCount() == 2 && "Vatva Route".equals(route.getItemAtPosition(1)));
        select(route, 1);
        // The assigned vehicle is checked right after the route is selected, before the wait for
        // the POI list.
        assertEquals("GJ01XY5101", text(R.id.tvAssignedVehicle));
        Spinner poi = main.findViewById(R.id.spinner_poi);
        Await.until("the screen's answer", () -> poi.getCount() == 3);
        return poi;
    }

    /**
     * setSelection only queues the selection callback; idle runs the looper so that listeners fire
     * before the next step.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
