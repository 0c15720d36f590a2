/*
 * Drives PerodicDataSendingService with saved settings, queued rows and simulated GPRMC sentences,
 * then checks what reaches the server and the local database. Each test writes its preferences or
 * rows first and then calls start, which builds the sender and then the socket reader from the
 * intent the sender issued. GPS input flows in through the NMEA listener. Results are read back
 * from StandIn's recorded calls, table row counts and the overspeed preference. The socket is
 * reopened before each test and closed afterwards, together with the GPRMC listener, because both
 * come from shared getInstance objects.
 */
package com.belbevik.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.gps.GprmcListener;
import com.belbevik.driver.socketcommuniction.SocketConnection;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The driver's periodic sender as the splash starts it: the GPS position read from the GPRMC
    sentences goes to the server's socket at the saved tracking interval, queued events go to the
    server, an employee's pickup point reached is reported, and the overspeed warning. */
@RunWith(RobolectricTestRunner.class)
public class PerodicDataSendingServiceTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PerodicDataSendingService> sender;
    private ServiceController<SocketDataReceivingService> reader;

    /** The socket as a fresh process opens it (the connection is the app's one per process). */
    @Before
    public void connect() {
        SocketConnection.getInstance(app).closeConnection();
        SocketConnection.getInstance(app).createSocketConnection(app);
    }

    @After
    public void stop() {
        // reader and sender are still null when a test fails before start runs, hence the checks.
        if (reader != null) {
            reader.destroy();
        }
        if (sender != null) {
            sender.destroy();
        }
        SocketConnection.getInstance(app).closeConnection();
        // GprmcListener is a shared instance, so it is stopped here rather than left running into
        // the next test.
        GprmcListener.getInstance().stopGprmc(app);
    }

    @Test
    public void thePositionGoesToTheServerSocketAtTheTrackingInterval() throws Exception {
        DriverHandset.set(app, "Y", "isTrackingEnable");
        DriverHandset.set(app, "1", "trackingInterval");
        start();

        gprmc("1302.5080", "08015.1200", "12.5");

        // Worked example: 1302.5080 is 13° 2.5080′ = 13.0418°, sent as 13041800. 08015.1200 is 80°
        // 15.12′ = 80.252°, sent as 80252000. 12.5 knots × 1.852 ≈ 23.15 km/h, sent as 23.
        String frame = standIn.awaitCall("SOCKET {($5551000201,", ",BL,", ",A,13041800,80252000,23,");
        // The frame text is the assertion message, so a failure shows what was recorded.
        assertTrue(frame, frame.endsWith("-> &"));
    }

    @Test
    public void nothingIsSentOutsideATripWhenTrackingFollowsTrips() throws Exception {
        DriverHandset.set(app, "Y", "isTrackingEnable");
        DriverHandset.set(app, "Y", "isTripBaseTrack");
        DriverHandset.set(app, "1", "trackingInterval");
        start();

        // With a one-second interval, 2.5 seconds covers more than two send periods. An empty
        // Table_Perodic_Data therefore shows that positions were held back, not that no period had
        // elapsed.
        Thread.sleep(2500);
        assertEquals(0, rows("Table_Perodic_Data"));

        DriverHandset.set(app, "1", "is_trip_data");
        // Once is_trip_data is 1, a queued row must appear even though no GPRMC sentence was
        // simulated in this test.
        Await.until("a position queued during the trip", () -> rows("Table_Perodic_Data") > 0);
    }

    @Test
    public void queuedTripEventsGoToTheServerAndLeaveTheQueueWhenAccepted() throws Exception {
        DBAdapter db = new DBAdapter(app).open();
        // The first event has an empty trip id and must go out with horc=H. The second carries
        // trip T9999.
        db.insertTripEventData(DriverSession.VEHICLE, "", "GPRS_OFF", "2026-12-17 08:10:00", "13.0418", "80.252", "12.5", "offline");
        db.insertTripEventData(DriverSession.VEHICLE, "T9999", "VIRTUAL START", "2026-12-17 08:20:00", "13.0418", "80.252", "14.0", "-");
        db.close();

        start();

        standIn.awaitCall("trip_events_V4", "event_type=GPRS_OFF", "horc=H");
        standIn.awaitCall("trip_events_V4", "event_type=VIRTUAL START", "trip_id=T9999");
        // Two rows were inserted, so exactly one left means one event was deleted after the server
        // accepted it. The next line checks that the one remaining is VIRTUAL START.
        Await.until("the accepted event removed", () -> rows("Trip_Start_End_Data") == 1);
        assertEquals("VIRTUAL START", onlyEvent());
    }

    @Test
    public void reachingAnEmployeesPickupPointIsReported() throws Exception {
        DriverHandset.set(app, "Y", "isEmployeeGeofenceCheck");
        DriverHandset.set(app, "500", "employeeGeofenceCheckRadius");
        DBAdapter db = new DBAdapter(app).open();
        // The pickup point differs from the simulated fix by 0.001° of longitude. At latitude 13°
        // that is about 108 m, well inside the 500 m radius saved above.
        db.addTripData("T5001", 1, "E3101", "2099-01-01 08:40", "P", "13.0418", "80.2510", DriverSession.VEHICLE,
                "0", DriverSession.CLIENT, "-", "1", "-");
        db.close();
        start();

        gprmc("1302.5080", "08015.1200", "10.0");

        standIn.awaitCall("driver_set_employee_event_V4", "request_type=GEO IN", "emp_id=E3101", "trip_id=T5001", "horc=C");
        // The WHERE clause rides in the table name given to getTableData. A count of one means the
        // trip row's Geofence_Status became '1'.
        Await.until("the stop marked reached", () -> rows("Table_Trip_Data WHERE Geofence_Status = '1'") == 1);
        // The pause and the looper idle let any follow-up work finish before checking that the
        // accepted event was not kept in Table_General_Events.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("accepted, so not kept for later", 0, rows("Table_General_Events"));
    }

    @Test
    public void overspeedIsWarnedOfBySound() throws Exception {
        DriverHandset.set(app, "60", "driverSpeedLimitAtServer");
        start();

        // Six fixes at 20 knots (about 37 km/h) must not play the sound with the limit set to 60.
        // The single fix at 40 knots (about 74 km/h) below must play it.
        for (int i = 0; i < 6; i++) {
            gprmc("1302.5080", "08015.1200", "20.0");
        }
        // The wait gives the sender time to act on those fixes, so the empty play time is a real
        // negative.
        Thread.sleep(2500);
        assertEquals("", played());

        gprmc("1302.5080", "08015.1200", "40.0");
        Await.until("the overspeed sound", () -> !played().isEmpty());
    }

    /** Starts the sender as SplashActivity does, then the socket reader it starts, as the system would. */
    private void start() throws InterruptedException {
        sender = Robolectric.buildService(PerodicDataSendingService.class).create().startCommand(0, 1);
        reader = Robolectric.buildService(SocketDataReceivingService.class, phone.started(SocketDataReceivingService.class)).create().startCommand(0, 1);
    }

    /** The phone's GPS chip reporting a fix (ddmm.mmmm, speed in knots). */
    private void gprmc(String latitude, String longitude, String knots) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateNmeaMessage("$GPRMC,101500.00,A," + latitude + ",N," + longitude + ",E," + knots
                + ",45.0,171226,,,A*6C", System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String played() {
        return app.getSharedPreferences("driver_app_prefrence", Context.MODE_PRIVATE)
                .getString("last_overspeed_sound_play_time", "");
    }

    /**
     * Takes a table name, or a table name followed by a WHERE clause, and returns the cursor's row
     * count. The database is closed even if the query throws.
     */
    private int rows(String table) {
        DBAdapter db = new DBAdapter(app).open();
        try (Cursor c = db.getTableData(table)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    /**
     * Reads Trip_Event_Name from the first row, so the caller must first have waited for exactly
     * one row.
     */
    private String onlyEvent() {
        DBAdapter db = new DBAdapter(app).open();
        try (Cursor c = db.getTableData("Trip_Start_End_Data")) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("Trip_Event_Name"));
        } finally {
            db.close();
        }
    }
}
