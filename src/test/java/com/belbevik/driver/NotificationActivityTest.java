/*
 * Writes notifications straight into the DBAdapter store, then builds NotificationActivity and
 * reads the rows its ListView lays out. store() inserts an unread row ("0") dated 01/01/2026, and
 * unread() counts rows whose Is_Message_Read is still "0". Each helper opens and closes its own
 * adapter around a single call.
 */
package com.belbevik.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevik.driver.database.DBAdapter;
import com.belbevik.myfleetvigil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The driver's notifications, as the push service stores them and the trip sheet's button opens them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void store(Context context, String message, String time) {
        DBAdapter db = new DBAdapter(context).open();
        // The message holds a title and a body split at the colon. For example, "Trip
        // Update:Pickup of E3101 moved to 8.45" shows the title "Trip Update" and the rest as the
        // body.
        db.insertNotification(message, "0", "01/01/2026", time);
        db.close();
    }

    private int unread() {
        DBAdapter db = new DBAdapter(context).open();
        int count = db.getNotificationCount("Table_Notification_messages", "Is_Message_Read", "0");
        db.close();
        return count;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLatestFirstAndATapMarksItRead() {
        store(context, "New Trip:Trip T5001 assigned", "08:10:00");
        store(context, "Trip Update:Pickup of E3101 moved to 8.45", "08:20:00");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewMessage);
        // Rows exist as child views only after populateItems lays out the adapter's items.
        shadowOf(list).populateItems();

        assertEquals(2, list.getCount());
        // Row 0 is the 08:20 message, which was stored second, so the latest comes first.
        assertEquals("Trip Update", text(list.getChildAt(0), R.id.textMessageTitle));
        assertEquals("Pickup of E3101 moved to 8.45", text(list.getChildAt(0), R.id.textMessage));
        // The stored 01/01/2026 is shown as 01-01-2026, followed by the stored time.
        assertEquals("01-01-2026 08:20:00", text(list.getChildAt(0), R.id.textDateTime));

        // Tapping row 0 marks that message read, so the unread count drops from 2 to 1.
        shadowOf(list).performItemClick(0);
        assertEquals(1, unread());
    }

    @Test
    public void aMessageStoredAtHalfPastTwelveShowsHalfPastTwelve() {
        store(context, "New Trip:Trip T5003 assigned", "12:30:00");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewMessage);
        shadowOf(list).populateItems();

        // A 12:30 time is shown in 24-hour form as 12:30 and not turned into 00:30.
        assertEquals("01-01-2026 12:30:00", text(list.getChildAt(0), R.id.textDateTime));
    }

    @Test
    public void clearAllEmptiesTheStoreAndAnEmptyStoreIsSaid() {
        store(context, "New Trip:Trip T5002 assigned", "17:00:00");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        activity.findViewById(R.id.textClearAll).performClick();

        // Clear All removes every row, and the button then hides itself.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewMessage)).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textClearAll).getVisibility());
        // A second screen opened on the now empty store announces it with a toast.
        Robolectric.buildActivity(NotificationActivity.class).setup();
        assertEquals("No Notification found", ShadowToast.getTextOfLatestToast());
    }
}
