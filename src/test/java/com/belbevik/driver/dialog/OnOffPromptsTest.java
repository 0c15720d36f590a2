/*
 * Builds GpsOnOffDialog and GprsOnOffDialog with GPS or mobile data off and checks the prompt each
 * shows, the beep it plays and the Constant flag it toggles. handset() puts the device on mobile
 * data through Fleet and records every sound the media player is asked to play. gps() switches the
 * location manager's GPS provider. prompt() picks the latest plain AlertDialog among the dialogs
 * shown. With the service on, each activity finishes at once without a prompt or a sound.
 */
package com.belbevik.driver.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.belbevik.driver.Constant;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.Fleet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The prompts the trip sheet and the background services open while GPS or mobile data is off, beeping. */
@RunWith(RobolectricTestRunner.class)
public class OnOffPromptsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** The sounds the handset's media player was given to play. */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();

    @Before
    public void handset() {
        Fleet.onMobileData();
        // Every sound is given a 100 ms duration and no preparation delay, and recording it lets a
        // test wait until a beep was requested.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> {
            played.add(sound);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The latest prompt; the trip event GpsReciver sends on the switch shows its own progress. */
    private static AlertDialog prompt() {
        AlertDialog prompt = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The exact class check skips AlertDialog subclasses such as the ProgressDialog that
            // the trip event shows.
            if (shown.getClass() == AlertDialog.class) {
                prompt = (AlertDialog) shown;
            }
        }
        return prompt;
    }

    @Test
    public void gpsOffIsPromptedWithABeepAndOkOpensTheLocationSettings() throws Exception {
        gps(false);
        GpsOnOffDialog dialog = Robolectric.buildActivity(GpsOnOffDialog.class).setup().get();
        assertEquals("Please Start GPS!", shadowOf(prompt()).getMessage().toString());
        // activityStart stays false while the GPS prompt is up.
        assertFalse(Constant.activityStart);
        Await.until("the beep", () -> !played.isEmpty());

        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens the location settings for a result instead of closing the prompt directly.
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Only once the settings screen returns does the activity finish and set activityStart
        // back to true.
        shadowOf(dialog).receiveResult(settings, 0, null);
        assertTrue(dialog.isFinishing());
        assertTrue(Constant.activityStart);
    }

    @Test
    public void mobileDataOffIsPromptedWithABeepUntilOk() throws Exception {
        // DriverSession.offline switches mobile data off, undoing handset()'s default.
        DriverSession.offline(context);
        GprsOnOffDialog dialog = Robolectric.buildActivity(GprsOnOffDialog.class).setup().get();
        assertEquals("Please Start GPRS!", shadowOf(prompt()).getMessage().toString());
        // gprsDialogShow is false while the data prompt is showing and turns true once OK closes
        // it.
        assertFalse(Constant.gprsDialogShow);
        Await.until("the beep", () -> !played.isEmpty());

        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertTrue(Constant.gprsDialogShow);
    }

    @Test
    public void neitherPromptShowsWhileItsServiceIsOn() {
        gps(true);
        assertTrue(Robolectric.buildActivity(GpsOnOffDialog.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(GprsOnOffDialog.class).setup().get().isFinishing());
        // No prompt was shown, so prompt() finds nothing and returns null.
        assertEquals(null, prompt());
        assertTrue(played.isEmpty());
    }
}
