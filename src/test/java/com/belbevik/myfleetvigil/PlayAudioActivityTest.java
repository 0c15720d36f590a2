/*
 * Checks PlayAudioActivity against Robolectric's ShadowMediaPlayer, which is told in advance how
 * each data source behaves. Each test registers the clip URL with either a duration or an error
 * and opens the screen with that URL in the AudioFile extra. It then inspects the screen's
 * mediaPlayer field, the latest toast and whether the screen is finishing.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayAudioActivityTest {

    // The complaint's audio URL as ComplaintDetailsActivity hands it on ('~' already turned into '&').
    private static final String CLIP = "http://203.0.113.12:7070/Docs/GetAudio.aspx?id=C301&type=AUDIO";

    private ActivityController<PlayAudioActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("AudioFile", CLIP);
        // setup runs create, start and resume, so playback has already begun, or failed, when the
        // controller is returned.
        return Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
    }

    @Test
    public void playsTheClipAndClosesWhenItEnds() {
        // MediaInfo(3000, 0) describes a three-second clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new MediaInfo(3000, 0));
        PlayAudioActivity screen = open().get();

        ShadowMediaPlayer player = shadowOf(screen.mediaPlayer);
        assertEquals(DataSource.toDataSource(CLIP), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals("Audio started playing..", ShadowToast.getTextOfLatestToast());

        // Advancing the clock 3100 ms passes the clip's end, so the completion callback runs and
        // closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backStopsThePlayback() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new MediaInfo(60000, 0));
        PlayAudioActivity screen = open().get();

        // Back stops the player and finishes the screen long before the 60-second clip would end.
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(screen.mediaPlayer).getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipThatCannotBeReadIsNotStarted() {
        // Setting this data source throws IOException, so the player is never started.
        ShadowMediaPlayer.addException(DataSource.toDataSource(CLIP), new java.io.IOException("unreachable"));
        PlayAudioActivity screen = open().get();

        assertFalse(screen.mediaPlayer.isPlaying());
        // After the failure the screen stays open and shows only a toast.
        assertFalse(screen.isFinishing());
        assertEquals("Unable to play audio", ShadowToast.getTextOfLatestToast());
    }
}
