/*
 * Drives MapsActivity with the intent the trip sheet's navigation button starts, after
 * DriverSession has signed in and opened the sheet on trip index 0. Each test gets that intent
 * from navigation() and may rewrite the TripDataModel stops inside its "BUNDLE" extra before
 * building the activity from it. The first test reads markers off the GoogleMap that the map
 * fragment's getMapAsync hands back. The other two check only the toast that reports missing
 * positions.
 */
package com.belbevik.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belbevik.driver.model.TripDataModel;
import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The trip's map, opened from the trip sheet's map button with the shown trip. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * A JUnit class rule must be public and static, and it runs once around every test in the
     * class.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theFacilityTheStopsAndTheVehicleAreMarked() throws Exception {
        Intent intent = navigation();

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        List<GoogleMap> shown = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(shown::add);
        // Without idling, the list stays empty and shown.get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = shown.get(0).getMarkers();

        // Four markers come from the facility at index 0, the vehicle at index 3 and, between
        // them, the trip's stops. Trip 0 has two stops, as the trip sheet's "TOTAL - 2" shows.
        assertEquals(4, markers.size());
        // Titles and snippets carry their leading and trailing spaces, so every string is compared
        // with its padding.
        assertEquals(" Dumping Location ", markers.get(0).getSnippet());
        assertEquals(13.0823, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(" 2) ASHA RAO  ", markers.get(1).getTitle());
        assertEquals(" Time-08:40 \n Status- PENDING ", markers.get(1).getSnippet());
        assertEquals(" Vehicle Location ", markers.get(3).getSnippet());
        // The vehicle marker's info window is already open when the map appears.
        assertTrue(markers.get(3).isInfoWindowShown());
        // The info window comes from the map's custom adapter, so the snippet is read from its
        // txtSnippest view rather than from the marker.
        assertEquals(" Vehicle Location ",
                ((TextView) shown.get(0).getInfoWindowAdapter().getInfoWindow(markers.get(3)).findViewById(R.id.txtSnippest)).getText().toString());
    }

    /** The map screen's intent, as the trip sheet's navigation button starts it. */
    private Intent navigation() throws Exception {
        // The sheet's button only builds the intent; getNextStartedActivity returns it without
        // starting the map, so callers can still edit its extras.
        DriverSession.signIn(context);
        TripSheetActivity sheet = DriverSession.tripSheet(0);
        sheet.findViewById(R.id.btnNavigation).performClick();
        return shadowOf(sheet).getNextStartedActivity();
    }

    @Test
    public void stopsWithoutAPositionAreNamed() throws Exception {
        Intent intent = navigation();
        // The stop list sits as a Serializable ArrayList under "TRIP_DATA" in the "BUNDLE" bundle.
        // These edits change what the activity reads because it is built from this same intent.
        ArrayList<?> trip = (ArrayList<?>) intent.getBundleExtra("BUNDLE").getSerializable("TRIP_DATA");
        // A LATITUDE of "0" on every stop leaves no stop with a position.
        for (Object stop : trip) {
            ((TripDataModel) stop).LATITUDE = "0";
        }

        Robolectric.buildActivity(MapsActivity.class, intent).setup();
        // The toast names each positionless stop in mixed case, each with a leading space,
        // followed by "geocode not configured".
        assertEquals(" Asha Rao Vikram Singh geocode not configured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTripWithoutAnyPositionStillOpensTheMap() throws Exception {
        Intent intent = navigation();
        ArrayList<?> trip = (ArrayList<?>) intent.getBundleExtra("BUNDLE").getSerializable("TRIP_DATA");
        // "-" for the stop, facility and vehicle latitudes removes every position the map could
        // mark.
        for (Object stop : trip) {
            ((TripDataModel) stop).LATITUDE = "-";
            ((TripDataModel) stop).FACILITY_LAT = "-";
            ((TripDataModel) stop).VEHICLE_LAT = "-";
        }

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // Idling lets the map callback run and post its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vehicle location not available", ShadowToast.getTextOfLatestToast());
        // Even with nothing to mark, the screen stays open instead of finishing.
        assertFalse(map.isFinishing());
    }
}
