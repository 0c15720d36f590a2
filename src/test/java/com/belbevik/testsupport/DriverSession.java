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

import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in driver of the stand-in's data (Ravi Kumar, 5551000201, client CMC, vehicle
 * TN01AB1234) as the driver app's login leaves him in its preferences, on a phone that is online,
 * has its device id, has granted the permissions the driver app asks for at its start and reports
 * its battery, with the driver socket (port 2020 of the saved socket host) reached through the
 * stand-in: the JVM's SOCKS settings point plain sockets at it, so the app's socket gets this
 * test's stand-in even while another process holds port 2020. Use as a @Rule after the
 * @ClassRule StandIn.
 */
public final class DriverSession extends ExternalResource {

    public static final String MOBILE = "5551000201";
    public static final String CLIENT = "CMC";
    public static final String VEHICLE = "TN01AB1234";
    /** The CMC client's driverServer and socketHost in stubs/server/data.xml. */
    public static final String SERVER = "http://203.0.113.12:5022/Service1.asmx";
    public static final String SOCKET_HOST = "127.0.0.1";

    private static final String[] SOCKS = {"socksProxyHost", "socksProxyPort", "socksNonProxyHosts"};

    private final StandIn standIn;

    public DriverSession(StandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    protected void before() {
        String[] values = {"127.0.0.1", String.valueOf(standIn.port()), ""};
        for (int i = 0; i < SOCKS.length; i++) {
            System.setProperty(SOCKS[i], values[i]);
        }
        Fleet.onMobileData();
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        set(context, MOBILE, "Mobile_number");
        set(context, CLIENT, "client_id");
        set(context, VEHICLE, "rto_number");
        set(context, SERVER, "server_ip_address");
        set(context, SOCKET_HOST, "socket_ip_port");
        set(context, "cmc", "company_credential");
        set(context, "1", "is_driver_login");
    }

    @Override
    protected void after() {
        for (String key : SOCKS) {
            System.clearProperty(key);
        }
    }

    /** The phone loses its networks (NetworkAvailability finds none connected). */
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
