/*
 * Feeds MyFirebaseMessagingService and MyFirebaseInstanceIDService the start intents FCM would
 * deliver, and runs the GCM task service that the periodic sender schedules. Push tests build a
 * message intent with arya_message, arya_id and trip_id extras. Results are read from StandIn's
 * recorded server calls, notifications, stored rows, preferences, started and stopped services and
 * toasts. Most checks poll with Await.until. Negative checks sleep and idle the main looper before
 * asserting.
 */
package com.belbevik.driver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.driver.database.DBAdapter;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push messages and tokens delivered through the Firebase stand-in's start intents, and the GCM
    task the periodic sender schedules. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushIsKeptShownAndAcknowledged() throws Exception {
        push("New trip T5001 assigned for today", "PN7001", "T5001");

        // The push id goes to the server in the km field of a PN ACK event, together with the trip
        // id.
        standIn.awaitCall("trip_events_V4", "event_type=PN ACK", "km=PN7001", "trip_id=T5001");
        Await.until("the notification", () -> notifications().size() == 1);
        assertEquals("New trip T5001 assigned for today",
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same text must also be in Table_Notification_messages, so the message is stored as
        // well as shown.
        assertEquals("New trip T5001 assigned for today", storedMessage());
    }

    @Test
    public void connectRestartsThePeriodicSender() throws Exception {
        push("CONNECT", "", "");

        Await.until("the periodic sender started", () -> {
            Intent started = shadowOf(app).peekNextStartedService();
            // peekNextStartedService leaves the intent queued, so the poll can look again until
            // the periodic sender's start appears.
            return started != null && started.getComponent().getClassName().equals(PerodicDataSendingService.class.getName());
        });
        // A recorded stop of the same service is expected as well, so CONNECT both stops and
        // starts the sender.
        assertEquals(PerodicDataSendingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void refreshFetchesTheServerAddresses() throws Exception {
        // Clearing the socket address first means the value awaited below can only come from the
        // refresh reply.
        DriverHandset.set(app, "", "socket_ip_port");

        push("((REFRESH))", "", "");

        standIn.awaitCall("GET_APP_IP_V2", "mobile_number=5551000201", "other=((REFRESH))");
        Await.until("the socket address saved", () -> DriverHandset.SOCKET_HOST.equals(saved("socket_ip_port")));
        // Once the reply is saved, the server address must equal DriverSession.SERVER.
        assertEquals(DriverSession.SERVER, saved("server_ip_address"));
    }

    @Test
    public void aNewTokenIsAnnouncedAndRegistered() throws Exception {
        List<String> announced = new CopyOnWriteArrayList<>();
        // The token is announced through a local broadcast with action registrationComplete. This
        // receiver records each token, so the final check proves it was announced exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        token("tok-5551000201-1");

        // The registration must carry the session's client id, CMC, alongside the new token.
        standIn.awaitCall("register_tokenid", "tokenid=tok-5551000201-1", "client_id=CMC");
        Await.until("the token saved", () -> "tok-5551000201-1".equals(saved("fcm_token_id")));
        assertEquals("[tok-5551000201-1]", announced.toString());
    }

    @Test
    public void aTokenTheServerRefusesIsNotSaved() throws Exception {
        // With client id DEMO, the registration below is expected to be refused.
        DriverHandset.set(app, "DEMO", "client_id");

        token("tok-refused");

        standIn.awaitCall("register_tokenid", "tokenid=tok-refused");
        // The sleep and idle give a late save time to land, so the empty fcm_token_id is a real
        // negative.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", saved("fcm_token_id"));
    }

    @Test
    public void aNewTokenWithoutANetworkAsksForOne() throws Exception {
        // With the network taken away, the service is expected to show a toast asking for GPRS.
        DriverHandset.offline();

        token("tok-offline");

        Await.until("the request for a network", () -> "Please start gprs!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePeriodicSenderSchedulesThePeriodicDataTaskThatRunsEachTrackingInterval() throws Exception {
        phone.startSender();
        // Advancing the main looper by 60 seconds lets the sender schedule its GCM task, whose
        // start intent is then recorded for TestService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        Intent run = phone.started(TestService.class);
        assertEquals("perodic_data_send", run.getStringExtra(GcmTaskService.EXTRA_TAG));
        TestService tasks = Robolectric.buildService(TestService.class, run).create().startCommand(0, 1).get();
        // A task run ends with the service stopping itself, which is what the poll waits for.
        Await.until("the task run", () -> shadowOf(tasks).isStoppedBySelf());
        // A tag other than perodic_data_send must give 2, which is
        // GcmNetworkManager.RESULT_FAILURE.
        assertEquals(2, tasks.onRunTask(new TaskParams("something_else")));
    }

    /** A data message as FCM delivers it to the driver app's messaging service. */
    private void push(String message, String id, String trip) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra(FirebaseMessagingService.EXTRA_FROM, "/topics/global")
                .putExtra("arya_message", message).putExtra("arya_id", id).putExtra("trip_id", trip);
        // Starting the service with the ACTION_MESSAGE intent lets FirebaseMessagingService
        // dispatch it as it would a real delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void token(String token) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
        // The new token travels in EXTRA_TOKEN of an ACTION_NEW_TOKEN intent.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String saved(String key) {
        return app.getSharedPreferences("driver_app_prefrence", Context.MODE_PRIVATE).getString(key, "");
    }

    private String storedMessage() {
        DBAdapter db = new DBAdapter(app).open();
        try (Cursor c = db.getTableData("Table_Notification_messages")) {
            // An empty table gives an empty string, so the assertion fails on a value instead of a
            // cursor error.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("Message")) : "";
        } finally {
            db.close();
        }
    }
}
