/*
 * Exercises the driver app's position sources under Robolectric. NMEA sentences are fed through
 * the shadow LocationManager into GprmcListener, locations are delivered while LoginActivity is
 * shown, and the GPS availability check is queried. Results are read from static fields of
 * Constant rather than from return values. Fine location permission is granted before each test,
 * and the GPRMC listener is stopped after each, so a registered listener is not left behind for
 * the next test.
 */
package com.belbevik.driver.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belbevik.driver.Constant;
import com.belbevik.driver.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Where the driver app's position comes from: the GPRMC sentences of the GPS chip, the login's
    location service, and whether GPS is available. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void granted() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        // This runs after every test, including those that never started the GPRMC listener.
        GprmcListener.getInstance().stopGprmc(app);
    }

    @Test
    public void aValidGprmcFixBecomesThePositionSpeedAndCourse() {
        GprmcListener.getInstance().startGprmc(app);

        // With NMEA's ddmm.mmmm format, latitude 1302.5080 gives 13 + 2.5080/60 = 13.0418 and
        // longitude 08015.1200 gives 80 + 15.12/60 = 80.252. The expected speed of 23 matches 12.5
        // knots × 1.852 = 23.15 km/h as a whole number.
        nmea("$GPRMC,101500.00,A,1302.5080,N,08015.1200,E,12.5,45.0,171226,,,A*6C");

        assertEquals("A", Constant.gpsStatus);
        assertEquals(13.0418, Constant.trackingLatitude, 1e-9);
        assertEquals(80.252, Constant.trackingLongitude, 1e-9);
        assertEquals(23, Constant.currentSpeed);
        // The course is kept as the text of its field, not as a number.
        assertEquals("45.0", Constant.directionAngle);
    }

    @Test
    public void aGprmcWithoutFixStopsTheVehicleAndKeepsThePosition() {
        GprmcListener.getInstance().startGprmc(app);
        nmea("$GPRMC,101500.00,A,1302.5080,N,08015.1200,E,12.5,45.0,171226,,,A*6C");

        // A V status sentence carries no position; the assertions expect the speed dropped to 0
        // and the earlier latitude kept.
        nmea("$GPRMC,101501.00,V,,,,,,,171226,,,N*4A");
        // A GPGGA sentence with a different position follows, and the latitude assertion shows it
        // does not replace the tracked position.
        nmea("$GPGGA,101502.00,1310.0000,N,08010.0000,E,1,08,0.9,10.0,M,,,,*47");

        assertEquals("V", Constant.gpsStatus);
        assertEquals(0, Constant.currentSpeed);
        assertEquals(0, Constant.gpsFixSkipCount);
        assertEquals(13.0418, Constant.trackingLatitude, 1e-9);
    }

    @Test
    public void theLoginsLocationServiceKeepsTheGpsPositionWhileTheLoginIsShown() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.0827);
        fix.setLongitude(80.2707);
        fix.setTime(System.currentTimeMillis());
        // The location goes to whatever listener LoginActivity registered with the shadow manager
        // during setup.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(13.0827, Constant.trackingLatitude, 1e-9);
        assertEquals(80.2707, Constant.trackingLongitude, 1e-9);

        // Stopping the login must remove its listener, and starting it again must register exactly
        // one, not a second one.
        login.pause().stop();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        login.start();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void gpsCountsAsAvailableOnlyWhenOnSinceThePhoneCannotSwitchItOn() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the GPS provider enabled, availability is reported as true.
        assertTrue(Constant.setGpsAvailablity(app));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off and no way for the app to toggle it, availability is false.
        assertFalse(GpsManager.getInstance().canToggleGPS(app));
        assertFalse(Constant.setGpsAvailablity(app));
    }

    /**
     * Hands one sentence, stamped with the current time, to the registered NMEA listeners. It then
     * runs the main looper so the sentence is handled before the caller's assertions.
     */
    private void nmea(String sentence) {
        shadowOf(locations).simulateNmeaMessage(sentence, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
