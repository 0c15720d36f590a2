/*
 * Tests the full-screen live map reached from vehicle 1101's detail zoom button, with auto-refresh
 * on. The first test checks the vehicle's marker, trail, info window and zoom, and the detail
 * request carrying the report date taken from the intent. The second test turns on the path switch
 * and parses the playback call's text to check its six-hour window ending at the switch. Both
 * screens are kept in fields so that @After can cancel their refresh timers through reflection.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The full-screen live map of a vehicle, opened from its detail screen's zoom button. */
@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        Fleet.set("is_auto_refresh_on", "Y");
    }

    private SingleVehicleDetailOnMap detail;
    private NewMapActivity screen;

    /** Both screens refresh on timers of their own threads (NewMapActivity never stops its one):
        stopped here, so that they call no server after this test. */
    @After
    public void stopTheRefreshTimers() {
        // JUnit makes a fresh instance per test, so a test that failed before assigning a field
        // leaves it null. That case is skipped.
        for (Object activity : new Object[] {detail, screen}) {
            // The timer is private, so it is read by reflection under the name mTimer1. A null
            // timer means none was started.
            Timer timer = activity == null ? null : ReflectionHelpers.getField(activity, "mTimer1");
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Test
    public void followsTheVehicleWithItsMarkerAndTrail() throws Exception {
        detail = VehicleScreens.detail(standIn, "1101");
        Intent intent = VehicleScreens.tap(detail, R.id.iv_mapZoom);
        screen = Robolectric.buildActivity(NewMapActivity.class, intent).setup().get();
        GoogleMap map = Fleet.map((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map));

        // The refresh timer's first tick comes at once and adds the position to the trail again.
        // The refresh timer redraws the same (marker, trail) every 30 s.
        Await.until("the vehicle on the map", () -> !map.getPolylines().isEmpty());
        List<Polyline> lines = map.getPolylines();
        // Redraws can add lines, so the newest polyline is the one checked. Its last point must be
        // the vehicle's current position.
        List<LatLng> trail = lines.get(lines.size() - 1).getPoints();
        assertEquals(18.5204, trail.get(trail.size() - 1).latitude, 1e-6);
        assertNotNull(lines.get(lines.size() - 1).getEndCap());
        // The report date must be the one passed to this screen in the intent's tvDate extra.
        standIn.awaitCall("MF_VEHICLE_DETAILS_V3", "vehicle_id=1101", "report_date=" + intent.getStringExtra("tvDate"));
        List<Marker> markers = map.getMarkers();
        // Redraws must replace the marker rather than add a second one.
        assertEquals(1, markers.size());
        assertEquals(18.5204, markers.get(0).getPosition().latitude, 1e-6);
        View window = map.getInfoWindowAdapter().getInfoWindow(markers.get(0));
        assertEquals("RTO No : MH12AB1001", ((TextView) window.findViewById(R.id.textTitleRtoNo)).getText().toString());
        // Zoom must be exactly 17.
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void thePathSwitchAsksForTheSixHoursUpToNow() throws Exception {
        detail = VehicleScreens.detail(standIn, "1101");
        screen = Robolectric.buildActivity(NewMapActivity.class, VehicleScreens.tap(detail, R.id.iv_mapZoom)).setup().get();
        // Taken just before the switch, to bound the end time from below.
        long before = System.currentTimeMillis();
        ((SwitchCompat) screen.findViewById(R.id.switchButton)).setChecked(true);
        // The switch's change is handled through the main looper, which is idled so the request
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        String call = standIn.awaitCall("MF_ROUTE_PLAYBACK_V2", "vehicle_id=1101");
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
        Calendar end = Calendar.getInstance();
        end.setTime(format.parse(param(call, "end_date")));
        // the minute of the switch (or a later one, if the clock turned a minute meanwhile)
        assertTrue(call, end.getTimeInMillis() > before - 60_000 && end.getTimeInMillis() <= System.currentTimeMillis());
        end.add(Calendar.HOUR_OF_DAY, -6);
        // Subtracting six hours from end_date must give exactly start_date, to the minute.
        assertEquals(call, end.getTime(), format.parse(param(call, "start_date")));
    }

    private static String param(String call, String name) {
        // The name must follow "{" or a space, so asking for "id" cannot match the tail of
        // "vehicle_id". The value runs to the next comma or brace. For "{vehicle_id=1101, x=y}",
        // asking for vehicle_id gives 1101.
        Matcher value = Pattern.compile("[{ ]" + name + "=([^,}]*)").matcher(call);
        assertTrue(call, value.find());
        return value.group(1);
    }
}
