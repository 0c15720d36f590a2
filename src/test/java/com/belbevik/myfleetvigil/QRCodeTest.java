/*
 * Drives the QR code placer screen under Robolectric. Setup grants location permission, simulates
 * a GPS fix, logs in with a profile zone and ward, and then hosts the placer. Each test scans
 * through the scanner intent, fills in the house fields and taps Save. It then checks the outgoing
 * call, the toasts and the code field, and the first test also opens the history screen and reads
 * its rows. The scan helper answers the request that the scan button starts, so it must run right
 * after that click.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Screens.idle;
import static com.belbevik.testsupport.Screens.open;
import static com.belbevik.testsupport.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;

import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drawer "QR Code Placer": a scanned QR code placed at a house where the handset is, and the history. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    /**
     * One rule instance serves the whole class, and the tests read the calls the screens made
     * through its awaitCall.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity main;

    @Before
    public void openPlacer() {
        // Permission and location are set up before the screen is hosted, so the placer can read
        // the fix whose latitude 22.9612 later appears as p4 in the save call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.9612);
        here.setLongitude(72.6315);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        // The profile ward W502 set on the next line is what the save call carries as p9.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(app, "Z5", "profile_zone");
        SharedPrefrenceManager.getInstance().setPrefrenceValue(app, "W502", "profile_ward");
        // Hosting comes last, so the placer starts with the login, location and profile already in
        // place.
        main = FleetScreens.host(new QR_CodePlacer());
    }

    @After
    public void finishTasks() throws Exception {
        // As an @After method, this runs after every test, whether it passed or failed.
        Screens.finishTasks();
    }

    @Test
    public void aScannedCodeIsPlacedAndListedInTheHistory() throws Exception {
        scan("QR-AMC-0042");
        // The scanned code appears in tvQrCode as soon as the result has been handled.
        assertEquals("QR-AMC-0042", text(R.id.tvQrCode));
        ((EditText) main.findViewById(R.id.etHouseNo)).setText("21");
        ((EditText) main.findViewById(R.id.etLaneNo)).setText("4");
        main.findViewById(R.id.btnSave).performClick();

        // The call is matched by method name and key=value fragments. The returned text is then
        // checked for house p2, latitude p4 and ward p9, and doubles as the failure message.
        String call = standIn.awaitCall("APP_UTILITY_DATA", "data_type=PLACE QR", "p1=QR-AMC-0042");
        assertTrue(call, call.contains("p2=21") && call.contains("p4=22.9612") && call.contains("p9=W502"));
        // The cleared code field shows that the screen has handled the server's answer, so the
        // toast is read only after it.
        Await.until("the screen's answer", () -> text(R.id.tvQrCode).isEmpty());
        assertEquals("QR code QR-AMC-0042 placed at house 21", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btnHistory).performClick();
        // open retrieves the history activity that the History click started from the host.
        QR_HistoryActivity history = open(main, QR_HistoryActivity.class);
        List<String> placed = rows(history.findViewById(R.id.recycleList));
        // Each history row joins code, house, lane, zone and ward with " | ", and shows zone and
        // ward names rather than the profile ids.
        assertTrue(placed.toString(), placed.contains("QR-AMC-0042 | 21 | 4 | East Zone | Ward 22 Vatva"));
    }

    @Test
    public void aCodeIsPlacedOnlyOnceAndOnlyWhenScannedAtAHouse() throws Exception {
        // Save with nothing scanned is refused first, and a scan with no house number is refused
        // next, so the code is checked before the house.
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("Please scan the QR code", ShadowToast.getTextOfLatestToast());
        scan("QR-AMC-0001");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter House No.", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.etHouseNo)).setText("9");
        main.findViewById(R.id.btnSave).performClick();
        // The duplicate refusal comes back asynchronously, so the test waits for that toast
        // instead of reading the latest one.
        Await.until("the screen's answer", () -> ShadowToast.showedToast("QR code QR-AMC-0001 is already placed at house 14, lane 2"));
        // Unlike a successful save, the refusal keeps the scanned code in the field.
        assertEquals("QR-AMC-0001", text(R.id.tvQrCode));
    }

    @Test
    public void aCancelledScanKeepsTheField() {
        main.findViewById(R.id.btnScan).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data intent, just as a user backing out of the scanner
        // would give.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast());
        // The field stays empty because nothing was scanned before the cancel.
        assertEquals("", text(R.id.tvQrCode));
    }

    /** The scanner app answers the scan intent the placer started. */
    private void scan(String code) {
        main.findViewById(R.id.btnScan).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The action shows that the placer asked for a scan. The answer puts the code in the
        // SCAN_RESULT extra that the placer reads.
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        // Runs pending work so the result is handled before the caller reads tvQrCode.
        idle();
    }

    private String text(int id) {
        // The cast also covers EditText fields, since EditText extends TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
