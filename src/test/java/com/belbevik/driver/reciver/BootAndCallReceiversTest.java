/*
 * Sends system broadcasts to the app under Robolectric and checks what the manifest receivers do.
 * On boot or quick boot the splash screen is started in a new task, a boot flag is set, and
 * handset events are written to the Trip_Start_End_Data table. Phone state changes toggle
 * Constant.isPhoneCallStart. Each broadcast is followed by idling the main looper so the receivers
 * run before the assertions, and the DriverHandset rule, built on the class-wide standIn, is
 * applied around each test.
 */
package com.belbevik.driver.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belbevik.driver.Constant;
import com.belbevik.driver.SplashActivity;
import com.belbevik.driver.database.DBAdapter;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's boot, shutdown and phone call receivers. */
@RunWith(RobolectricTestRunner.class)
public class BootAndCallReceiversTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void afterBootTheDriverAppOpensAndTheHandsetEventsAreQueued() {
        broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // A shutdown on its own starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The new-task flag is required by Android for starting an activity from a receiver's
        // non-activity context.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(Constant.isBootComplete);
        // The rows are expected in cursor order, with MOBILE_OFF from the shutdown followed by
        // MOBILE_ON from the boot.
        assertEquals("[MOBILE_OFF, MOBILE_ON]", queuedEvents().toString());
    }

    @Test
    public void aQuickBootOpensTheDriverAppToo() {
        // The quick boot action is handled like a completed boot.
        broadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));

        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallInProgressIsNoted() {
        broadcast(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(Constant.isPhoneCallStart);

        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(Constant.isPhoneCallStart);

        broadcast(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertTrue(Constant.isPhoneCallStart);
        // The test ends in IDLE so the static call flag is left false for whatever runs next.
        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
    }

    private static Intent call(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the event name of each queued row in cursor order. The cursor is closed by
     * try-with-resources, and the database in finally, even if getColumnIndexOrThrow throws for a
     * missing column.
     */
    private List<String> queuedEvents() {
        List<String> events = new ArrayList<>();
        DBAdapter db = new DBAdapter(app).open();
        try (Cursor c = db.getTableData("Trip_Start_End_Data")) {
            while (c.moveToNext()) {
                events.add(c.getString(c.getColumnIndexOrThrow("Trip_Event_Name")));
            }
        } finally {
            db.close();
        }
        return events;
    }
}
