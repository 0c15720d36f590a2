package com.belbevik.myfleetvigil.CMC;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.ComplaintActionActivity;
import com.belbevik.myfleetvigil.ComplaintDetailsActivity;
import com.belbevik.myfleetvigil.DownloadTask;
import com.belbevik.myfleetvigil.PlayAudioActivity;
import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.CmcSession;
import com.belbevik.testsupport.StandIn;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Drawer "Complaint List": the complaints of a period, one read with its media and acted on. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintListTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private AppCompatActivity host;
    private RecyclerView list;

    /** The list from two days back to now (the stand-in's fresh complaints are 30 and 120
        minutes old), zone All, ward 31, any status. */
    @Before
    public void open() throws Exception {
        CmcSession.login(RuntimeEnvironment.getApplication());
        host = FleetScreens.host(new Complaint_list_Fragment());
        list = host.findViewById(R.id.recycler_view);
        // The status choices (spinner_vendor, the spinner the second test searches for "CLOSED")
        // must be loaded before the report is asked for.
        CmcSession.await(() -> ((Spinner) host.findViewById(R.id.spinner_vendor)).getCount() > 0);
        ((TextView) host.findViewById(R.id.etxt_fromdate)).setText(
                new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86_400_000L)));
        host.findViewById(R.id.get_report).performClick();
        CmcSession.await(() -> list.getChildCount() > 0);
    }

    @Test
    public void aComplaintIsReadWithItsMediaAndActedOn() throws Exception {
        assertEquals("C1003", text(list.getChildAt(0), R.id.editTextComplaintNumber));
        assertEquals("Meera Krishnan(5553000103)", text(list.getChildAt(0), R.id.editMobileNumber));
        list.getChildAt(0).findViewById(R.id.imgeInfo).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CMP3003", intent.getStringExtra("source_id"));

        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class, intent).setup().get();
        CmcSession.await(() -> "C1003".equals(text(details, R.id.numberText)));
        assertEquals("Garbage bin overflowing near the bus depot", text(details, R.id.complaintEditText));
        List<Marker> markers = new ArrayList<>();
        ((MapView) details.findViewById(R.id.map)).getMapAsync(map -> markers.addAll(map.getMarkers()));
        // Idling delivers the getMapAsync callback, which copies the markers out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13.1275, markers.get(0).getPosition().latitude, 1e-6);

        details.findViewById(R.id.btnVideo).performClick();
        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(DownloadTask.class.getName(), video.getComponent().getClassName());
        // The extra itself is the failure message, so a mismatch shows the address actually sent.
        assertTrue(video.getStringExtra("videofile"), video.getStringExtra("videofile").endsWith("?id=C1003&type=VIDEO"));
        DownloadTask download = Robolectric.buildActivity(DownloadTask.class, video).setup().get();
        // The download runs in the background; its status text starts with "Downloaded" once the
        // file is saved.
        CmcSession.await(() -> text(download, R.id.tvStatus).startsWith("Downloaded"));
        assertTrue(shadowOf((VideoView) download.findViewById(R.id.videoView)).getVideoPath().endsWith("complaint_video.mp4"));

        details.findViewById(R.id.btnAudio).performClick();
        Intent audio = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayAudioActivity.class.getName(), audio.getComponent().getClassName());
        String clip = audio.getStringExtra("AudioFile"); // the player learns the clip's length from its WAV header
        // Registered before the player is built, so the shadow knows this source's length and uses
        // a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(wavMillis(clip), 0));
        PlayAudioActivity player = Robolectric.buildActivity(PlayAudioActivity.class, audio).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // a second of sound, then it closes
        assertTrue(player.isFinishing());

        details.findViewById(R.id.btnSubmit).performClick();
        Intent action = shadowOf(details).getNextStartedActivity();
        assertEquals(ComplaintActionActivity.class.getName(), action.getComponent().getClassName());
        // The action screen is told the complaint is still OPEN, and the details screen closes
        // itself when it starts it.
        assertEquals("OPEN", action.getStringExtra("pending_status"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aComplaintWithoutAnImageSaysSoAndAStatusWithoutComplaintsEmptiesTheList() throws Exception {
        Spinner wards = host.findViewById(R.id.spinner_ward);
        // Ward position 1 lists C1004 first, the complaint that has no image.
        wards.setSelection(1);
        CmcSession.await(() -> list.getChildCount() > 0 && "C1004".equals(text(list.getChildAt(0), R.id.editTextComplaintNumber)));
        list.getChildAt(0).findViewById(R.id.imgeInfo).performClick();
        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        CmcSession.await(() -> "C1004".equals(text(details, R.id.numberText)));
        details.findViewById(R.id.btnImage).performClick();
        assertEquals("Image is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Spinner statuses = host.findViewById(R.id.spinner_vendor);
        // Picks the position whose label is "CLOSED"; if no such label exists nothing changes and
        // the wait below times out.
        for (int i = 0; i < statuses.getCount(); i++) {
            if (statuses.getItemAtPosition(i).toString().equals("CLOSED")) {
                statuses.setSelection(i);
            }
        }
        // An empty answer clears the adapter and shows the toast checked next.
        CmcSession.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    /** The length of a PCM WAV clip: RIFF/WAVE, a PCM fmt chunk, then data of its size in bytes. */
    private static int wavMillis(String url) throws Exception {
        // The clip is fetched again here, independently of the player, only to read its header and
        // size.
        try (InputStream in = new URL(url).openStream()) {
            // 44 bytes is the plain PCM WAV header; RIFF stores its numbers little-endian.
            ByteBuffer head = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
            // The tags sit at bytes 0–3 ("RIFF"), 8–15 ("WAVEfmt ") and 36–39 ("data"), so the
            // check also proves the data chunk starts at 36.
            String tags = new String(head.array(), 0, 4, US_ASCII) + new String(head.array(), 8, 8, US_ASCII)
                    + new String(head.array(), 36, 4, US_ASCII);
            assertEquals("RIFFWAVEfmt data", tags);
            // The 16-bit format code at offset 20 is 1 for PCM.
            assertEquals(1, head.getShort(20));
            // The data size at offset 40 must equal every byte after the header, so no other chunk
            // follows the data.
            assertEquals(head.getInt(40), in.readAllBytes().length);
            // Length = data bytes × 1000 / byte rate (offset 28); for example 88,200 bytes at
            // 88,200 bytes per second gives 1000 ms. The long multiply keeps the product from
            // overflowing an int.
            return (int) (head.getInt(40) * 1000L / head.getInt(28));
        }
    }

    /**
     * Reads a text view inside a list row or other view.
     */
    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a whole activity, such as the details and download screens.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
