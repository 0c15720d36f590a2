package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import com.belbevik.driver.service.PerodicDataSendingService;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The driver's phone for the tests of the driver app's background: the driver of DriverSession
 * signed in, the socket host of his client (stubs/server/data.xml) and its credential saved as the
 * OTP screen leaves them, the phone's device id, the permissions the driver app asks for at its
 * start granted, and its battery reported. The driver socket (port 2020 of the saved socket host)
 * is reached through the stand-in: the JVM's SOCKS settings point plain sockets at it, so the app's
 * socket gets this test's stand-in even while another process holds port 2020. Use as a @Rule
 * after the @ClassRule StandIn. The services the app starts are only noted (the system's part):
 * started(..) hands a test the intent to build one with.
 */
public final class DriverHandset extends ExternalResource {

    /** The CMC client's socketHost. */
    public static final String SOCKET_HOST = "127.0.0.1";

    private static final String[] SOCKS = {"socksProxyHost", "socksProxyPort", "socksNonProxyHosts"};

    private final StandIn standIn;
    private final List<Intent> started = new ArrayList<>();
    private ServiceController<PerodicDataSendingService> sender;

    public DriverHandset(StandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    protected void before() throws Throwable {
        String[] values = {"127.0.0.1", String.valueOf(standIn.port()), ""};
        for (int i = 0; i < SOCKS.length; i++) {
            System.setProperty(SOCKS[i], values[i]);
        }
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        DriverSession.signIn(context);
        set(context, SOCKET_HOST, "socket_ip_port");
        set(context, "cmc", "company_credential");
    }

    @Override
    protected void after() {
        if (sender != null) {
            sender.destroy();
        }
        for (String key : SOCKS) {
            System.clearProperty(key);
        }
    }

    /** Starts the periodic sender as the splash does; it is stopped after the test. */
    public void startSender() {
        sender = Robolectric.buildService(PerodicDataSendingService.class).create().startCommand(0, 1);
    }

    /** The next intent the app started the service of this class with (other services' starts kept
        for their turn), once it has. */
    public Intent started(Class<?> service) throws InterruptedException {
        Intent[] found = new Intent[1];
        Await.until(service.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                started.add(i);
            }
            found[0] = started.stream().filter(i -> i.getComponent().getClassName().equals(service.getName())).findFirst().orElse(null);
            return found[0] != null;
        });
        started.remove(found[0]);
        return found[0];
    }

    /** The phone loses all its networks (NetworkAvailability finds none connected). */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Saves a value in the driver app's preferences. */
    public static void set(Context context, String value, String key) {
        SharedPrefrenceManager.getInstance().setPrefrenceValue(context, value, key);
    }
}
