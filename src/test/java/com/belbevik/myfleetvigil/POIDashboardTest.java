/*
 * Exercises the POI dashboard fragments and the chains of summary activities they open, each test
 * logged in as a client whose calls the StandIn class rule records. A test hosts a fragment and
 * waits for its web answer to show. It then follows taps through tap(), which fills the rows,
 * clicks one row's card and opens the activity that click started. The zone chain runs from totals
 * to zones, wards and routes, and the vendor chain puts vendors before the zones. Tasks are
 * finished after each test, so activities started in one test do not carry into the next.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Screens.idle;
import static com.belbevik.testsupport.Screens.open;
import static com.belbevik.testsupport.Screens.row;
import static com.belbevik.testsupport.Screens.rows;
import static com.belbevik.testsupport.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.model.POISummaryModel;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;

import java.util.List;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawer "POI Dashboard", "ZONE POI (%)" and "VENDOR POI (%)" with their drill-downs (AMC's day). */
@RunWith(RobolectricTestRunner.class)
public class POIDashboardTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @After
    public void finishTasks() throws Exception {
        Screens.finishTasks();
    }

    @Test
    public void theDashboardCountsTodaysPOIsAndFollowsTheWard() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new POI_DashboardFragment());
        // The counts arrive from a background call, so the test waits for the performance text; 3
        // attended of 5 POIs gives 60%.
        Await.until("the screen's answer", () -> text(main, R.id.tvPerformance).equals("60%"));
        assertEquals("5", text(main, R.id.tvTotalPOI));
        assertEquals("3", text(main, R.id.tvAttendedPOI));
        assertEquals("1", text(main, R.id.tvSCH_Missed));
        assertEquals("1", text(main, R.id.tvPendingPOI));

        Spinner ward = main.findViewById(R.id.spinner_ward);
        // Selecting index 1 makes the dashboard send a new call for ward W501.
        ward.setSelection(1);
        // Idling lets the spinner's selection listener run, which is what sends the call.
        idle();
        standIn.awaitCall("POI DASHBOARD", "ward_id=W501");
        Await.until("the screen's answer", () -> text(main, R.id.tvTotalPOI).equals("3"));
        assertEquals("67%", text(main, R.id.tvPerformance));
    }

    @Test
    public void zonePerformanceDrillsDownToTheRoutes() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new POI_SummaryZonePerformance());
        RecyclerView total = main.findViewById(R.id.rvPOI_Summary);
        // A row reads as its card's values joined by " | "; the message argument prints the row if
        // the check fails, and its 60% matches 3 of 5.
        assertTrue(rows(total).get(0), rows(total).get(0).startsWith("SWM | 1 | 1 | 5 | 3 | 1 | 1 | 1 | 2 | 1 | 1 | 60%"));
        // The ward filter starts at ALL.
        assertEquals("ALL", ((Spinner) main.findViewById(R.id.spinner_ward)).getSelectedItem());

        // Each tap opens the next level down; the ward list has two rows, and the routes are
        // opened from the second.
        Activity zones = tap(main, total, 0, POI_SummaryZoneWiseActivity.class);
        Activity wards = tap(zones, list(zones), 0, POI_SummaryWardWiseActivity.class);
        List<String> wardRows = rows(list(wards));
        assertEquals(2, wardRows.size());
        assertTrue(wardRows.get(1), wardRows.get(1).startsWith("Ward 22 Vatva"));
        Activity routes = tap(wards, list(wards), 1, POI_SummaryRouteWiseActivity.class);
        String route = rows(list(routes)).get(0);
        assertTrue(route, route.startsWith("Vatva Route | GJ01XY5101 | Ahmedabad Waste Movers"));
    }

    @Test
    public void vendorPerformanceDrillsDownToTheVendorsRoutes() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new POI_SummaryVendorPerformance());
        RecyclerView total = main.findViewById(R.id.rvPOI_Summary);
        rows(total);

        Activity vendors = tap(main, total, 0, POI_SummaryVendorWiseActivity.class);
        assertTrue(rows(list(vendors)).get(0).startsWith("Ahmedabad Waste Movers"));
        Activity zones = tap(vendors, list(vendors), 0, POI_SummaryVendorZoneWiseActivity.class);
        Activity wards = tap(zones, list(zones), 0, POI_SummaryVendorWardWiseActivity.class);
        Activity routes = tap(wards, list(wards), 0, POI_SummaryVendorRouteWiseActivity.class);
        // The vendor route screen asks for both the vendor and the ward picked along the way.
        standIn.awaitCall("POI DASHBOARD V2 - VENDOR_ROUTE_WISE", "vendor_id=V51", "ward_id=W501");
        String route = rows(list(routes)).get(0);
        assertTrue(route, route.startsWith("Maninagar Route | GJ01XY5101 | Ahmedabad Waste Movers"));
    }

    @Test
    public void aWardWithoutRoutesTodaySaysSo() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000102", "SMC", "http://203.0.113.21:7000/Service.asmx");
        POISummaryModel ward = new POISummaryModel();
        ward.setZONE_ID("Z2");
        ward.setWARD_ID("W202");
        // As the ward rows open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), POI_SummaryRouteWiseActivity.class)
                .putExtra("VID", "0").putExtra("VTYPE", "ALL").putExtra("MODEL", ward);
        POI_SummaryRouteWiseActivity routes = Robolectric.buildActivity(POI_SummaryRouteWiseActivity.class, intent).setup().get();
        // texts gathers every text on screen, so the message is found wherever the screen places
        // it.
        Await.until("the screen's answer", () -> texts(routes.getWindow().getDecorView()).contains("No route found"));
        // With no routes, the list's adapter is never set.
        assertEquals(null, list(routes).getAdapter());
    }

    /** Taps a summary row and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity from, RecyclerView list, int position, Class<T> next) {
        // Fills the rows first; otherwise the RecyclerView has no view holder at that position to
        // click.
        rows(list);
        row(list, position).itemView.findViewById(R.id.cardSummaryPOI).performClick();
        // Returns the screen of class next that the click started from the from activity.
        return open(from, next);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvPOI_Summary);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
