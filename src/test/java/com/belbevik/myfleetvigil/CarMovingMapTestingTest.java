/*
 * Builds the car map screen with fine location granted and catches its map through getMapAsync. It
 * checks the car marker's starting latitude and the my-location layer. It then taps the marker
 * through the map's own click listener and runs 3.1 seconds of looper time so the slide ends near
 * the next point.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car marker that slides to its next point when tapped. */
@RunWith(RobolectricTestRunner.class)
public class CarMovingMapTestingTest {

    @Test
    public void aTapSlidesTheCarToItsNextPoint() {
        // Granted before the activity is built, so the screen can turn on the my-location layer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CarMovingMapTesting screen = Robolectric.buildActivity(CarMovingMapTesting.class).setup().get();
        // A one-slot array lets the callback store the map, since a lambda cannot assign a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        // Idling delivers the map callback.
        shadowOf(Looper.getMainLooper()).idle();

        Marker car = map[0].getMarkers().get(0);
        assertEquals(12.7796354, car.getPosition().latitude, 1e-7);
        assertTrue(map[0].isMyLocationEnabled());
        // The listener returns true, which consumes the tap so the map's default marker handling
        // does not run.
        assertTrue(map[0].getOnMarkerClickListener().onMarkerClick(car));
        // 3100 ms of simulated time covers the whole slide with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        // The last step may pass t = 1 by a frame: a few centimetres beyond the point.
        assertEquals(12.7801569, car.getPosition().latitude, 1e-5);
        assertEquals(77.4148528, car.getPosition().longitude, 1e-5);
    }
}
