/*
 * Tests the penalty screen. Before each test it signs in, hosts SMCPenalty and waits until the
 * penalty-type spinner has items. For a vehicle penalty the test captures the intent the vehicle
 * field starts, builds SearchListActivity from it, taps a row and hands that screen's result back
 * with receiveResult. The outcome is judged by the latest toast and by the call StandIn records.
 * Validation failures must raise a toast and record no call that carries the remarks. Photos come
 * from a camera entry registered with the package manager and a JPEG the test writes to
 * SMCPenalty.mCurrentPhotoPath.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.SmcSession;
import com.belbevik.testsupport.StandIn;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The SMC drawer entry "Penalty" (SMCPenalty) with its vehicle list (SearchListActivity). */
@RunWith(RobolectricTestRunner.class)
public class SMCPenaltyTest {

    /**
     * A class rule shared by all tests, so awaitCall and calls see every request made in this
     * class.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * The hosted penalty screen, rebuilt for every test by openPenalty.
     */
    private AppCompatActivity activity;

    @Before
    public void openPenalty() throws InterruptedException {
        SmcSession.signIn();
        activity = FleetScreens.host(new SMCPenalty());
        Spinner penalties = activity.findViewById(R.id.spinnerPenaltyType);
        // A non-empty penalty spinner is taken as the sign that zones, contractors and penalties
        // have all loaded.
        Await.until("the zones, contractors and penalties", () -> penalties.getCount() > 0);
    }

