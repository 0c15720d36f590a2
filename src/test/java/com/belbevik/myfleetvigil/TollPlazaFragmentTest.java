/*
 * Logs in with the toll-booth menu, hosts TollPlazaFragment and reads the markers from its
 * MapView's GoogleMap. The location permission is granted first. The map is awaited through
 * getMapAsync before the toll request is checked and exactly three markers are expected.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TollPlazaFragmentTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Test
    public void theTollPlazasAreMarkedOnTheMap() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoggedIn.as(application, "5551000101", "DEMO", "http://203.0.113.11:7000/Service.asmx", "menu_tollbooth");
        TollPlazaFragment fragment = new TollPlazaFragment();
        FleetScreens.host(fragment);
        MapView mapView = fragment.getView().findViewById(R.id.mapView);
        // A one-element array holds the map, because the callback lambda may capture only
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        Await.until("the map", () -> map[0] != null);
        standIn.awaitCall("get_toll_master_V2");
        // Markers are added after the toll answer, so their count is polled until it reaches
        // three.
        Await.until("the plazas", () -> map[0].getMarkers().size() == 3);
        List<String> plazas = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            plazas.add(marker.getTitle() + " / " + marker.getSnippet());
        }
        // The joined titles and snippets are compared as a list's text, so the markers must also
        // come back in this order.
        assertEquals("[Khed Shivapur Toll Plaza / NH: 48 Address: Maharashtra, "
                + "Talegaon Toll Plaza / NH: 48 Address: Maharashtra, "
                + "Sawantwadi Toll Plaza / NH: 66 Address: Maharashtra]", plazas.toString());
    }
}
