/*
 * Hosts each page fragment of the RIL dashboard in a bare activity after storing the dashboard
 * counts, taps the chart slices and checks which vehicle-list type each tap opens. One test
 * follows a slice through to the vehicle list screen. The others compare sets of listType extras,
 * so tap order does not matter. Extra counts some pages need are stored by the test that hosts
 * them.
 */
package com.belbevik.myfleetvigil.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.RILVehicleList;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.ChartTaps;
import com.belbevik.testsupport.FleetLogin;
import com.belbevik.testsupport.StandIn;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RIL dashboard's pages, each hosted as the dashboard's pager hosts it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardPagesTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private AppCompatActivity host;

    @Before
    public void countsAsTheDashboardStoresThem() {
        FleetLogin.ril(context);
        // The stand-in's DASHBOARD-RIL counts for client RIL, under the dashboard's keys.
        store("tracked", "1", "untracked", "1", "total_tracked", "2",
                "operational", "1", "non_operational", "0", "at_consumer", "1", "return_journey", "0",
                "total_operational", "2", "live_offroad", "1", "offroad", "1", "total_offroad", "2",
                "loaded", "1", "unloaded", "1", "waiting_to_load", "0", "free", "0", "nrd_loaded", "0",
                "total_loaded", "2", "device_outage", "1", "operational_outage", "0", "nrd_dehire", "0",
                "total_outage", "1", "at_normal", "0", "at_detained", "1",
                "tracked_not_in_action_gr_7_days", "0", "nrd_not_in_action_gr_7_days", "1", "unavailable_tts", "1");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Arguments come in key, value pairs, and setPrefrenceValue takes the value before the key, so
     * store("is_filter_on", "N") saves N under is_filter_on; an odd count would read past the end
     * of the array.
     */
    private void store(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, keyValues[i + 1], keyValues[i]);
        }
    }

    private List<Intent> tapped(Fragment page, int chart) {
        // commitNow attaches the page at once, and idling the main looper then runs work posted
        // while its view was created, before ChartTaps taps the chart.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return ChartTaps.opened(host, page.getView().findViewById(chart));
    }

    private HashSet<String> listTypes(Fragment page, int chart) {
        HashSet<String> types = new HashSet<>();
        // Collecting into a set makes the result independent of tap order and merges slices that
        // open the same list type.
        for (Intent opened : tapped(page, chart)) {
            types.add(opened.getStringExtra("listType"));
        }
        return types;
    }

    private static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void aSliceOpensTheVehiclesOfItsStatus() throws Exception {
        List<Intent> opened = tapped(new FirstFragmentPager(), R.id.chart1);
        assertEquals(2, opened.size());
        // The two intents are not assumed to come in a fixed order, so the Not_Tracked one is
        // picked by its listType; it opens the list titled NRD.
        Intent nrd = opened.get(0).getStringExtra("listType").equals("Not_Tracked") ? opened.get(0) : opened.get(1);
        assertEquals(RILVehicleList.class.getName(), nrd.getComponent().getClassName());

        RILVehicleList list = Robolectric.buildActivity(RILVehicleList.class, nrd).setup().get();
        TextView count = list.findViewById(R.id.count);
        // The count text is Total, a line break, then the number; here it is 1, the single vehicle
        // in that list.
        Await.until("the vehicles", () -> count.getText().toString().equals("Total\n1"));
        assertEquals("NRD", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.listFreeVehicle);
        assertEquals("MH04GH6102", ((TextView) rows.getChildAt(0).findViewById(R.id.setVehicleRto)).getText().toString());
    }

    @Test
    public void theLoadPageChartsLoadedAndUnloaded() {
        // With is_filter_on set to N, the load page still opens Loaded and Unloaded, the same set
        // the next test expects without that value.
        store("is_filter_on", "N");
        assertEquals(set("Loaded", "Unloaded"), listTypes(new FourthFragmentPager(), R.id.chart4));
    }

    @Test
    public void filteredPagesUseTheTerminalAndEtaLabels() {
        assertEquals(set("At Terminal", "At RO/Consumer"), listTypes(new SecondFragmentPager(), R.id.chart2));
        assertEquals(set("Live_Off_Road", "Off_Road_today"), listTypes(new ThirdFragmentPager(), R.id.chart3));
        // "Waiting to Load" shows the loaded count and opens "Loaded"; "Loaded" opens "Unloaded".
        assertEquals(set("Loaded", "Unloaded"), listTypes(new FourthFragmentPager(), R.id.chart4));
    }

    @Test
    public void theOffRoadPageOpensWhileItsCountsAreBlanked() {
        // DashBoardAPI blanks these counts before each request
        store("live_offroad", "", "offroad", "", "total_offroad", "");
        ThirdFragmentPager page = new ThirdFragmentPager();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        // Only the chart view's presence is checked, so the test passes as long as the page builds
        // its view from empty count strings without throwing.
        assertNotNull(page.getView().findViewById(R.id.chart3));
    }

    @Test
    public void theOtherPagesOpenTheirCategories() {
        store("return_less", "2", "return_greater", "1", "on_return", "3",
                "tracked_dehire", "1", "tracked_not_in_action_1_6", "1", "tracked_not_in_action_7", "0",
                "total_tracked_not_in_action", "2");
        // Among the outage counts only device_outage is 1, and only Device_Outage is expected.
        // Likewise, on the eighth page tracked_not_in_action_7 is 0 and only the dehire and 1 to 6
        // days types are expected.
        assertEquals(set("Device_Outage"), listTypes(new FifthFragmentPager(), R.id.chart4));
        assertEquals(set("AT_CONSUMER_DETAINED"), listTypes(new SixthFragmentPager(), R.id.chart6));
        assertEquals(set("IN_RETURN_LESS_72HR", "IN_RETURN_GREATER_72HR"),
                listTypes(new SeventhFragmentPager(), R.id.chart7));
        assertEquals(set("TRACKED_DEHIRE", "TRACKED_AND_NOT_IN_ACTION_1_6_DAYS"),
                listTypes(new EighthFragmentPager(), R.id.chart1));
        assertEquals(set("NRD_NOT_IN_ACTION_GR_7_DAYS"), listTypes(new NinethFragmentPager(), R.id.chart1));
    }
}
