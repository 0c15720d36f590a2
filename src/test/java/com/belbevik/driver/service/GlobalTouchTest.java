package com.belbevik.driver.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver's session service the trip sheet starts on a touch: once its ten minutes are up,
    the session is marked over. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTouchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSessionEndsWhenItsTimeIsUp() {
        GlobalTouch session = Robolectric.buildService(GlobalTouch.class).create().startCommand(0, 1).get();
        assertEquals("", flag());

        // the service's ten-minute timer firing
        session.myTask.run();

        assertEquals("TRUE", flag());
    }

    private String flag() {
        return app.getSharedPreferences("driver_app_prefrence", Context.MODE_PRIVATE).getString("session_flag", "");
    }
}
