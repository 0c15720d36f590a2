/*
 * Exercises the geofence list fragment and the map screen a tapped row opens. showGeofences signs
 * in as a given client and hosts GeofenceFragments in a bare AppCompatActivity. open() follows a
 * row tap to CreateGeofenceFragment and waits until its map has drawn. The drawn outline is then
 * checked against the geofence: a circle's points must lie on its radius, and a polygon's outline
 * must close. km gives great-circle distance for the radius check.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drawer "Geofence": the client's geofences, each drawn on the map when tapped. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceFragmentsTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Test
    public void aCircularGeofenceIsDrawnWithItsRadius() throws Exception {
        ListView list = showGeofences("DEMO");
        // The list fills from an asynchronous server answer, so the count is polled rather than
        // read at once.
        until("the geofences", () -> list.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a fresh row, so its text can be read without
        // the list being laid out.
        View circle = list.getAdapter().getView(0, null, list);
        assertEquals("Hinjewadi Campus", text(circle, R.id.textGeofenceName));
        assertEquals("Type: Circular", text(circle, R.id.textGeofenceType));
        assertEquals("Radius: 1.5 Km", text(circle, R.id.textRadius));

        GoogleMap map = open(circle);
        assertEquals("Hinjewadi Campus", map.getMarkers().get(0).getTitle());
        List<LatLng> ring = map.getPolylines().get(0).getPoints();
        // Every one of the 37 ring points must lie 1.5 km from the centre within 10 m. That proves
        // the ring is drawn at the listed radius, not just that it exists.
        assertEquals(37, ring.size());
        for (LatLng point : ring) {
            assertEquals(1.5, km(point, new LatLng(18.5913, 73.7389)), 0.01);
        }
        // The camera is expected to be centred on the geofence's own latitude.
        assertEquals(18.5913, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void aPolygonGeofenceIsDrawnAsItsOutline() throws Exception {
        ListView list = showGeofences("DEMO");
        until("the geofences", () -> list.getAdapter().getCount() == 2);
        View polygon = list.getAdapter().getView(1, null, list);
        assertEquals("Type: Polygon", text(polygon, R.id.textGeofenceType));

        List<LatLng> outline = open(polygon).getPolylines().get(0).getPoints();
        assertEquals(5, outline.size());
        // A closed outline repeats its first point as its last, so four corners give five points.
        assertEquals(outline.get(0), outline.get(4));
        assertEquals(73.8800, outline.get(1).longitude, 1e-9);
    }

    @Test
    public void aClientWithoutGeofencesIsTold() throws Exception {
        ListView list = showGeofences("SMC");
        standIn.awaitCall("get_client_geofence", "client_id=SMC");
        until("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No geofence for Surat Municipal Corporation",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The no-geofence answer must leave the adapter empty as well as show the alert.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theLandmarkGeofenceScreenStarts() {
        VDNTAGeofenceLandmarkActivity landmark = Robolectric.buildActivity(VDNTAGeofenceLandmarkActivity.class).setup().get();
        // Only checks that the activity survives create, start and resume and has a content view.
        assertNotNull(landmark.findViewById(android.R.id.content));
    }

    private ListView showGeofences(String clientId) {
        Fleet.onMobileData();
        Fleet.signIn(clientId, "http://203.0.113.11:7000/Service.asmx", "5551000101");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view exists when
        // findViewById runs on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeofenceFragments()).commitNow();
        return activity.findViewById(R.id.listViewGeofence);
    }

    /** Taps the row and returns the map of the screen it opens, once drawn. */
    private GoogleMap open(View row) throws Exception {
        row.performClick();
        // The row starts its activity through the application, so the intent is taken from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreateGeofenceFragment screen = Robolectric.buildActivity(CreateGeofenceFragment.class, intent).setup().get();
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // The map is handed back asynchronously and drawn after that, so this waits for both the
        // map and at least one polyline.
        until("the map", () -> map.get() != null && !map.get().getPolylines().isEmpty());
        return map.get();
    }

    private static double km(LatLng a, LatLng b) {
        // The differences are converted to radians before the sines, since Math works in radians.
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine with a 6371 km Earth radius. For example, 0.0135° of latitude due north gives
        // about 0.0135 × 0.017453 × 6371 ≈ 1.50 km.
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
