/*
 * Drives the link-sharing screen from where a user reaches it. open() signs in on mobile data,
 * enables the web-link flag, taps the web-URL control on vehicle 1101's detail screen and builds
 * GenerateLink from the intent that tap started. One test checks the share intent and the server
 * call. The other checks that bad input is refused before any request starts.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tracking link for the vehicle whose details were opened last, shared from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class GenerateLinkTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private GenerateLink screen;

    @Before
    public void open() throws Exception {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        Fleet.set("is_generate_web_link", "Y");
        // VehicleScreens.tap yields the intent the tapped control started, so GenerateLink
        // receives the extras the detail screen put into it.
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1101"), R.id.weburl);
        screen = Robolectric.buildActivity(GenerateLink.class, intent).setup().get();
    }

    @Test
    public void sharesTheLinkTheServerMade() throws Exception {
        ((EditText) screen.findViewById(R.id.etEmail1)).setText("ops@demo.example");
        screen.findViewById(R.id.btnGenerate).performClick();

        // The link arrives asynchronously, so this polls for a started activity. peek leaves it
        // queued for getNextStartedActivity to take.
        Await.until("the link", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // matches() anchors both ends, so the whole text must be the link ending in exactly four
        // digits. The shared text doubles as the failure message.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .matches("https://track\\.service-host\\.example/live/demo/\\d{4}"));
        // Only the first address was typed, and the blank second one is expected to go out as
        // eid2=-.
        standIn.awaitCall("generate_track_link", "vehicle_Id=1101", "eid1=ops@demo.example", "eid2=-");
    }

    @Test
    public void aPastExpiryOrABadAddressMakesNoLink() throws Exception {
        ((TextView) screen.findViewById(R.id.tvExpiry)).setText("01 Jan 2026 10:00 AM");
        // Kept so that assertSame proves the click opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnGenerate).performClick();
        assertEquals("Expiry Date Time should be after current Date Time", ShadowToast.getTextOfLatestToast());
        // No request was started: it would have shown its progress dialog.
        assertSame(before, ShadowDialog.getLatestDialog());

        ((TextView) screen.findViewById(R.id.tvExpiry)).setText("01 Jan 2099 10:00 AM");
        ((EditText) screen.findViewById(R.id.etEmail2)).setText("ops.demo.example");
        screen.findViewById(R.id.btnGenerate).performClick();
        // With a future expiry the date check passes, and the second address, lacking an @, is
        // refused by an alert rather than a toast.
        assertEquals("Invalid email id ops.demo.example", Await.alert());
    }
}
