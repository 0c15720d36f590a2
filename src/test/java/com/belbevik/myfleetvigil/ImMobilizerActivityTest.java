/*
 * Tests the immobilizer screen opened from vehicle 1102's detail screen. The immobilizer flag and
 * client password are set before the tap, and the screen is built from the resulting intent.
 * confirm() presses send, checks that the confirmation dialog names the vehicle's registration,
 * types a password and presses its button. One test sends a command by SMS, and the other shows
 * that a wrong password sends nothing.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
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

/** Immobilising a vehicle, opened from its detail screen, confirmed with the client's password. */
@RunWith(RobolectricTestRunner.class)
public class ImMobilizerActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private ImMobilizerActivity screen;

    @Before
    public void open() throws Exception {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        Fleet.set("is_immobilizer", "Y");
        Fleet.set("client_password", "demo@123");
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1102"), R.id.layoutIMMobilizer);
        screen = Robolectric.buildActivity(ImMobilizerActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheChosenCommandToTheVehicle() throws Exception {
        // Before any command, the screen shows the last status recorded for the vehicle.
        assertEquals("Last Command Status :IGN MB", text(R.id.textViewEmmobilizeStatus));
        ((RadioButton) screen.findViewById(R.id.radioButtonIgnitionImmobilize)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.radioButtonSms)).setChecked(true);
        confirm("demo@123");

        // The alert must name the command, the vehicle and the channel picked with the radio
        // buttons.
        assertEquals("Command IGN IMB sent to MH14CD5678 by SMS", Await.alert());
        // The vehicle's stored details must also carry the new status, not just the alert.
        assertEquals("IGN IMB", VehicleScreens.details("1102").vendorDeatils.get(0).lastEmmobilizeStatus);
    }

    @Test
    public void aWrongPasswordSendsNothing() throws Exception {
        ((RadioButton) screen.findViewById(R.id.radioButtonFuelImmobilize)).setChecked(true);
        confirm("guess");

        // The password typed in confirm() differs from the client_password set in open(), so only
        // the toast appears.
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        // No request was started: its progress dialog would be the latest dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The latest dialog is still the confirmation dialog, left open for another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void confirm(String password) {
        screen.findViewById(R.id.ButtonSendCommand).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show the same registration the success alert names.
        assertEquals("MH14CD5678", ((TextView) dialog.findViewById(R.id.textRtoConfirm)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etextPassword)).setText(password);
        dialog.findViewById(R.id.addbutton).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
