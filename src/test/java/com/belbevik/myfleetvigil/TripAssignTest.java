/*
 * Hosts TripAssignTabs in a bare AppCompatActivity and fills its assignment form. waitForLists
 * waits until the route and vendor spinners have adapters. fill sets the driver, mobile and
 * challan and a fixed quantity of 12. Each save is judged by its toast and by the calls standIn
 * records.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Trip Assignment": TripAssignTabs with the assignment form and the assigned trips' page. */
@RunWith(RobolectricTestRunner.class)
public class TripAssignTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * Hosts the tabs; every view lookup in the tests goes through this activity.
     */
    private AppCompatActivity activity;

    @Before
    public void logIn() {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow puts the tabs into the content root at once, and the idle then runs whatever
        // their start posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new TripAssignTabs()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTripIsAssignedAndTheAssignedTripsPageIsShown() throws Exception {
        SearchableSpinner route = waitForLists();
        // Without any choice made, the route spinner already has this route selected.
        assertEquals("Pune - Mumbai Port", route.getSelectedItem());
        fill("Suresh Jadhav", "5553000101", "CH-7001");
        activity.findViewById(R.id.ButtonSave).performClick();

        standIn.awaitCall("trip_assignment_V2", "invoice_no=CH-7001", "route_name=Pune - Mumbai Port",
                "vehicle_no=MH12AB1001", "vendor_name=Swift Cabs", "truck_type=Market");
        until("the answer", () -> "Trip assigned to MH12AB1001 on Pune - Mumbai Port".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save clears the driver name field.
        assertEquals("", text(R.id.eTextDriverName));

        WebView page = activity.findViewById(R.id.webView1);
        // After saving, the assigned trips' page loads the report address carrying clientid=DEMO.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/alertReports/GetALertReport/Reports?clientid=DEMO"));
    }

    @Test
    public void saveChecksTheFormInOrder() throws Exception {
        waitForLists();
        // An empty driver name is refused first, even with the other fields filled.
        fill("", "5553000102", "CH-7002");
        activity.findViewById(R.id.ButtonSave).performClick();
        assertEquals("Please Enter Driver Name", ShadowToast.getTextOfLatestToast());

        // 2 * 86400000L is two days in milliseconds, so the from-date, written as dd-MM-yyyy, is
        // the day before yesterday and fails the date check once the name check passes.
        fill("Suresh Jadhav", "5553000102", "CH-7002");
        ((TextView) activity.findViewById(R.id.etxt_fromdate)).setText(
                new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        activity.findViewById(R.id.ButtonSave).performClick();
        assertEquals("Start Date Time should be greater than yesterday Date Time", ShadowToast.getTextOfLatestToast());
        // Neither refused save leaves a recorded call that mentions CH-7002.
        assertFalse(standIn.calls().toString().contains("CH-7002"));
    }

    @Test
    public void aChallanIsAssignedOnce() throws Exception {
        // After the lists load, the vehicle at index 2 is chosen before the first save.
        waitForLists();
        ((SearchableSpinner) activity.findViewById(R.id.spinnerRtoNo)).setSelection(2);
        fill("Suresh Jadhav", "5553000103", "CH-7003");
        activity.findViewById(R.id.ButtonSave).performClick();
        until("the first answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Trip assigned"));

        fill("Mahesh Patil", "5553000104", "CH-7003");
        activity.findViewById(R.id.ButtonSave).performClick();
        // The same challan a second time is refused, and the form keeps the new driver name
        // instead of clearing it.
        until("the refusal", () -> "Challan No CH-7003 is already assigned".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mahesh Patil", text(R.id.eTextDriverName));
    }

    private SearchableSpinner waitForLists() throws InterruptedException {
        SearchableSpinner route = activity.findViewById(R.id.spinnerRouteName);
        until("the route, vehicle and vendor lists", () -> route.getAdapter() != null
                && ((SearchableSpinner) activity.findViewById(R.id.spinnerVendor)).getAdapter() != null);
        return route;
    }

    private void fill(String driver, String mobile, String challan) {
        ((EditText) activity.findViewById(R.id.eTextDriverName)).setText(driver);
        ((EditText) activity.findViewById(R.id.eTextDriverMobileNo)).setText(mobile);
        ((EditText) activity.findViewById(R.id.eTextChalanNo)).setText(challan);
        ((EditText) activity.findViewById(R.id.eTextQuantity)).setText("12");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
