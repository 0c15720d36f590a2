/*
 * Drives the IN gate screen for a signed-in user. Once the free units and vehicle types load, it
 * takes a photo, fills the RTO number from a scan result handed back to the screen and the unit by
 * hand, then presses IN. It checks the success alert, the call's parameters and the saved in_rto
 * value. A second test covers the refusals for a missing unit and for a unit held by another
 * vehicle. takePhoto, alert and lastAlert are reused by the OUT screen's tests.
 */
package com.belbevik.myfleetvigil.EBL;

import static com.belbevik.testsupport.FleetScreens.save;
import static com.belbevik.testsupport.FleetScreens.saved;
import static com.belbevik.testsupport.FleetScreens.shows;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A vehicle entered at the IN gate, its RTO number scanned, its unit from the free units,
    a photo taken, sent as an IN entry. */
@RunWith(RobolectricTestRunner.class)
public class EblInOperationTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signedIn() {
        Fleet.signIn("EBL", EblGateLoginTest.GATE_SERVICE, "5551000107");
        Fleet.onMobileData();
        // The saved user name is what the IN call is expected to send as P8.
        save("Farhan Qureshi", "user_name");
    }

    @Test
    public void scannedVehicleWithAFreeUnitAndAPhotoIsEnteredIn() throws Exception {
        EBL_IN_OPERATION in = Robolectric.buildActivity(EBL_IN_OPERATION.class).setup().get();
        Spinner types = in.findViewById(R.id.spinner);
        // Three spinner entries are taken as the sign that the lists the IN step needs have
        // loaded.
        until("the free units and vehicle types", () -> types.getCount() == 3);

        takePhoto(in);
        in.findViewById(R.id.rtoBarcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(in).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scan result comes back on the intent the screen started, with the code under
        // SCAN_RESULT, and the screen copies it into edit1.
        shadowOf(in).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "GJ05ZZ0505"));
        assertEquals("GJ05ZZ0505", ((EditText) in.findViewById(R.id.edit1)).getText().toString());
        ((EditText) in.findViewById(R.id.edit3)).setText("U8101");
        in.findViewById(R.id.in).performClick();

        until("the IN answer", () -> alert().contains("GJ05ZZ0505 IN with unit U8101"));
        assertTrue(alert().endsWith("1 photo(s)"));
        assertNull(lastAlert().findViewById(R.id.btnYes));
        standIn.awaitCall("action_name=IN", "P1=GJ05ZZ0505", "P2=U8101", "P8=Farhan Qureshi", "P9=TRAILER");
        assertEquals("GJ05ZZ0505", saved("in_rto"));
    }

    @Test
    public void theUnitMustBeGivenAndFree() throws Exception {
        EBL_IN_OPERATION in = Robolectric.buildActivity(EBL_IN_OPERATION.class).setup().get();
        Spinner types = in.findViewById(R.id.spinner);
        until("the free units and vehicle types", () -> types.getCount() == 3);
        ((EditText) in.findViewById(R.id.edit1)).setText("GJ05AB0001");
        in.findViewById(R.id.in).performClick();
        until("the unit asked for", () -> shows(in, "Please enter Unit Number"));

        ((EditText) in.findViewById(R.id.edit3)).setText("U8103");
        in.findViewById(R.id.in).performClick();
        // U8103 is the unit the OUT test finds with GJ12MN8101 inside, so it is not free here and
        // the screen refuses it with an ERROR_TYPE alert naming that vehicle.
        until("the refusal", () -> alert().equals("Unit U8103 is with GJ12MN8101"));
        assertEquals(SweetAlertDialog.ERROR_TYPE, lastAlert().getAlerType());
    }

    /** The camera: the photo written where the app asked, then handed back. */
    static void takePhoto(Activity screen) throws Exception {
        // Each test has its own external storage folder; FileProvider keeps the first one it saw
        // (for the process), so it forgets them before and after this photo.
        Map<?, ?> fileProviderPaths = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        fileProviderPaths.clear();
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so that intent resolves when
        // pic1 starts it; only the resolution matters, not the names.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        screen.findViewById(R.id.pic1).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The path is set by the time the capture intent is started and is kept in a static field
        // of the screen's own class, so the helper picks EBL_IN_OPERATION's or EBL_OUT_OPERATION's
        // field by the screen's type.
        File photo = new File(screen instanceof EBL_IN_OPERATION ? EBL_IN_OPERATION.mCurrentPhotoPath
                : EBL_OUT_OPERATION.mCurrentPhotoPath);
        // A real 64 by 48 JPEG is written to that path so the screen has an image to read when the
        // result arrives.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result is delivered only after the img_one frame has a width, so the screen handles
        // the photo with its frame laid out.
        until("the photo frame laid out", () -> screen.findViewById(R.id.img_one).getWidth() > 0);
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear_device).getVisibility());
        fileProviderPaths.clear();
    }

    /** The text of the last alert shown (a progress dialog may have come after it). */
    static String alert() {
        SweetAlertDialog alert = lastAlert();
        // An empty string when there is no alert yet, or when it has no content text, lets
        // conditions like contains or equals fail and poll again instead of throwing.
        return alert == null || alert.getContentText() == null ? "" : alert.getContentText();
    }

    static SweetAlertDialog lastAlert() {
        SweetAlertDialog last = null;
        // Keeps the last SweetAlertDialog among the shown dialogs. For [alert A, plain Dialog,
        // alert B] it returns B, for [alert A, plain Dialog] it returns A, and with none it
        // returns null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            last = dialog instanceof SweetAlertDialog ? (SweetAlertDialog) dialog : last;
        }
        return last;
    }
}
