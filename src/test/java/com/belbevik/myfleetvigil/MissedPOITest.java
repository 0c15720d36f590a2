/*
 * Tests the missed-POI tabs for three signed-in clients. Each test hosts MissedPOI_Tabs, then
 * finds a tab's fragment once it has a view and reads its list rows as text through Screens.rows.
 * One client has a missed count whose tap opens the missed-POI list. Another has zero counts, and
 * its search box narrows the vehicles. A third has nothing scheduled and shows the server's
 * message. finishTasks runs after each test.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Screens.idle;
import static com.belbevik.testsupport.Screens.open;
import static com.belbevik.testsupport.Screens.row;
import static com.belbevik.testsupport.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawer "Scheduled Missed POI": today's POI counts per vehicle, the missed POIs, and a count's POIs. */
@RunWith(RobolectricTestRunner.class)
public class MissedPOITest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @After
    public void finishTasks() throws Exception {
        // Runs after every test, passing or failing, through Screens.finishTasks.
        Screens.finishTasks();
    }

    @Test
    public void aVehiclesMissedCountOpensItsMissedPOIs() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new MissedPOI_Tabs());
        RecyclerView vehicles = list(main, MissedPOI_Vehicle_fragment.class);
        String vehicle = rows(vehicles).get(0);
        // The row text joins the vehicle's fields with " | ", so this checks registration, routes,
        // fleet and the completion percentage in order.
        assertTrue(vehicle, vehicle.startsWith("GJ01XY5101 | Maninagar Route, Vatva Route | Ahmedabad Waste Movers | 60%"));
        assertTrue(vehicle, vehicle.contains("Missed | 1"));

        List<String> missed = rows(list(main, MissedPOI_fragment.class));
        assertEquals(1, missed.size());
        // The only missed POI must name its place first and its route last.
        assertTrue(missed.get(0), missed.get(0).startsWith("Kankaria Gate") && missed.get(0).endsWith("ROUTE : Maninagar Route"));

        row(vehicles, 0).itemView.findViewById(R.id.lvMissedPOI).performClick();
        MissedPOI_Activtiy_List points = open(main, MissedPOI_Activtiy_List.class);
        List<String> rows = rows(points.findViewById(R.id.recyclerview));
        // The opened screen's title combines the registration with the missed count.
        assertEquals("GJ01XY5101-MISSED POI(1)", points.getSupportActionBar().getTitle().toString());
        assertTrue(rows.get(0), rows.get(0).startsWith("Kankaria Gate"));
    }

    @Test
    public void aZeroCountOpensNothingAndTheSearchNarrowsTheVehicles() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000102", "SMC", "http://203.0.113.21:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new MissedPOI_Tabs());
        RecyclerView vehicles = list(main, MissedPOI_Vehicle_fragment.class);
        assertEquals(2, rows(vehicles).size());

        row(vehicles, 0).itemView.findViewById(R.id.lvDelay).performClick();
        // A zero count starts no activity, so there is no next started activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        View tab = fragment(main, MissedPOI_Vehicle_fragment.class).getView();
        ((EditText) tab.findViewById(R.id.etSearchText)).setText("2102");
        // The filter applies asynchronously, so the count is polled until one vehicle remains.
        Await.until("the screen's answer", () -> vehicles.getAdapter().getItemCount() == 1);
        assertTrue(rows(vehicles).get(0).startsWith("GJ05AB2102"));
    }

    @Test
    public void noPOIScheduledShowsTheServersWord() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000101", "DEMO", "http://203.0.113.11:7000/Service.asmx");
        AppCompatActivity main = FleetScreens.host(new MissedPOI_Tabs());
        View tab = fragment(main, MissedPOI_Vehicle_fragment.class).getView();
        TextView message = tab.findViewById(R.id.tvMsg);
        Await.until("the screen's answer", () -> !message.getText().toString().isEmpty());
        assertEquals("No POI scheduled today", message.getText().toString());
        // The message view's layout is shown in place of the list's layout.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mSwipeRefreshLayout1).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.mSwipeRefreshLayout).getVisibility());
    }

    private static Fragment fragment(AppCompatActivity main, Class<? extends Fragment> type) throws Exception {
        // A one-slot array holds the match, since the lambda may only capture effectively final
        // locals.
        Fragment[] found = new Fragment[1];
        Await.until("the screen's answer", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments whose view exists count, since callers read from getView()
                // straight away. The last match is kept.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static RecyclerView list(AppCompatActivity main, Class<? extends Fragment> type) throws Exception {
        // Idles the screens first so tabs and adapters are attached before the fragment is looked
        // up.
        idle();
        return fragment(main, type).getView().findViewById(R.id.recyclerview);
    }
}
