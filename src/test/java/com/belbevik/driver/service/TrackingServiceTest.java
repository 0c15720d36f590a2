/*
 * Runs the network tracking services from the intents the periodic sender issues and checks where
 * the network position ends up. Setup enables network tracking, forces Constant.gpsStatus to no
 * fix, starts the sender and NetworkService, and feeds one network fix, so each test begins with a
 * known position. TrackingService then either sends that position in an MTR_VEHICLE_LOCATION call
 * or, when offline, writes it to Table_Network_Tracking. A separate test feeds a GPS fix to
 * GpsTrckingService and reads Constant.currentGPSStatus.
 */
package com.belbevik.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belbevik.driver.Constant;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Network tracking, started by the periodic sender: NetworkService keeps the network position,
    and each run of TrackingService (one each tracking interval) sends it to the server while the
    GPS has no fix, or queues it when the phone is offline. The GPS provider's fixes reach
    GpsTrckingService's listener. */
@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void networkPosition() throws Exception {
        DriverHandset.set(app, "Y", "isNetworkTrackingEnable");
        // gpsStatus is static. Forcing it to no fix is the condition under which TrackingService
        // sends the network position.
        Constant.gpsStatus = Constant.GPS_NOFIX;
        phone.startSender();
        // NetworkService is started before the fix is simulated, so that it is running when the
        // fix is delivered.
        Robolectric.buildService(NetworkService.class, phone.started(NetworkService.class)).create().startCommand(0, 1);
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 13.0827, 80.2707));
        // Idling the main looper delivers the simulated fix before the test body runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNetworkPositionGoesToTheServerWhileGpsHasNoFix() throws Exception {
        Robolectric.buildService(TrackingService.class, phone.started(TrackingService.class)).create().startCommand(0, 1);

        // The recorded call must carry the simulated network coordinates and last_or_current=C.
        String call = standIn.awaitCall("MTR_VEHICLE_LOCATION", "driver_mobile_no=5551000201", "net_lat=13.0827",
                "net_lon=80.2707", "last_or_current=C");
        assertTrue(call, call.contains("vehicle_rto_no=" + DriverSession.VEHICLE));
    }

    @Test
    public void offlineTheNetworkPositionIsKeptForLater() throws Exception {
        DriverHandset.offline();

        Robolectric.buildService(TrackingService.class, phone.started(TrackingService.class)).create().startCommand(0, 1);

        // Offline, the row keeps the same latitude but is marked H, where the online call used C.
        Await.until("the position kept", () -> kept().equals("13.0827 H"));
    }

    @Test
    public void gpsFixesReachTheGpsTracker() throws Exception {
        Robolectric.buildService(GpsTrckingService.class, phone.started(GpsTrckingService.class)).create().startCommand(0, 1);

        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 13.0418, 80.252));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Constant.currentGPSStatus, Constant.currentGPSStatus.contains(",13.0418,80.252,"));
    }

    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Each fix gets the current time and a 25 m accuracy, so it reads as a fresh position.
        l.setAccuracy(25);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The net latitude and current/history mark of the row queued in Table_Network_Tracking. */
    private String kept() {
        DBAdapter db = new DBAdapter(app).open();
        try (Cursor c = db.getTableData("Table_Network_Tracking")) {
            // An empty table gives an empty string, which never equals the expected value, so
            // Await.until keeps polling.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("netLat")) + " "
                    + c.getString(c.getColumnIndexOrThrow("lastOrCurrent")) : "";
        } finally {
            db.close();
        }
    }
}
