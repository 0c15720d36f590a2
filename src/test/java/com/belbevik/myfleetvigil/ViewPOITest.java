/*
 * Drives the point-of-interest screen hosted from SMCGeofenceTabs under two signed-in clients. Its
 * map tab plots the client's POIs, its add dialog creates a POI on a chosen ward and route at the
 * handset's network fix, and its list tab renames and deletes POIs. Each test starts with location
 * permissions granted and the network provider on, and ends with Screens.finishTasks. map() and
 * listTab() bring the hosted screen to a settled state before a test reads it, and delete() drives
 * a row's delete button and then its confirm dialog.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Screens.idle;
import static com.belbevik.testsupport.Screens.open;
import static com.belbevik.testsupport.Screens.row;
import static com.belbevik.testsupport.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "View POI": the POIs on the map, creating one there, and the list tab's rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class ViewPOITest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        // What the user answered at the app's location permission prompt; the handset's network
        // location is on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The network provider is enabled to match deviceAt, which simulates fixes on that same
        // provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void finishTasks() throws Exception {
        // Runs after every test, including a failed one.
        Screens.finishTasks();
    }

    @Test
    public void theMapShowsEveryPOIWithItsType() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000102", "SMC", "http://203.0.113.21:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new SMCGeofenceTabs());
        GoogleMap map = map(main);
        standIn.awaitCall("get_misc_data", "data_type=SMC GEOFENCE LIST");
        // Each poll that finds no markers calls pan, which always returns false, so the wait ends
        // only once markers exist and every empty poll moves the camera again.
        Await.until("the screen's answer", () -> !map.getMarkers().isEmpty() || pan(map));

        List<String> snippets = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            snippets.add(marker.getTitle() + ": " + marker.getSnippet());
        }
        // The list of snippets is the failure message, so a wrong count shows exactly what was
        // plotted.
        assertEquals(snippets.toString(), 6, snippets.size());
        // The sixth marker in map order must carry the disposal-site type in its snippet.
        assertTrue(snippets.toString(), snippets.get(5).startsWith("Khajod Disposal Site: Type: Disposal Site"));
    }

    @Test
    public void aPOICreatedOnTheMapJoinsTheChosenRoute() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new SMCGeofenceTabs());
        GoogleMap map = map(main);
        TextView place = main.findViewById(R.id.tv_loc);
        deviceAt(22.9601, 72.6301);
        // The location label fills only after the fix from deviceAt reaches the screen, so a
        // non-empty label shows the screen has a position before Add is tapped.
        Await.until("the screen's answer", () -> !place.getText().toString().isEmpty());

        main.findViewById(R.id.addLoc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner ward = dialog.findViewById(R.id.spinner_ward);
        // Wards load after the dialog opens, so their count is awaited first; with three entries,
        // index 2 picks the last ward.
        Await.until("the screen's answer", () -> ward.getCount() == 3);
        ward.setSelection(2);
        Spinner route = dialog.findViewById(R.id.spRoute);
        // Routes are loaded for the chosen ward, so their count is awaited before index 1, the
        // second of two, is selected.
        Await.until("the screen's answer", () -> route.getCount() == 2);
        route.setSelection(1);
        // Idling delivers the route selection, which fills the assigned-vehicle label checked
        // next.
        idle();
        assertEquals("GJ01XY5101", ((TextView) dialog.findViewById(R.id.tvAssignedVehicle)).getText().toString());

        dialog.findViewById(R.id.btViewPOI).performClick();
        ViewPOIList before = open(main, ViewPOIList.class);
        // Two rows before saving give the baseline for the third row expected after the POI is
        // created.
        assertEquals(2, rows(before.findViewById(R.id.recycler_view_POI)).size());

        ((EditText) dialog.findViewById(R.id.textDialog)).setText("Vatva Market");
        ((EditText) dialog.findViewById(R.id.etInTime)).setText("11:30");
        ((EditText) dialog.findViewById(R.id.etOutTime)).setText("11:31");
        ((EditText) dialog.findViewById(R.id.etHouseNo)).setText("30");
        ((EditText) dialog.findViewById(R.id.etShops)).setText("12");
        dialog.findViewById(R.id.okButton).performClick();
        // The create request must carry the chosen route's trip id and the latitude of the
        // simulated fix, and its text must also include the typed name.
        assertTrue(standIn.awaitCall("CREATE_POI_ROUTE_AMC", "action=CREATE", "TRIPID=R502", "lat=22.9601").contains("geo_name=Vatva Market"));
        // The dialog closes only after the create reply has been handled, so waiting on it orders
        // the toast check after that reply.
        Await.until("the screen's answer", () -> !dialog.isShowing());
        assertEquals("POI Vatva Market created on route Vatva Route", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.btViewPOI).performClick();
        ViewPOIList after = open(main, ViewPOIList.class);
        List<String> points = rows(after.findViewById(R.id.recycler_view_POI));
        assertEquals(3, points.size());
        // The new POI appears last, as the third row, with its name in the row text.
        assertTrue(points.get(2), points.get(2).startsWith("3 | P") && points.get(2).contains("Vatva Market"));
    }

    @Test
    public void theListTabRenamesAPOI() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000102", "SMC", "http://203.0.113.21:7000/Service.asmx");
        // The list tab is opened under the client logged in just above.
        AppCompatActivity main = listTab();
        RecyclerView list = main.findViewById(R.id.cardList);
        assertTrue(rows(list).get(0).startsWith("Nanpura Bin Point"));

        // Row 0's modify button opens the rename dialog, which is then taken as the latest shown
        // dialog.
        row(list, 0).itemView.findViewById(R.id.modify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textDialog)).setText("Nanpura Bin Point North");
        dialog.findViewById(R.id.okButton).performClick();

        standIn.awaitCall("smc_set_geofence", "action=RENAME", "geo_id=P201");
        // The row text is awaited rather than asserted, since the list changes only once the
        // rename call has been answered.
        Await.until("the screen's answer", () -> rows(list).get(0).startsWith("Nanpura Bin Point North"));
    }

    @Test
    public void onlyAPOIOnNoRouteCanBeDeleted() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity main = listTab();
        RecyclerView list = main.findViewById(R.id.cardList);
        // The row count is taken before any delete, so the later check can require exactly one row
        // fewer.
        int count = rows(list).size();

        // The first POI lies on a route, so its delete is refused with a toast and the list stays
        // the same size.
        delete(list, "Maninagar Cross Road");
        Await.until("the screen's answer", () -> ShadowToast.showedToast("POI Maninagar Cross Road is on route Maninagar Route and cannot be deleted"));
        delete(list, "Pirana Disposal Site");
        Await.until("the screen's answer", () -> ShadowToast.showedToast("POI Pirana Disposal Site deleted"));
        // Only the POI on no route was removed, so the count drops by one.
        Await.until("the screen's answer", () -> rows(list).size() == count - 1);
        assertFalse(rows(list).toString().contains("Pirana"));
    }

    private static AppCompatActivity listTab() {
        AppCompatActivity main = FleetScreens.host(new SMCGeofenceTabs());
        // The first idle lets the hosted screen build its tabs; the second lets the list tab load
        // after it is selected.
        idle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        return main;
    }

    private static void delete(RecyclerView list, String name) {
        // Rows are matched by their whole text, the name followed by the Delete and Modify labels;
        // a name with no such row gives index -1.
        row(list, rows(list).indexOf(name + " | Delete | Modify")).itemView.findViewById(R.id.delete).performClick();
        // The OK button of the confirm dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    private static GoogleMap map(AppCompatActivity main) throws Exception {
        idle();
        // getMapAsync returns the map only through its callback, so a one-element array carries it
        // out of the lambda, which can capture only effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        Await.until("the map", () -> map[0] != null);
        return map[0];
    }

    /** The user moves the map a little, which makes it draw its POIs again. */
    private static boolean pan(GoogleMap map) {
        // Always returns false, so it can run inside an Await condition without ending the wait.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21.19, 72.81), 12));
        return false;
    }

    /** A network fix of the handset. */
    private void deviceAt(double lat, double lon) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is stamped with the current time, like a fresh reading.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }
}
