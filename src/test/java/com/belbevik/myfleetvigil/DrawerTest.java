package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.model.NavDrawerItem;
import com.belbevik.testsupport.FleetStart;
import com.belbevik.testsupport.Handset;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu of each login id of the stand-in's data, reached through the real start: the
 * drawer MainActivity builds from what login saved, and every entry opening its screen with data
 * of the user's client. Together the login ids give every entry that settings can give.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Handset handset = new Handset(line -> { });

    @Test
    public void demo() throws Exception {
        drawer("5551000101", "DEMO", "demo", "DEMO", "demo@123", "Vehicle List", "View on Map", "Profile",
                "~Notifications", "~View POI", "~New Reports", "~Fuel Refill", "Vehicle Images", "Vehicle Change", "Reports",
                "Geofence", "Tollbooth", "~Trip Assignment", "E2E Trip Assignment", "~Trip Summary", "~Settings");
    }

    @Test
    public void ril() throws Exception {
        drawer("5551000105", "RIL", "ril", "RIL", "ril@123", "Dashboard ", "Vehicle List", "View on Map",
                "~Notifications", "Alerts");
    }

    @Test
    public void smc() throws Exception {
        drawer("5551000102", "SMC", "smc", "SMC", "smc@123", "Dashboard", "Vehicle List", "View on Map", "Profile",
                "Penalty", "POI Activity", "~Update POI", "Scheduled Missed POI", "~View POI", "Zone Selection",
                "WeighBridge", "Vehicle Availability");
    }

    @Test
    public void smcRestrictedHandset() throws Exception {
        drawer("5550000001", "SMC", "smc", "SMC", "smc@123", "Vehicle List", "Profile");
    }

    @Test
    public void cmcSupervisor() throws Exception {
        drawer("5551000103", "CMC", "cmc", "CMC", "cmc@123", "Dashboard", "Vehicle List", "View on Map", "Profile",
                "~QR Code Placer", "~Notifications", "~POI Activity", "~Scheduled Missed POI", "Complaint List",
                "Today's  Route  Assignment", "TPM Assignment", "Leave Approval", "Driver Dashboard");
    }

    @Test
    public void amc() throws Exception {
        drawer("5551000104", "AMC", "amc", "AMC", "amc@123", "Dashboard", "~POI Dashboard", "~ZONE POI (%)",
                "~VENDOR POI (%)", "Vehicle List", "View on Map", "~QR Code Placer", "~Notifications", "Penalty",
                "POI Activity", "~Update POI", "~Scheduled Missed POI", "~View POI", "Today's  Route  Assignment",
                "Create Route", "TPM Assignment");
    }

    @Test
    public void wbsedcl() throws Exception {
        drawer("5551000106", "WBSEDCL", "wbsedcl", "WBSEDCL", "wb@123", "~Dashboard WB", "Vehicle List",
                "View on Map", "~Notifications");
    }

    @Test
    public void ebl() throws Exception {
        drawer("5551000107", "EBL", "adani", "EBL", "ebl@123", "~Dashboard  ", "Vehicle List", "~Notifications",
                "IN/OUT OPERATIONS", "History Trips");
    }

    /** Signs in, checks the drawer's entries (Logout last), opens each and waits for its data: a
        value of the client's data shown, its map's markers or its chart's data. An entry written
        "~Title" only has to open: its screen is a form, or shows what the handset keeps (pushed
        notifications, settings), or counts and labels of no one value of the data file. */
    private void drawer(String mobile, String client, String credential, String login, String password,
                        String... entries) throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, mobile, client, credential, login, password);
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        ListAdapter items = drawer.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((NavDrawerItem) items.getItem(i)).getTitle());
        }
        List<String> expected = new ArrayList<>();
        for (String entry : entries) {
            expected.add(entry.replace("~", ""));
        }
        expected.add("Logout");
        assertEquals(expected, titles);

        Set<String> data = FleetStart.dataOf(client);
        for (int i = 0; i < entries.length; i++) {
            Fragment before = shown(main);
            drawer.performItemClick(null, i, i);
            String entry = "\"" + expected.get(i) + "\" of " + login;
            boolean withData = !entries[i].startsWith("~");
            handset.until(entry + " opening", () -> handset.current() != main || shown(main) != before
                    && shown(main).getView() != null);
            Activity screen = handset.current();
            if (screen != main) {
                handset.until(entry + " showing its data", () -> !withData || FleetStart.showsData(screen, data));
                screen.finish();
                handset.await(MainActivity.class);
            } else {
                Fragment opened = shown(main);
                handset.until(entry + " showing its data", () -> !withData || FleetStart.showsData(opened, data));
            }
            loaded();
        }
    }

    /** Waits, as a user would, until the screen's loading (and the loading its answers start) is
        over before the next entry replaces it. */
    private static void loaded() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            Screens.finishTasks();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
