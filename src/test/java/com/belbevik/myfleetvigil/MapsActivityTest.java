/*
 * Tests the overspeed map opened from a vehicle's detail screen, after signing in on mobile data.
 * For vehicle 1101, the map's markers must each carry the vehicle's registration, alias and
 * location. Their speeds are pulled from the snippets and compared as a sorted set, and the last
 * marker has its info window open. For vehicle 1102, which has no overspeed, the tap only shows a
 * toast.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The day's overspeeds of a vehicle on the map, opened from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
    }

    @Test
    public void marksEachOverspeedOfTheDay() throws Exception {
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1101"), R.id.layOverspeed);
        MapsActivity screen = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();

        assertEquals("Overspeed Details", screen.getSupportActionBar().getTitle());
        // Fleet.map returns the fragment's GoogleMap, read after both requests for it.
        GoogleMap map = Fleet.map((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map));
        // onCreate and onResume each ask for the map; the markers are drawn once.
        assertEquals(2, map.getMarkers().size());
        Set<String> speeds = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            // The title keeps its double space and newline exactly as built by the screen.
            assertEquals("RTO/Alias  \nMH12AB1001/Pune Shuttle 1", marker.getTitle());
            assertTrue(marker.getSnippet(), marker.getSnippet().contains("Loaction :Tilak Road, Pune"));
            // (?s) lets .* cross the snippet's line breaks, so only the digits between "Speed :"
            // and "km/h" remain.
            speeds.add(marker.getSnippet().replaceAll("(?s).*Speed :(\\d+)km/h.*", "$1"));
        }
        // A TreeSet sorts the speeds, so the check does not depend on marker order.
        assertEquals("[65, 72]", speeds.toString());
        List<Marker> markers = map.getMarkers();
        // The last marker added is the one whose info window is left open.
        assertTrue(markers.get(markers.size() - 1).isInfoWindowShown());
    }

    @Test
    public void aVehicleWithoutOverspeedOpensNoMap() throws Exception {
        SingleVehicleDetailOnMap detail = VehicleScreens.detail(standIn, "1102");
        detail.findViewById(R.id.layOverspeed).performClick();

        // No MapsActivity is built here, so the toast is the only visible result of the tap.
        assertEquals("Over speed details not available..", ShadowToast.getTextOfLatestToast());
    }
}
