/*
 * Signs one client in on mobile data with location granted, then drives WBDashboard in a hosted
 * activity, the WBMap activity its pie slices open, and the WBFilterActivity it starts for a
 * result. Slice taps are collected as the intents they would start, and the intent for today's
 * open complaints is used to build WBMap directly, whose markers are checked first as vehicles,
 * then as complaints. The filter tests choose list preferences and hand the filter's result code
 * back to the dashboard, which then reloads for the chosen zone. The map field is set by each map
 * test's getMapAsync callback and read through titles().
 */
package com.belbevik.myfleetvigil.WBSEDCL;

import static com.belbevik.testsupport.FleetScreens.host;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.ChartTaps;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.PreferenceTaps;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The WBSEDCL dashboard (drawer "Dashboard WB"): complaint pies whose slices open the
    map of those complaints and their vehicles, and the filter screen narrowing both. */
@RunWith(RobolectricTestRunner.class)
public class WbsedclTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private GoogleMap map;

    @Before
    public void signedIn() {
        Fleet.signIn("WBSEDCL", "http://203.0.113.24:7000/Service.asmx", "5551000106");
        Fleet.onMobileData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void eachSliceOpensItsListAndTodaysOpenTheMapOfItsVehiclesAndComplaints() throws Exception {
        WBDashboard dashboard = new WBDashboard();
        AppCompatActivity main = host(dashboard);
        until("the dashboard", () -> "3".equals(((TextView) main.findViewById(R.id.tv_total_vehicles)).getText().toString()));
        // The dataset entries hold the slice values: three for the first slice and two for the
        // second.
        assertEquals(3f, dashboard.dataset.getEntryForIndex(0).getY(), 0f);
        assertEquals(2f, dashboard.dataset.getEntryForIndex(1).getY(), 0f);

        Intent opened = null;
        List<String> listTypes = new ArrayList<>();
        // ChartTaps.opened gives one intent per tapped slice; opened keeps the one whose listType
        // is TODAY_OPEN and stays null if none matches.
        for (Intent slice : ChartTaps.opened(main, main.findViewById(R.id.chart1))) {
            listTypes.add(slice.getStringExtra("listType"));
            opened = "TODAY_OPEN".equals(slice.getStringExtra("listType")) ? slice : opened;
        }
        // Comparing sets ignores slice order and collapses repeats, so only the two kinds are
        // checked.
        assertEquals(Set.of("TODAY_OPEN", "TODAY_CLOSED"), Set.copyOf(listTypes));
        // The all-time pie: its closed slice ("All Closed") opens the list of all closed complaints.
        List<String> allTime = new ArrayList<>();
        for (Intent slice : ChartTaps.opened(main, main.findViewById(R.id.chart2))) {
            allTime.add(slice.getStringExtra("listType"));
        }
        assertEquals(Set.of("ALL_OPEN", "ALL_CLOSED"), Set.copyOf(allTime));

        // WBMap is built from the very intent the slice produced, so it receives the same listType
        // extra.
        WBMap wbMap = Robolectric.buildActivity(WBMap.class, opened).setup().get();
        // For a today's list the date selection is hidden; the ALL_OPEN test below finds it shown.
        assertEquals(View.GONE, wbMap.findViewById(R.id.dateSelection).getVisibility());
        // The callback stores the map in the field; until it runs, titles() returns an empty list.
        wbMap.mMapView.getMapAsync(ready -> map = ready);
        until("the vehicle at today's open complaint", () -> titles().equals(List.of("RTO No : WB02KL7101")));
        // The complaint_view click switches the map from vehicle markers to complaint markers.
        wbMap.findViewById(R.id.complaint_view).performClick();
        until("today's open complaint", () -> titles().equals(List.of("Consumer : Anjali Sen")));
        standIn.awaitCall("GetDataList_V2", "data_type=DASHBOARD-WBSEDCL-MAP", "business_id=TODAY_OPEN");
    }

    @Test
    public void aZoneChosenInTheFilterNarrowsTheDashboard() throws Exception {
        WBDashboard dashboard = new WBDashboard();
        AppCompatActivity main = host(dashboard);
        // A non-null dataset marks the end of the first, unfiltered load.
        until("the dashboard", () -> dashboard.dataset != null);
        main.findViewById(R.id.fab).performClick();
        // The fab starts the filter for a result; the recorded intent is used both to build the
        // filter activity and to deliver its result back.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();

        WBFilterActivity filter = Robolectric.buildActivity(WBFilterActivity.class, asked.intent).setup().get();
        // The preference fragment is found through getFragmentManager, the framework manager
        // rather than the support one.
        WBFragmentFilter lists = (WBFragmentFilter) filter.getFragmentManager().findFragmentById(R.id.frame_container);
        ListPreference zones = (ListPreference) lists.findPreference("zone_list");
        // Zones load asynchronously, so both entries are awaited before one is chosen.
        until("the zones", () -> zones.getEntries().length == 2);
        PreferenceTaps.choose(lists, "zone_list", "Burdwan Zone");
        // The chosen zone is stored by its name under zone_list in the default shared preferences.
        assertEquals("Burdwan Zone", PreferenceManager.getDefaultSharedPreferences(filter).getString("zone_list", ""));
        // Choosing the zone narrows the area list to ALL plus that zone's one region.
        assertArrayEquals(new CharSequence[] {"ALL", "Burdwan Region"}, ((ListPreference) lists.findPreference("area_list")).getEntries());

        // The result code is passed back with a null data intent, so the chosen zone does not
        // travel in the result.
        shadowOf(main).receiveResult(asked.intent, shadowOf(filter).getResultCode(), null);
        // The first slice dropping to one shows the dashboard has shown the reply for the zone.
        until("the dashboard of the zone", () -> dashboard.dataset.getEntryForIndex(0).getY() == 1f);
        // The reload request must name the zone chosen in the filter.
        standIn.awaitCall("data_type=DASHBOARD-WBSEDCL", "zone_id=Burdwan Zone");
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
    }

    @Test
    public void aDepotChosenInTheFilterIsKeptByItsName() throws Exception {
        AppCompatActivity main = host(new WBDashboard());
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        WBFilterActivity filter = Robolectric.buildActivity(WBFilterActivity.class, asked.intent).setup().get();
        WBFragmentFilter lists = (WBFragmentFilter) filter.getFragmentManager().findFragmentById(R.id.frame_container);
        ListPreference depots = (ListPreference) lists.findPreference("depot_list");
        // Depots load asynchronously, so the wait is for the entry's name before it is chosen.
        until("the depots", () -> Arrays.asList(depots.getEntries()).contains("Burdwan CCC"));
        PreferenceTaps.choose(lists, "depot_list", "Burdwan CCC");
        // As with zones, the stored value is the depot's name as chosen.
        assertEquals("Burdwan CCC", PreferenceManager.getDefaultSharedPreferences(filter).getString("depot_list", ""));
    }

    @Test
    public void aDayWithoutSuchComplaintsShowsNoVehicles() throws Exception {
        // An ALL_OPEN intent is built directly, with no dashboard involved.
        WBMap wbMap = Robolectric.buildActivity(WBMap.class, new Intent().putExtra("listType", "ALL_OPEN")).setup().get();
        assertEquals(View.VISIBLE, wbMap.findViewById(R.id.dateSelection).getVisibility());
        wbMap.mMapView.getMapAsync(ready -> map = ready);
        // Three markers mark the end of the first load, before the date changes.
        until("the vehicles at open complaints", () -> titles().size() == 3);

        wbMap.findViewById(R.id.etxt_fromdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, 0, 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The null check covers polls made before any alert has been shown.
        until("the answer for that day", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No vehicles".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The field shows the chosen date as day, short month name and year, joined by dashes.
        assertEquals("01-Jan-2020", ((TextView) wbMap.findViewById(R.id.etxt_fromdate)).getText().toString());
        // The earlier vehicle markers are cleared when the reply has none.
        assertEquals(List.of(), titles());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // While the map callback has not run, the map is null and the list is empty.
        for (Marker marker : map == null ? new ArrayList<Marker>() : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
