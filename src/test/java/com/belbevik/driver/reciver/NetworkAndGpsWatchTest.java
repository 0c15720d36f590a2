/*
 * Toggles the shadow GPS provider and sends connectivity broadcasts, then checks what the app's
 * watchers do. GPS changes arrive at standIn as trip_events_V4 requests, and a lost data
 * connection is queued in the Trip_Start_End_Data table. A GPS switch-off with isGpsMandatory set
 * also starts GpsOnOffDialog. Repeated broadcasts with an unchanged state are expected to be
 * reported only once.
 */
package com.belbevik.driver.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belbevik.driver.Constant;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.driver.dialog.GpsOnOffDialog;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's GPS and data connection watchers: a change of state is sent to the server (or
    queued for it) once, and GPS switched off during a trip where it is mandatory opens the GPS
    prompt. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndGpsWatchTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void gpsSwitchedOffIsReportedAndPromptsTheDriver() throws Exception {
        // Setting isGpsMandatory to Y is what makes switching GPS off open the prompt.
        DriverHandset.set(app, "Y", "isGpsMandatory");

        gps(false);

        standIn.awaitCall("trip_events_V4", "event_type=GPS_OFF", "driver_number=5551000201", "horc=C");
        // Switching GPS off also sets the GPS status to V.
        assertEquals("V", Constant.gpsStatus);
        assertEquals(GpsOnOffDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAChangeOfGpsStateIsReported() throws Exception {
        gps(true);
        standIn.awaitCall("trip_events_V4", "event_type=GPS_ON");
        // A second broadcast with GPS still on; the one-second sleep gives any extra request time
        // to arrive before counting.
        gps(true);
        Thread.sleep(1000);

        assertEquals(1, standIn.calls().stream().filter(c -> c.contains("event_type=GPS_ON")).count());
        // With GPS on, no prompt activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLostDataConnectionIsQueuedForTheServerOnce() {
        // Offline, the event cannot be sent, so it goes to the local queue.
        DriverHandset.offline();

        connectivityChanged();
        connectivityChanged();

        DBAdapter db = new DBAdapter(app).open();
        try (Cursor queued = db.getTableData("Trip_Start_End_Data")) {
            // Two identical broadcasts leave a single queued row.
            assertEquals(1, queued.getCount());
            queued.moveToFirst();
            assertEquals("GPRS_OFF", queued.getString(queued.getColumnIndexOrThrow("Trip_Event_Name")));
            // The queued row carries the session's vehicle number.
            assertEquals(DriverSession.VEHICLE, queued.getString(queued.getColumnIndexOrThrow("Trip_Rto_No")));
        } finally {
            db.close();
        }
    }

    /** The phone's location setting switched, and its broadcast. */
    private void gps(boolean on) {
        // setProviderEnabled only changes the provider state; the broadcast is what reaches the
        // receiver, and idling runs it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connectivityChanged() {
        // EXTRA_NO_CONNECTIVITY set to true tells the receiver that no network is available.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
