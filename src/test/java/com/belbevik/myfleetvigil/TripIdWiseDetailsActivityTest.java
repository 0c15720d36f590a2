/*
 * Opens a vehicle's detail screen and taps its trip entry to start TripIdWiseDetailsActivity. That
 * screen's map menu item starts TripIdWiseMapsActivity, and the test builds it from the started
 * intent. Vehicle 3101 has a trip of the day and 3102 has none, which decides whether the trip
 * entry is visible.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The stops of the vehicle's trip of the day, opened from its detail screen, and their map. */
@RunWith(RobolectricTestRunner.class)
public class TripIdWiseDetailsActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("CMC", "http://203.0.113.12:7070/Service1.asmx", "5551000103");
    }

    @Test
    public void listsTheTripsStopsAndShowsThemOnTheMap() throws Exception {
        SingleVehicleDetailOnMap detail = VehicleScreens.detail(standIn, "3101");
        // The trip entry becomes visible after the trip data arrives, so the test waits for it
        // before reading the trip id.
        Await.until("the trip entry", () -> detail.findViewById(R.id.rvTripID).getVisibility() == View.VISIBLE);
        assertEquals("T5001", ((TextView) detail.findViewById(R.id.setTripID)).getText().toString());
        Intent intent = VehicleScreens.tap(detail, R.id.rvTripID);
        TripIdWiseDetailsActivity screen = Robolectric.buildActivity(TripIdWiseDetailsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.tvTripIdWiseList);
        // Stops are bound after setup; once a row exists, the adapter count can be checked.
        Await.until("the stops", () -> list.getChildCount() > 0);

        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Asha Rao", text(first, R.id.tvPointName));
        assertEquals("08:40", text(first, R.id.tvSchInTime));
        // The scheduled time is shown as 24-hour text, while the actual reach time must be 12-hour
        // with AM or PM, such as 09:05 AM.
        assertTrue(text(first, R.id.tvActualReachTime).matches("\\d\\d:\\d\\d [AP]M"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map));
        // The menu item starts the map screen; its intent is taken from the shadow and the
        // activity is built by hand.
        Intent mapIntent = shadowOf(screen).getNextStartedActivity();
        TripIdWiseMapsActivity maps = Robolectric.buildActivity(TripIdWiseMapsActivity.class, mapIntent).setup().get();
        GoogleMap map = Fleet.map((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals("Trip T5001", maps.getSupportActionBar().getTitle());
        assertEquals(3, map.getMarkers().size());
        assertEquals("CMC Ripon Building", map.getMarkers().get(2).getTitle());
        // Three markers and a first polyline of three points, matching the three stops listed.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void aVehicleWithoutTripTodayHasNoTripEntry() throws Exception {
        SingleVehicleDetailOnMap detail = VehicleScreens.detail(standIn, "3102");

        // This vehicle has no trip today, so the entry is GONE and is checked without waiting.
        assertEquals(View.GONE, detail.findViewById(R.id.rvTripID).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
