/*
 * Drives the OUT gate screen. It picks the single vehicle inside from the RTO suggestions, which
 * fills its unit and battery, takes a photo, and presses the action button to get the OUT summary
 * dialog. The summary will not submit until the counselling checkbox is ticked. Once both
 * checkboxes are ticked, it sends the OUT call with the debit amount and shows a success alert. A
 * second test checks the empty-RTO prompt and the refusal for a vehicle not inside.
 */
package com.belbevik.myfleetvigil.EBL;

import static com.belbevik.myfleetvigil.EBL.EblInOperationTest.alert;
import static com.belbevik.myfleetvigil.EBL.EblInOperationTest.lastAlert;
import static com.belbevik.testsupport.FleetScreens.save;
import static com.belbevik.testsupport.FleetScreens.shows;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A vehicle inside taken OUT: its summary (violations, debit note) confirmed, then the
    OUT entry. */
@RunWith(RobolectricTestRunner.class)
public class EblOutOperationTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signedIn() {
        Fleet.signIn("EBL", EblGateLoginTest.GATE_SERVICE, "5551000107");
        Fleet.onMobileData();
        save("Farhan Qureshi", "user_name");
    }

    @Test
    public void vehicleInsideGoesOutWithItsDebitNoteOnceCounselled() throws Exception {
        EBL_OUT_OPERATION out = Robolectric.buildActivity(EBL_OUT_OPERATION.class).setup().get();
        AutoCompleteTextView rto = out.findViewById(R.id.edit1);
        until("the vehicles inside", () -> rto.getAdapter() != null && rto.getAdapter().getCount() == 1);
        // Calling the item-click listener directly, with null views, runs the screen's handling
        // for position 0 but skips AutoCompleteTextView's own completion, so the field's text is
        // not replaced; it is set by hand two lines below.
        rto.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("U8103", ((EditText) out.findViewById(R.id.edit3)).getText().toString());
        assertEquals("Battery : FULL", ((TextView) out.findViewById(R.id.tv_battery)).getText().toString());
        rto.setText(rto.getAdapter().getItem(0).toString());
        EblInOperationTest.takePhoto(out);
        // The button keeps the id in on this screen as well; here it starts the OUT summary
        // request.
        out.findViewById(R.id.in).performClick();

        // Waiting for the speed_v view, not just for any alert dialog, makes sure the dialog found
        // is the summary layout.
        until("the OUT summary", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.speed_v) != null);
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        standIn.awaitCall("action_name=OUT SUMMARY", "P1=GJ12MN8101", "P2=U8103");
        assertEquals("Total Speed Voilation : 2", ((TextView) summary.findViewById(R.id.speed_v)).getText().toString());
        assertEquals("1500", ((EditText) summary.findViewById(R.id.debit_amt)).getText().toString());
        summary.findViewById(R.id.submitBtn).performClick();
        // Submitting with the counselling checkbox unticked only raises this toast; the OUT call
        // is expected only after both boxes below are ticked.
        until("counselling asked for", () -> "Please check the councelling done checkbox first..".equals(ShadowToast.getTextOfLatestToast()));

        ((CheckBox) summary.findViewById(R.id.checkBox)).setChecked(true);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_debit).getVisibility());
        ((CheckBox) summary.findViewById(R.id.checkBox2)).setChecked(true);
        summary.findViewById(R.id.submitBtn).performClick();

        until("the OUT answer", () -> alert().startsWith("GJ12MN8101 OUT, unit U8103 free Amount: "));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, lastAlert().getAlerType());
        String entry = standIn.awaitCall("action_name=OUT V2", "P1=GJ12MN8101", "P6=Farhan Qureshi", "P7=Y", "P8=1500", "P9=Y");
        // P21 must be present in the OUT call and not sent as a dash.
        assertTrue(entry.contains("P21=") && !entry.contains("P21=-"));
    }

    @Test
    public void onlyAVehicleInsideWithItsUnitCanGoOut() throws Exception {
        EBL_OUT_OPERATION out = Robolectric.buildActivity(EBL_OUT_OPERATION.class).setup().get();
        out.findViewById(R.id.in).performClick();
        until("the RTO number asked for", () -> shows(out, "Please enter RTO Number"));

        ((EditText) out.findViewById(R.id.edit1)).setText("GJ99ZZ9999");
        ((EditText) out.findViewById(R.id.edit3)).setText("U8101");
        out.findViewById(R.id.in).performClick();
        // GJ99ZZ9999 is not among the vehicles inside, so the screen refuses it with an ERROR_TYPE
        // alert even though a unit is given.
        until("the refusal", () -> alert().equals("GJ99ZZ9999 is not inside"));
        assertEquals(SweetAlertDialog.ERROR_TYPE, lastAlert().getAlerType());
    }
}
