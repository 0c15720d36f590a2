/*
 * Checks that a GpsTracker, once fine location permission is granted and both the GPS and network
 * providers are enabled, registers with both providers. It then hands the first location reported
 * to its listener and removes its registrations. The test drives Robolectric's shadow
 * LocationManager: it waits for two update listeners, simulates a network location and then a GPS
 * location, and drains the main looper after each so the callbacks run. Whatever reaches onUpdate
 * is collected in the updates list.
 */
package com.belbevik.driver.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GpsTracker: one position from whichever enabled provider reports first, then no more. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Collects every location passed to onUpdate, so its size shows how many were delivered.
     */
    private final List<Location> updates = new ArrayList<>();

    @Test
    public void theFirstFixIsDeliveredAndTheTrackerStops() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Fleet.onMobileData();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new GpsTracker(app, new GpsTracker.GpsListener() {
            @Override
            public void onUpdate(Location location) {
                updates.add(location);
            }

            @Override
            public void notFound() {
            }
        }).track();
        // The test polls after track() rather than simulating at once, because a location
        // simulated before both listeners exist would reach nobody.
        Await.until("the tracker listening to both providers",
                () -> shadowOf(locations).getRequestLocationUpdateListeners().size() == 2);

        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 13.0827));
        // Idling here runs the network callback before the GPS location is simulated, which fixes
        // the order of delivery as network first.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 13.0418));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the network location with latitude 13.0827 is expected; the GPS one with 13.0418
        // arrives after the first delivery and must not reach updates.
        assertEquals(1, updates.size());
        assertEquals(13.0827, updates.get(0).getLatitude(), 1e-9);
        // No listener left means the tracker unregistered from both providers after its first
        // delivery.
        assertEquals(0, shadowOf(locations).getRequestLocationUpdateListeners().size());
    }

    /**
     * Builds a location for the given provider with a fixed longitude and the current time as its
     * time.
     */
    private static Location fix(String provider, double lat) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(80.27);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
