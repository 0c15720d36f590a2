/*
 * Drives MyFirebaseMessagingService under Robolectric by starting it with a message intent, then
 * checks three effects: an acknowledgement call recorded by the StandIn rule, a posted
 * notification, and a row in the notification table. A push whose client_id matches the logged-in
 * client and carries text gives all three. A push for another client, or one with a null message,
 * gives only the acknowledgement. Each test logs in first because the outcome depends on the
 * session's client.
 */
package com.belbevik.myfleetvigil.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;

import com.belbevik.myfleetvigil.SplashActivity;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DBAdapter;
import com.belbevik.myfleetvigil.com.arya.myfleetvigil.database.DatabaseConstants;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.StandIn;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fleet app's push messages, delivered through the Firebase stand-in's start intent. */
@RunWith(RobolectricTestRunner.class)
public class FleetPushTest {

    /**
     * Both tests share this rule, so the second test measures acknowledgements against a count
     * taken before it pushes rather than expecting an absolute number.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushOfTheUsersClientIsAcknowledgedKeptAndShown() throws Exception {
        LoggedIn.as(app, "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        push("AMC", "POI STATUS: 3 points missed on route R1");

        // The acknowledgement carries the push's arya_id as tokenid and its trip_id as empid, both
        // set in push().
        standIn.awaitCall("myfleet_register_tokenid", "app_name=PN ACK", "tokenid=PN9001", "empid=T6001");
        Await.until("the notification", () -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("POI STATUS: 3 points missed on route R1",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the notification's PendingIntent shows where a tap leads:
        // SplashActivity, with a DATA_CHECK extra that for this POI STATUS text names the
        // missed-POI kind.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Scheduled Missed POI", opens.getStringExtra("DATA_CHECK"));
        assertEquals(1, stored());
    }

    @Test
    public void aPushOfAnotherClientOrWithoutAMessageIsOnlyAcknowledged() throws Exception {
        LoggedIn.as(app, "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        long acknowledged = acknowledgements();
        MyFirebaseMessagingService other = push("SMC", "Vehicle MH01 over speed");
        MyFirebaseMessagingService empty = push("AMC", null);

        // Two pushes must give exactly two more acknowledgements than the baseline, whatever calls
        // came before.
        Await.until("both acknowledged", () -> acknowledgements() == acknowledged + 2);
        // Waiting for both services to stop themselves confirms their handling has finished, so
        // the zero counts below are not just late work.
        Await.until("the messages handled", () -> shadowOf(other).isStoppedBySelf() && shadowOf(empty).isStoppedBySelf());
        assertEquals(0, notifications().size());
        assertEquals(0, stored());
    }

    /**
     * Builds the intent with the four extras the service reads, creates the service and delivers
     * the intent through startCommand. The returned instance lets callers check whether the
     * service stopped itself.
     */
    private MyFirebaseMessagingService push(String client, String message) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("arya_message", message).putExtra("arya_id", "PN9001")
                .putExtra("client_id", client).putExtra("trip_id", "T6001");
        return Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).get();
    }

    private long acknowledgements() {
        // Counts every recorded call containing the acknowledgement's app_name parameter,
        // including calls made before the current test.
        return standIn.calls().stream().filter(call -> call.contains("app_name=PN ACK")).count();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Opens a DBAdapter on the app context and counts the rows of the notification table;
     * try-with-resources closes the cursor.
     */
    private int stored() {
        DBAdapter db = new DBAdapter(app).open();
        try (Cursor rows = db.getTableData(DatabaseConstants.TABLE_NOTIFICATION_DATA)) {
            return rows.getCount();
        }
    }
}
