/*
 * Signs a client in on mobile data, hosts ViewOnMapFragment and takes the GoogleMap from the
 * SupportMapFragment nested inside it. The tests then check the markers plotted for that client's
 * vehicles, both as first loaded and after a status filter is chosen. Each test first waits for
 * three markers, so the first load has finished before any assertion or spinner change.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's "View on Map": all the user's vehicles on the map, hosted as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ViewOnMapFragmentTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private GoogleMap map;
    private ViewOnMapFragment fragment;

    @Before
    public void open() {
        // Network state and sign-in are set before the fragment is built and hosted, so its first
        // load already runs under them.
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        fragment = new ViewOnMapFragment();
        FleetScreens.host(fragment);
        // The map fragment is looked up through the fragment's child fragment manager under
        // R.id.map, not the activity's, because the fragment nests it.
        map = Fleet.map((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map));
    }

    @Test
    public void showsEveryVehicleOfTheClient() throws Exception {
        Await.until("the vehicles", () -> map.getMarkers().size() == 3);

        // The titles keep the map's marker order, so this also fixes the order in which the three
        // vehicles were plotted.
        assertEquals("[RTO No : MH12AB1001, RTO No : MH14CD5678, RTO No : MH12EF2002]", titles().toString());
        assertTrue(map.getMarkers().get(0).getSnippet().contains("Location :Demo Logistics (18.5204, 73.8567)"));
        // A tolerance of zero means the camera must sit at exactly zoom level 7.
        assertEquals(7f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void theStatusFilterReloadsTheMapWithItsVehicles() throws Exception {
        Await.until("the vehicles", () -> map.getMarkers().size() == 3);
        Spinner status = fragment.getView().findViewById(R.id.spinner2);
        status.setSelection(1);
        // setSelection posts the selection callback, and idling the main looper delivers it before
        // the request is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.awaitCall("NF_VEHICLE_DETAIL_ON_MAP_V10", "filter_type=3");

        // Both spinners may report a selection, each reload clearing the map first: the running
        // vehicle can come twice.
        Await.until("the running vehicles", () -> !map.getMarkers().isEmpty() && map.getMarkers().size() < 3);
        // A TreeSet drops the repeated titles a double reload can leave, so one or two markers of
        // the same vehicle both pass as the single running vehicle.
        assertEquals("[RTO No : MH12AB1001]", new TreeSet<>(titles()).toString());
    }

    /**
     * Collects marker titles in the map's own marker order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
