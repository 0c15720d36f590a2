package com.belbevik.myfleetvigil.GlobalTouch;

import static com.belbevik.testsupport.FleetScreens.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fleet app's GlobalTouch: a started service, declared in the manifest, whose one-shot timer
    marks the session as timed out. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTouchTest {

    @Test
    public void startedServiceMarksTheSessionOnceItsTimerRuns() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, GlobalTouch.class);
        assertNotNull(app.getPackageManager().resolveService(start, 0));
        app.startService(start);
        assertEquals(start.getComponent(), shadowOf(app).getNextStartedService().getComponent());

        GlobalTouch service = Robolectric.buildService(GlobalTouch.class, start).create().startCommand(0, 1).get();
        service.myTask.run();

        assertEquals("TRUE", saved("session_flag"));
        // one shot: the timer is cancelled once it has run
        assertThrows(IllegalStateException.class, () -> service.myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }
}
