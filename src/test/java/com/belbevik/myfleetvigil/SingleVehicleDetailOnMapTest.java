/*
 * Opens the detail screen of one vehicle through VehicleScreens and checks its text fields, bar
 * chart, map marker, route replay, entry visibility and speed-pattern command. Map checks go
 * through Fleet.map, which takes the screen's SupportMapFragment and yields its GoogleMap. The
 * replay tests drive the main Looper by hand: each poll of Await.until advances the paused clock
 * one second, so the path grows by a point per poll until its last marker appears. Per-test flags
 * are set before the screen opens, so they are in place when it starts.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One vehicle's details, opened as the vehicle list opens them. */
@RunWith(RobolectricTestRunner.class)
public class SingleVehicleDetailOnMapTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        // With this flag set to Y, the detail screen is expected to draw the speed chart that the
        // first test waits for.
        Fleet.set("is_chart_avail", "Y");
    }

    @Test
    public void showsTheVehicleItsMarkerAndItsSpeedChart() throws Exception {
        SingleVehicleDetailOnMap screen = VehicleScreens.detail(standIn, "1101");
        BarChart chart = screen.findViewById(R.id.chart1);
        // The chart's data is set after setup, so the test waits for it before reading any field.
        Await.until("the speed chart", () -> chart.getData() != null);

        assertEquals("MH12AB1001", text(screen, R.id.setRTO));
        assertEquals("Pune Shuttle 1", text(screen, R.id.setAlise));
        assertEquals("FC Road, Shivajinagar, Pune", text(screen, R.id.setlocation));
        assertEquals("34 Km/h", text(screen, R.id.setspeed));
        assertEquals("Ignition", text(screen, R.id.textalert1));
        assertTrue(chart.getData().getDataSetByIndex(0).getEntryCount() > 0);

        GoogleMap map = Fleet.map((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map));
        Marker marker = map.getMarkers().get(0);
        assertEquals("RTO No : MH12AB1001", marker.getTitle());
        assertEquals(18.5204, marker.getPosition().latitude, 1e-6);
        // The info window is built by calling the map's adapter directly, without tapping the
        // marker, and its title view must repeat the marker title.
        View window = map.getInfoWindowAdapter().getInfoWindow(marker);
        assertEquals("RTO No : MH12AB1001", ((TextView) window.findViewById(R.id.textTitleRtoNo)).getText().toString());
    }

    @Test
    public void theSwitchReplaysTheLastSixHoursPath() throws Exception {
        SingleVehicleDetailOnMap screen = VehicleScreens.detail(standIn, "1101");
        GoogleMap map = Fleet.map((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map));
        ((SwitchCompat) screen.findViewById(R.id.switchButton)).setChecked(true);
        // Runs the work the switch posted, so the replay request is sent before the test waits for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.awaitCall("MF_ROUTE_PLAYBACK_V2", "vehicle_id=1101");

        // One point a second, from the second one to the last but one.
        Await.until("the path up to its last point", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !map.getMarkers().isEmpty() && map.getMarkers().get(map.getMarkers().size() - 1).getSnippet().startsWith("Last Point");
        });
        assertTrue(map.getMarkers().get(0).getSnippet().startsWith("Start Point"));
        // Ten markers and a last polyline of ten points: the start, the last point and the eight
        // shown between them.
        assertEquals(10, map.getMarkers().size());
        List<Polyline> lines = map.getPolylines();
        assertEquals(10, lines.get(lines.size() - 1).getPoints().size());
        // The camera target ends at latitude 18.5195, not at the live marker's 18.5204 checked in
        // the first test.
        assertEquals(18.5195, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void aSecondReplayDrawsOnlyItsOwnPath() throws Exception {
        SingleVehicleDetailOnMap screen = VehicleScreens.detail(standIn, "1101");
        GoogleMap map = Fleet.map((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map));
        SwitchCompat replay = screen.findViewById(R.id.switchButton);
        // On, off, on: in between, the map must fall back to the live marker alone, and the second
        // replay must again end with ten points instead of adding to the first path.
        for (boolean on : new boolean[] {true, false, true}) {
            replay.setChecked(on);
            shadowOf(Looper.getMainLooper()).idle();
            // on: one point a second up to the last; off: the live marker alone
            Await.until("the map of the switch's mode", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // With no markers the snippet becomes an empty string, which matches neither mode,
                // so polling goes on.
                String last = map.getMarkers().isEmpty() ? "" : map.getMarkers().get(map.getMarkers().size() - 1).getSnippet();
                return on ? last.startsWith("Last Point") : last.startsWith("Location :");
            });
        }
        List<Polyline> lines = map.getPolylines();
        // Only the last polyline is checked. Ten points means it holds the second replay alone,
        // not twenty points from both replays.
        assertEquals(10, lines.get(lines.size() - 1).getPoints().size());
    }

    @Test
    public void showsTheEntriesTheLoginAllows() throws Exception {
        // The flags go in before the screen opens, so the entries' visibility follows them.
        Fleet.set("is_route_playback", "Y");
        Fleet.set("is_immobilizer", "N");
        Fleet.set("is_filter_on", "Y");
        SingleVehicleDetailOnMap screen = VehicleScreens.detail(standIn, "1101");

        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeRoutePlayBack).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutIMMobilizer).getVisibility());
        // Route summaries are for the municipal clients only, the back-day arrow is hidden with the filter on.
        assertEquals(View.GONE, screen.findViewById(R.id.viewRoute).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSpeedPattern).getVisibility());
    }

    @Test
    public void theSpeedPatternCommandTellsTheLastHoursSpeeds() throws Exception {
        Fleet.set("is_filter_on", "Y");
        SingleVehicleDetailOnMap screen = VehicleScreens.detail(standIn, "1101");
        // The speed pattern entry, visible with the filter on, sends its command and reports the
        // result through an alert.
        screen.findViewById(R.id.layoutSpeedPattern).performClick();

        String message = Await.alert();
        assertTrue(message, message.startsWith("Speed pattern of MH12AB1001: max 72 Km/h"));
        // The command is checked after the alert, for both its type and a mode parameter of G.
        standIn.awaitCall("command_to_vehicle", "cmd_type=SPEED PATTERN", "cmd_mode=G");
    }

    private static String text(SingleVehicleDetailOnMap screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