    private String toastAfterSubmit() throws InterruptedException {
        // The reset makes sure the wait below ends only on a toast raised by this submit and not
        // on one left from earlier in the test.
        ShadowToast.reset();
        activity.findViewById(R.id.ButtonSave).performClick();
        Await.until("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the vehicle field and returns the list SearchListActivity was started with. */
    private ShadowActivity.IntentForResult vehicleList() throws InterruptedException {
        activity.findViewById(R.id.textRtoNo).performClick();
        // The peek leaves the intent queued so the get below can take it. The wait is needed
        // because the list is started only after the vehicles arrive.
        Await.until("the vehicles", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aVehiclePenaltyGoesWithItsPhoto() throws Exception {
        // Switching to Vehicle changes the penalty type and amount that are checked just below.
        activity.findViewById(R.id.radioButtonVehicle).performClick();
        Screens.idle();
        assertEquals("Route not covered", ((Spinner) activity.findViewById(R.id.spinnerPenaltyType)).getSelectedItem().toString());
        assertEquals("500", ((EditText) activity.findViewById(R.id.textPenaltyAmount)).getText().toString());

        ShadowActivity.IntentForResult list = vehicleList();
        // The vehicle list is asked for with the current contractor, the zone and the search mode
        // as parameters.
        standIn.awaitCall("GetDataList", "data_type=PENALTY VEHICLES", "vendor_id=V21", "zone_id=Z1", "search_by=DOOR TO DOOR");
        // Robolectric does not launch a started activity by itself, so SearchListActivity is built
        // here from the captured intent.
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, list.intent).setup().get();
        ((EditText) search.findViewById(R.id.inputSearch)).setText("2104");
        ListView rows = search.findViewById(R.id.list_view);
        // Typing "2104" filters the list down to the one matching vehicle.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.layoutListRow).performClick();
        // The search screen's result intent is delivered to the penalty screen as RESULT_OK, in
        // place of the return the platform would make.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Screens.idle();
        assertEquals("GJ05AB2104", ((TextView) activity.findViewById(R.id.textRtoNo)).getText().toString());

        takePhoto();
        ((EditText) activity.findViewById(R.id.eTextRemarks)).setText("Lane 4 of Nanpura left uncollected");
        String answer = toastAfterSubmit();
        // \d+ accepts any penalty number, and the escaped parentheses match "photo(s)" literally;
        // one photo was taken.
        assertTrue(answer, answer.matches("Penalty PN\\d+ applied to GJ05AB2104: Route not covered x 1, Rs 500, 1 photo\\(s\\)"));
        standIn.awaitCall("apply_penalty_V2", "apply_to=VEHICLE", "penalty_id=PT1", "vehicle_vendor_id=GJ05AB2104");
        // After a successful submit the first photo slot is cleared.
        assertNull(((ImageView) activity.findViewById(R.id.img_one)).getDrawable());
    }

    /** The camera of the handset: a tap on the first photo starts it, it writes a JPEG where it was
        told, and the fragment shows the picture. */
    private void takePhoto() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE means the screen's capture intent
        // resolves to something.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.img_one).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The screen must pass EXTRA_OUTPUT, because the picture is read from the file it names
        // and not from the result intent.
        assertTrue(capture.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        // The test plays the camera's part and writes a 400 by 300 JPEG to the path the screen
        // stored in the static mCurrentPhotoPath.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(SMCPenalty.mCurrentPhotoPath));
        // The result intent is empty, because with EXTRA_OUTPUT the picture is already in the
        // file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Screens.idle();
    }

    @Test
    public void submitNeedsRemarksAndAVehicle() throws Exception {
        activity.findViewById(R.id.ButtonSave).performClick();
        // Remarks are checked before anything else, so an empty form fails on them first.
        assertEquals("Please enter something in Remarks.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.eTextRemarks)).setText("Seen at the 5 am round");
        activity.findViewById(R.id.radioButtonVehicle).performClick();
        activity.findViewById(R.id.ButtonSave).performClick();
        // Once remarks are filled in, a vehicle penalty without a picked vehicle fails on the
        // vehicle.
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());
        // A fixed pause gives any request time to be recorded, so the check that no call carries
        // the remarks is not made too early.
        Thread.sleep(300);
        assertFalse(standIn.calls().toString().contains("Seen at the 5 am round"));
    }

    @Test
    public void aContractorPenaltyNamesTheContractor() throws Exception {
        ((EditText) activity.findViewById(R.id.eTextRemarks)).setText("Staff without uniform at the transfer station");
        ((Spinner) activity.findViewById(R.id.spinnerNoOfInstance)).setSelection(2);
        // Spinner position 2 is the third entry, which the toast reports as "x 3" with a total of
        // Rs 600.
        String answer = toastAfterSubmit();
        assertTrue(answer, answer.endsWith(" applied to Green Surat Services: Staff without uniform x 3, Rs 600, 0 photo(s)"));
        // A contractor penalty is applied to VENDOR, and the contractor's id goes into
        // vehicle_vendor_id.
        standIn.awaitCall("apply_penalty_V2", "apply_to=VENDOR", "penalty_id=PT3", "vehicle_vendor_id=V21", "no_of_instances=3");
    }

    @Test
    public void theVehicleListNamesTheSpareAndAContractorWithoutVehiclesIsTold() throws Exception {
        ((Spinner) activity.findViewById(R.id.spinnerZoneName)).setSelection(1);
        // The idle lets the zone change reload the contractors before the vehicle options are set.
        Screens.idle();
        activity.findViewById(R.id.radioButtonVehicle).performClick();
        ((Spinner) activity.findViewById(R.id.spinnerVehicleType)).setSelection(1);
        // Vehicle type position 1 is the DUMPER PLACER type, the one named in the toast below.
        Screens.idle();
        assertEquals("Green Surat Services", ((Spinner) activity.findViewById(R.id.spinnerContractorName)).getSelectedItem().toString());
        activity.findViewById(R.id.textRtoNo).performClick();
        Await.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No DUMPER PLACER vehicle of this contractor in the zone", ShadowToast.getTextOfLatestToast());
        // When the contractor has no vehicle of that type, the tap only raises a toast and starts
        // no list.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ((Spinner) activity.findViewById(R.id.spinnerContractorName)).setSelection(1);
        // With contractor position 1 chosen, the tap opens the list through vehicleList as usual.
        Screens.idle();
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, vehicleList().intent).setup().get();
        ListView rows = search.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        TextView row = rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtName);
        // The second row gives two registrations on its first line and the route on its second
        // line.
        assertEquals("GJ05AB2108 GJ05AB2106\nAdajan Route 2", row.getText().toString());
    }
}
