/*
 * Replays a vehicle's route on the map. Setup turns on mobile data, signs in, enables the route
 * playback flag and opens vehicle 1101's detail screen. It then taps the playback tile, builds
 * RoutePlayBackActivity from the resulting intent and gets its GoogleMap. One test plays the range
 * and checks markers, polyline and camera, and the other checks the range rules.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A vehicle's route between two times replayed on the map, opened from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlayBackActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private RoutePlayBackActivity screen;
    private GoogleMap map;

    @Before
    public void open() throws Exception {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        // The flag is set before the detail screen is built, which the playback tile tapped next
        // depends on.
        Fleet.set("is_route_playback", "Y");
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1101"), R.id.relativeRoutePlayBack);
        screen = Robolectric.buildActivity(RoutePlayBackActivity.class, intent).setup().get();
        map = Fleet.map((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    @Test
    public void replaysTheDaysRoutePointByPoint() throws Exception {
        screen.findViewById(R.id.btnPlay).performClick();
        standIn.awaitCall("MF_ROUTE_PLAYBACK_V2", "vehicle_id=1101");

        // The first marker appears once the positions arrive. Advancing the main looper by 11
        // seconds then lets the replay place the rest.
        Await.until("the first point", () -> map.getMarkers().size() == 1);
        assertEquals("Start Point", map.getMarkers().get(0).getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        List<Marker> markers = map.getMarkers();
        // Each of the 12 points gets a marker and a vertex of the single polyline, with Start
        // Point first and Last Point at index 11.
        assertEquals(12, markers.size());
        assertEquals("Last Point", markers.get(11).getTitle());
        assertTrue(markers.get(11).getSnippet().startsWith("Speed :34\nTime:"));
        assertEquals(1, map.getPolylines().size());
        assertEquals(12, map.getPolylines().get(0).getPoints().size());
        // The camera ends on latitude 18.5204, within a tolerance of 1e-6.
        assertEquals(18.5204, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void theRangeMustRunForwardAndHaveRouteData() throws Exception {
        TextView from = screen.findViewById(R.id.tvFromDate);
        TextView to = screen.findViewById(R.id.tvToDate);
        String toDate = to.getText().toString();
        // The from field takes the old end time and the end is set earlier, so the range runs
        // backwards and is refused before any call.
        from.setText(toDate);
        to.setText("01 Jan 2026 10:00 AM");
        screen.findViewById(R.id.btnPlay).performClick();
        assertEquals("Start Date Time should be <=  End Date Time", ShadowToast.getTextOfLatestToast());

        // A forward range with no positions gives an alert and leaves the map without markers.
        from.setText("01 Jan 2026 09:00 AM");
        screen.findViewById(R.id.btnPlay).performClick();
        assertEquals("No positions of MH12AB1001 between 01 Jan 2026 09:00 AM and 01 Jan 2026 10:00 AM", Await.alert());
        assertTrue(map.getMarkers().isEmpty());
    }
}
