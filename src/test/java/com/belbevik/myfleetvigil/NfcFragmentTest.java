/*
 * Drives the NFC refill flow of NfcFragment under Robolectric, logged in as a fuel user with NFC
 * hardware reported present. Each test hosts the fragment and reads a tag through the NcfReader
 * activity. It then hands the reader's result back to the host and waits for the refill form or an
 * alert. The StandIn class rule records the web calls, which tests check by method name and
 * parameters. Odometer, litre and average figures come from the answers for tag NFC0001101, and
 * the last test parses that same authentication answer straight into NfcDetail.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.model.NfcAuthenticationModel;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NfcFragmentTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private static final String SERVER = "http://203.0.113.11:7000/Service.asmx";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each screen opens as this mobile number and client with the fuel
     * flag set.
     */
    @Before
    public void login() {
        LoggedIn.as(context, "5551000101", "DEMO", SERVER, "is_fuel");
        // Robolectric's NfcAdapter.getDefaultAdapter returns null unless hardware is flagged
        // present, so the fragment would have no adapter to work with.
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    /** "Read NFC Tag", then the tag touches the phone while the reader is in front. */
    private static void readTag(AppCompatActivity host, String tagNo) {
        // The button starts NcfReader; getNextStartedActivity takes that intent off the host's
        // queue, so a second read in the same test sees only its own.
        host.findViewById(R.id.ReadNfcTag).performClick();
        Intent toReader = shadowOf(host).getNextStartedActivity();
        ActivityController<NcfReader> reader = Robolectric.buildActivity(NcfReader.class, toReader).setup();
        // The tag carries one text record made by the fragment's own encoder, so the reader
        // decodes the same format the app writes.
        NdefMessage tag = new NdefMessage(NfcFragment.createNewTextRecord(tagNo, Locale.ENGLISH, true));
        // Delivered through newIntent, the way a tag discovery reaches an activity that is already
        // resumed.
        reader.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {tag}));
        // The reader must finish itself after a read; if it kept waiting, no result would reach
        // the host.
        assertTrue(reader.get().isFinishing());
        // Passes the reader's result code and data back to the host as onActivityResult, which
        // leads to the authentication call.
        shadowOf(host).receiveResult(toReader, shadowOf(reader.get()).getResultCode(), shadowOf(reader.get()).getResultIntent());
    }

    private static String text(AppCompatActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Returns only once the refill form's scroll view is visible, so callers can read its fields
     * at once.
     */
    private static AppCompatActivity authenticated(String tagNo) throws InterruptedException {
        AppCompatActivity host = FleetScreens.host(new NfcFragment());
        readTag(host, tagNo);
        Await.until("the refill form", () -> host.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        return host;
    }

    @Test
    public void aReadTagOpensTheRefillFormAndTheRefillIsSent() throws Exception {
        // 12100 is the previous refill's odometer and 12500 the current reading, both taken from
        // the authentication answer.
        AppCompatActivity host = authenticated("NFC0001101");
        standIn.awaitCall("Auth_NFC_Media", "TagNo=NFC0001101", "MobileNo=5551000101");
        assertEquals("Tag No :NFC0001101", text(host, R.id.textView11));
        assertEquals("MH12AB1001", text(host, R.id.rtoNo));
        assertEquals("12100", text(host, R.id.set_prv_Odometer));
        assertEquals("12500", text(host, R.id.set_current_Odometer));

        ((EditText) host.findViewById(R.id.set_current_fill_litrs)).setText("25");
        // The average is distance over litres: (12500 - 12100) / 25 = 16, shown without decimals
        // because it divides evenly.
        assertEquals("16 Km/1 ltr", text(host, R.id.set_current_refill_Avg));
        host.findViewById(R.id.submitBtn).performClick();
        // Submit first asks for confirmation, and only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("SUCCESS", Await.alert());
        // IsFullTank=N because the full-tank box was never ticked; both odometers travel with the
        // litres and the average.
        standIn.awaitCall("FuelRequest", "TagNo=NFC0001101", "IsFullTank=N", "FilledLtrs=25", "FilledAvg=16 ",
                "Current_ODM=12500", "Prev_ODM=12100");
        // After the success alert the submit button is left disabled.
        assertFalse(host.findViewById(R.id.submitBtn).isEnabled());
    }

    @Test
    public void theRefillSummaryListsTheTagsRefills() throws Exception {
        AppCompatActivity host = authenticated("NFC0001101");
        host.findViewById(R.id.summarylBtn).performClick();
        // The summary starts only after its data is fetched, so the test waits for the start; peek
        // leaves the intent queued for the get below.
        Await.until("the summary", () -> shadowOf(host).peekNextStartedActivity() != null);
        Activity summary = Robolectric.buildActivity(ActivityFuelSummary.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = summary.findViewById(R.id.list);
        boolean found = false;
        // Rows are matched by heading rather than by position, so the check holds whatever order
        // the list uses.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.Heading)).getText().toString().equals("2026-12-08 18:30:00")) {
                assertEquals("12100", ((TextView) row.findViewById(R.id.set_odometer)).getText().toString());
                assertEquals("20", ((TextView) row.findViewById(R.id.set_fuelIn)).getText().toString());
                // 15 agrees with (12100 - 11800) / 20: that refill's 20 litres over the distance
                // since the full-tank reading of 11800.
                assertEquals("15", ((TextView) row.findViewById(R.id.set_Refil_full_Avg)).getText().toString());
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void aBlockedOrUnknownTagOpensNoForm() throws Exception {
        // A plain host rather than authenticated(), because neither tag ever opens the form.
        AppCompatActivity host = FleetScreens.host(new NfcFragment());
        // NFC0001102 is answered as blocked, and NFC9999999 is not known at all.
        readTag(host, "NFC0001102");
        assertEquals("BLOCKED", Await.alert());
        // Dismissed so that the alert read next belongs to the second tag.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        readTag(host, "NFC9999999");
        // Waits until the second tag's call is recorded before reading the alert, so the earlier
        // answer cannot be mistaken for it.
        Await.until("the second answer", () -> standIn.calls().toString().contains("TagNo=NFC9999999"));
        assertEquals("INVALID TAG", Await.alert());
        // Neither answer made the refill form visible.
        assertEquals(View.GONE, host.findViewById(R.id.scroll).getVisibility());
    }

    @Test
    public void theLitresDecideTheAverageAndWhatMaySend() throws Exception {
        AppCompatActivity host = authenticated("NFC0001101");
        EditText litres = host.findViewById(R.id.set_current_fill_litrs);
        // Ticking full tank switches the previous reading to the last full-tank odometer, 11800,
        // and counts the litres filled since then along with the new ones.
        host.findViewById(R.id.set_currentIsFullTank).performClick();
        assertEquals("11800", text(host, R.id.set_prv_Odometer));
        // 700 / 45 = 15.555..., which the screen rounds to two places.
        litres.setText("25");
        // Since the last full tank: 700 km on 20 + 25 litres.
        assertEquals("15.56 Km/1 ltr", text(host, R.id.set_current_refill_Avg));

        // 300 is over the 250-litre limit, so the screen alerts and resets the field to 0.
        litres.setText("300");
        assertEquals("Please Enter Liters Below Than 250", Await.alert());
        assertEquals("0", litres.getText().toString());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // With the litres at 0 the entry counts as missing, so submit gives the missing-litres
        // alert.
        host.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Enter Fill Liters!!!", Await.alert());
    }

    @Test
    public void aLoneDecimalPointAsksForTheLitres() throws Exception {
        // A bare "." is not a number; submit treats it like an empty field and shows the same
        // alert instead of failing.
        AppCompatActivity host = authenticated("NFC0001101");
        ((EditText) host.findViewById(R.id.set_current_fill_litrs)).setText(".");
        host.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Enter Fill Liters!!!", Await.alert());
    }

    @Test
    public void nfcDetailShowsTheReadingsOfAnAuthenticatedTag() throws Exception {
        NfcAuthenticationModel parser = new NfcAuthenticationModel();
        // Calls the web method directly and feeds its XML answer to the app's parser, then opens
        // NfcDetail with the parsed model under the "data" extra.
        Xml.parse(new Api().authenticatinNFC("NFC0001101", "", "DEMO", "5551000101", SERVER, context), parser);
        Activity detail = Robolectric.buildActivity(NfcDetail.class,
                new Intent(context, NfcDetail.class).putExtra("data", parser.getNfcAuthModel())).setup().get();
        assertEquals("12500", ((TextView) detail.findViewById(R.id.setCurreOdometer)).getText().toString());
        assertEquals("11800", ((TextView) detail.findViewById(R.id.set_last_current_Full_Odometer)).getText().toString());
        assertEquals("13.75", ((TextView) detail.findViewById(R.id.set_Refil_full_Avg)).getText().toString());
    }
}
