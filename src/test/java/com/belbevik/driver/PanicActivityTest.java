/*
 * Builds PanicActivity and drives its countdown by advancing the main looper's clock. After 1.1 s
 * the number reads "3". A further 4 s finishes the activity with RESULT_OK and a "result" extra of
 * "ok". A cancel click finishes it with RESULT_CANCELED, and that result holds even after the
 * clock runs past the point where the countdown would have ended.
 */
package com.belbevik.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SOS countdown the trip sheet's panic button starts (for a result). */
@RunWith(RobolectricTestRunner.class)
public class PanicActivityTest {

    @Test
    public void theCountdownEndsInTheAlert() {
        PanicActivity panic = Robolectric.buildActivity(PanicActivity.class).setup().get();
        // idleFor runs every task posted to fall due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("3", ((TextView) panic.findViewById(R.id.txtNumber)).getText().toString());

        // At 5.1 s in total the countdown has run out and the alert result is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(panic.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(panic).getResultCode());
        assertEquals("ok", shadowOf(panic).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cancelStopsTheAlert() {
        PanicActivity panic = Robolectric.buildActivity(PanicActivity.class).setup().get();
        panic.findViewById(R.id.btnCancel).performClick();
        // Six seconds is longer than the 5.1 s that completed the countdown, so a timer still
        // running after cancel would have replaced the cancelled result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(panic.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(panic).getResultCode());
    }
}
