/*
 * Tests the dashboard fragment, which pages charts of fleet counts. Before each test,
 * openTheDashboard logs in through FleetLogin.ril, goes on mobile data and hosts HelpFragment in a
 * bare activity. The fragment then fetches the DASHBOARD-RIL data list and saves the counts as
 * preferences, which saved() reads back. firstPageOpens taps the first page's chart and collects
 * which list type each tap opens. The tests cover the first load, a refetch after the filter
 * screen returns, and a fragment removed before its answer arrives.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.Fragments.FirstFragmentPager;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.ChartTaps;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.FleetLogin;
import com.belbevik.testsupport.StandIn;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private AppCompatActivity host;
    private HelpFragment dashboard;

    @Before
    public void openTheDashboard() throws Exception {
        FleetLogin.ril(context);
        Fleet.onMobileData();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dashboard = new HelpFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dashboard).commitNow();
    }

    private ViewPager pager() {
        return dashboard.getView().findViewById(R.id.vpPager);
    }

    private HashSet<String> firstPageOpens() {
        // The pager adds its page fragments through the main looper, so it is idled before the
        // child fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = null;
        for (Fragment page : dashboard.getChildFragmentManager().getFragments()) {
            // The last FirstFragmentPager found wins. If none is attached, first stays null and
            // first.getView() throws.
            if (page instanceof FirstFragmentPager) {
                first = page;
            }
        }
        HashSet<String> types = new HashSet<>();
        // ChartTaps.opened gives the intents the chart's taps started, and their listType extras
        // are gathered into a set.
        for (Intent opened : ChartTaps.opened(host, first.getView().findViewById(R.id.chart1))) {
            types.add(opened.getStringExtra("listType"));
        }
        return types;
    }

    private String saved(String key) {
        return SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", key);
    }

    @Test
    public void pagesChartTheStandInsCountsAndOpenTheTappedStatus() throws Exception {
        Await.until("the pages", () -> pager().getAdapter() != null);
        standIn.awaitCall("GetDataList_V2", "data_type=DASHBOARD-RIL", "client_id=RIL");
        // The five pages must be matched by five indicator dots.
        assertEquals(5, pager().getAdapter().getCount());
        assertEquals(5, ((LinearLayout) dashboard.getView().findViewById(R.id.ll_dots)).getChildCount());
        assertEquals("2", saved("total_tracked"));
        assertEquals("1", saved("device_outage"));
        // Set equality ignores order and repeats, so only the distinct list types the first chart
        // opens are compared.
        assertEquals(new HashSet<>(Arrays.asList("tracked", "Not_Tracked")), firstPageOpens());
    }

    @Test
    public void theFilterScreenRefetchesTheCounts() throws Exception {
        Await.until("the pages", () -> pager().getAdapter() != null);
        // Page 2 is chosen before the filter so the last assertion can show the pager kept its
        // position across the refetch.
        pager().setCurrentItem(2);
        dashboard.getView().findViewById(R.id.fab).performClick();
        Intent filter = shadowOf(host).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.depot_list_prefrence_key), "Uran Depot").commit();
        shadowOf(host).receiveResult(filter, Activity.RESULT_OK, null);
        standIn.awaitCall("GetDataList_V2", "data_type=DASHBOARD-RIL", "search_text=Uran Depot");
        // Waits because the refetch answer is asynchronous, and the earlier total of 2 stays saved
        // until it arrives.
        Await.until("the filtered counts", () -> saved("total_tracked").equals("1"));
        assertEquals("0", saved("tracked"));
        assertEquals("1", saved("untracked"));
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void theCountsOfADashboardLeftBeforeTheyArriveAreStillStored() throws Exception {
        // The fragment is removed before its request can answer, yet the counts must still be
        // saved once the answer comes.
        host.getSupportFragmentManager().beginTransaction().remove(dashboard).commitNow();
        Await.until("the counts", () -> saved("total_tracked").equals("2"));
    }
}
