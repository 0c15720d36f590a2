/*
 * Starts AEScreenOnOffService from the intent the running periodic sender issued, and checks that
 * it holds a wake lock while the driver is logged in. Screen on and off broadcasts are expected to
 * start the service again with a screen_state extra. Clearing the login flag is expected to
 * release the lock. The sender must be started before the service is built, because the service is
 * created from the start intent the sender recorded.
 */
package com.belbevik.driver.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverHandset;
import com.belbevik.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** The screen kept awake while the driver is logged in (the service started by the periodic
    sender), and each screen on / off handed back to the service by ScreenOnOffReciver. */
@RunWith(RobolectricTestRunner.class)
public class AEScreenOnOffServiceTest {

    @ClassRule
    public static StandIn standIn = new StandIn();
    @Rule
    public DriverHandset phone = new DriverHandset(standIn);

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AEScreenOnOffService> service;

    @Before
    public void start() throws Exception {
        phone.startSender();
        // phone.started gives the intent recorded for this service's start, so the service is
        // created with the extras the sender put in it.
        service = Robolectric.buildService(AEScreenOnOffService.class, phone.started(AEScreenOnOffService.class)).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        // Destroying the service ends its lifecycle, so the next test builds a fresh one.
        service.destroy();
    }

    @Test
    public void theScreenStaysOnAndEachScreenChangeGoesBackToTheService() throws Exception {
        assertTrue(wakeLock().isHeld());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // After SCREEN_OFF the recorded start intent must carry screen_state false. The default of
        // true in this read means a missing extra fails the check instead of passing it.
        assertFalse(phone.started(AEScreenOnOffService.class).getBooleanExtra("screen_state", true));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.started(AEScreenOnOffService.class).getBooleanExtra("screen_state", false));
    }

    @Test
    public void theScreenIsLetGoWhenTheDriverLogsOut() throws Exception {
        DriverHandset.set(app, "0", "is_driver_login");

        // The release is awaited rather than checked once: Await.until polls the latest wake lock
        // until it is no longer held.
        Await.until("the wake lock released", () -> !wakeLock().isHeld());
    }

    private static PowerManager.WakeLock wakeLock() {
        return ShadowPowerManager.getLatestWakeLock();
    }
}
