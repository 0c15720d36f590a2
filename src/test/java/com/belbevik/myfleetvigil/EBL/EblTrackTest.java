/*
 * Opens the tracking map with location permission granted and waits for the map and for both
 * filter spinners' set-up selection. It then presses search with an empty search box so the two
 * vehicles load as markers. The tests read marker titles and an info window, narrow the markers by
 * the status spinner and by a search term, and check the message for a search with no match. The
 * activity is destroyed after each test.
 */
package com.belbevik.myfleetvigil.EBL;

import static com.belbevik.testsupport.FleetScreens.shows;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The EBL tracking map (opened by the IN/OUT screens' track button): the client's vehicles
    as clustered markers with their info windows, narrowed by status and by a search. */
@RunWith(RobolectricTestRunner.class)
public class EblTrackTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private ActivityController<EBLTrackActivity> controller;
    private GoogleMap map;

    @Before
    public void openMap() throws Exception {
        Fleet.signIn("EBL", "http://203.0.113.25:7000/Service.asmx", "5551000107");
        Fleet.onMobileData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(EBLTrackActivity.class).setup();
        // The map arrives through a callback, so the field stays null until it fires; titles()
        // treats a null map as no markers, so the waits below poll instead of throwing.
        controller.get().mMapView.getMapAsync(ready -> map = ready);
        // The filters' set-up selection clears the cluster items, on a handset before the first
        // answer; here it may come after, so the vehicles are asked for again as the search
        // button does with an empty search.
        until("the filters set up", () -> controller.get().firstselection > 0 && controller.get().seconselection > 0);
        controller.get().findViewById(R.id.btnsearch).performClick();
        until("the vehicles on the map", () -> titles().size() == 2);
    }

    @After
    public void closeMap() {
        // Destroying the controller tears down the activity and its map view before the next test
        // opens a new one.
        controller.destroy();
    }

    @Test
    public void vehiclesAreShownAndNarrowedByStatusAndSearch() throws Exception {
        assertEquals(List.of("RTO No : GJ12MN8101", "RTO No : GJ12PQ8102"), titles());
        // The map's own info-window adapter builds the window for the first marker, and its title
        // view repeats the marker title.
        View window = map.getInfoWindowAdapter().getInfoWindow(map.getMarkers().get(0));
        assertEquals("RTO No : GJ12MN8101", ((TextView) window.findViewById(R.id.textTitleRtoNo)).getText().toString());

        ((Spinner) controller.get().findViewById(R.id.spinner2)).setSelection(1);
        // Status selection 1 is expected to request vehicles with filter_type=3 and leave only the
        // running vehicle GJ12MN8101.
        until("the running vehicles", () -> titles().equals(List.of("RTO No : GJ12MN8101")));
        standIn.awaitCall("NF_VEHICLE_DETAIL_ON_MAP_V10", "filter_type=3", "user_name=EBL");

        ((EditText) controller.get().findViewById(R.id.searchEditText)).setText("8102");
        // The search button queries again with the typed text, so 8102 leaves only GJ12PQ8102's
        // marker.
        controller.get().findViewById(R.id.btnsearch).performClick();
        until("the vehicle searched", () -> titles().equals(List.of("RTO No : GJ12PQ8102")));
    }

    @Test
    public void aSearchMatchingNoVehicleSaysSo() throws Exception {
        ((EditText) controller.get().findViewById(R.id.searchEditText)).setText("ZZ0000");
        controller.get().findViewById(R.id.btnsearch).performClick();
        until("the answer", () -> shows(controller.get(), "No vehicle of EBL Port Operations matches"));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map == null ? new ArrayList<Marker>() : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
