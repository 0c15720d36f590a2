/*
 * Checks the notification screens against rows stored straight into the app's notification table
 * through DBAdapter. Three rows belong to client DEMO and one to RIL, and all start unread. Each
 * fragment is swapped into a bare AppCompatActivity and the main looper is idled so its load
 * finishes, and list() lays out each ListView so its rows can be read. Together the tests show the
 * lists filtered by the logged-in client, newest first, and split at the colon into a title and a
 * kind tab. They also show reads, deletes, clear-all and a push broadcast changing both the table
 * and the list.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.adapter.ViewPagerAdapter;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.testsupport.FleetLogin;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTabsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppCompatActivity host;

    @Before
    public void storedMessages() {
        // Every test here starts from the demo login; theFilteredClientSeesOnlyTheAllTab switches
        // to the RIL login itself.
        FleetLogin.demo(context);
        // As the push service stores them: message, unread, GMT date, local time, client.
        store("Speed Alert:MH12AB1001 ran at 92 Kmph", "DEMO");
        store("PANIC:Panic button pressed on MH14CD5678", "DEMO");
        store("Geofence:MH12EF2002 left Hadapsar depot", "DEMO");
        // The only row for another client: it never shows on DEMO's lists but still counts in
        // rows().
        store("Speed Alert:MH04GH6101 ran at 71 Kmph", "RIL");
        // Created after the rows are stored and before any fragment, so each test picks its own
        // screen.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void store(String message, String client) {
        // Opens and closes the database for each insert, so no connection stays open between a
        // store and a screen's query.
        DBAdapter db = new DBAdapter(context).open();
        // Read flag "0" marks the row unread; rowsAreMarkedReadDeletedAndCleared expects a tap to
        // turn it into "1".
        db.insertNotification(message, "0", "01/01/2026", "09:05:00", client);
        db.close();
    }

    private void show(Fragment fragment) {
        // As MainActivity swaps its drawer screens in.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // Runs whatever the fragment posted while loading, so its views are filled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Fragment page) {
        ListView list = page.getView().findViewById(R.id.listViewMessage);
        // A ListView has no child views until it is laid out; populateItems creates them so
        // getChildAt works.
        shadowOf(list).populateItems();
        return list;
    }

    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheClientsStoredMessagesByKindEachTimeTheScreenOpens() {
        tabsListTheClientsStoredMessagesByKind();
        // Opened again from the drawer: the new screen's pages show, not the earlier screen's.
        tabsListTheClientsStoredMessagesByKind();
    }

    private void tabsListTheClientsStoredMessagesByKind() {
        NotificationTabs tabs = new NotificationTabs();
        show(tabs);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        // DEMO gets four tabs, while the RIL login gets only one.
        assertEquals(4, tabLayout.getTabCount());
        assertEquals("Speed", tabLayout.getTabAt(1).getText().toString());

        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        // getItem gives the page fragment itself; its three rows are DEMO's, without RIL's speed
        // alert.
        ListView all = list(pages.getItem(0));
        assertEquals(3, all.getCount());
        // The geofence message was stored last, so it comes first, and its title is the text
        // before the colon.
        assertEquals("Geofence", row(all, 0, R.id.textMessageTitle));
        assertEquals("MH12EF2002 left Hadapsar depot", row(all, 0, R.id.textMessage));

        pager.setCurrentItem(1);
        // Lets the pager settle on the speed page before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView speed = list(pages.getItem(1));
        // One speed row, not two, because the RIL speed alert is filtered out.
        assertEquals(1, speed.getCount());
        assertEquals("MH12AB1001 ran at 92 Kmph", row(speed, 0, R.id.textMessage));
    }

    @Test
    public void theFilteredClientSeesOnlyTheAllTab() {
        FleetLogin.ril(context);
        NotificationTabs tabs = new NotificationTabs();
        show(tabs);
        assertEquals(1, ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void aPushBroadcastReloadsTheList() {
        PanicNotificationFragment panic = new PanicNotificationFragment();
        show(panic);
        // Only one stored row is a panic message at first.
        assertEquals(1, list(panic).getCount());

        // The row goes into the table before the broadcast, so the reload the broadcast triggers
        // finds it.
        store("PANIC:Panic button pressed on MH12AB1001", "DEMO");
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("pushNotification").putExtra("message", "PANIC:Panic button pressed on MH12AB1001"));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(panic);
        assertEquals(2, list.getCount());
        assertEquals("Panic button pressed on MH12AB1001", row(list, 0, R.id.textMessage));
    }

    @Test
    public void rowsAreMarkedReadDeletedAndCleared() {
        AllNotificationFragment all = new AllNotificationFragment();
        show(all);
        ListView list = list(all);
        // Tapping the top row, the geofence message, sets its read flag to "1" in the table.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("1", readFlag("Geofence:MH12EF2002 left Hadapsar depot"));

        list.getChildAt(0).findViewById(R.id.layoutDeleteMsg).performClick();
        // textView1 in the dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        assertEquals(2, list(all).getCount());
        // Four stored rows less the deleted one leaves three, and RIL's row is among them.
        assertEquals(3, rows());

        TextView clearAll = all.getView().findViewById(R.id.textClearAll);
        assertEquals(View.VISIBLE, clearAll.getVisibility());
        // On the All tab, clear all empties the whole table, RIL's row included, and then hides
        // its own button.
        clearAll.performClick();
        assertEquals(0, list(all).getCount());
        assertEquals(View.GONE, clearAll.getVisibility());
        assertEquals(0, rows());
    }

    @Test
    public void clearAllOnAKindTabClearsOnlyThatKind() {
        SpeedNotificationFragment speed = new SpeedNotificationFragment();
        show(speed);
        // On the speed tab, clear all removes only DEMO's speed row: four rows less one leaves
        // three, with RIL's speed alert still there.
        speed.getView().findViewById(R.id.textClearAll).performClick();
        assertEquals(0, list(speed).getCount());
        assertEquals(3, rows());
    }

    @Test
    public void theNotificationScreenListsNewestFirst() {
        // NotificationActivity is a platform fragment, so it goes into a plain Activity through
        // getFragmentManager.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NotificationActivity screen = new NotificationActivity();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.getView().findViewById(R.id.listViewMessage);
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        assertEquals("Geofence", row(list, 0, R.id.textMessageTitle));
        // The third row shows the stored date and time joined by two spaces.
        assertTrue(row(list, 2, R.id.textDateTime).startsWith("01/01/2026  09:05"));
    }

    /**
     * Scans every row and returns the read flag of the last row whose message matches, or null if
     * no row does.
     */
    private String readFlag(String message) {
        DBAdapter db = new DBAdapter(context).open();
        Cursor c = db.getTableData("Table_Notification_messages");
        String flag = null;
        while (c.moveToNext()) {
            if (c.getString(c.getColumnIndex("Message")).equals(message)) {
                flag = c.getString(c.getColumnIndex("Is_Message_Read"));
            }
        }
        db.close();
        return flag;
    }

    /**
     * Counts every row in the table, whatever its client.
     */
    private int rows() {
        DBAdapter db = new DBAdapter(context).open();
        int n = db.getTableData("Table_Notification_messages").getCount();
        db.close();
        return n;
    }
}
