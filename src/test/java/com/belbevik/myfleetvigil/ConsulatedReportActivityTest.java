/*
 * Tests the single vehicle summary screens reached from a vehicle's detail screen. signIn()
 * selects mobile data, signs in as DEMO and sets two summary flags to Y. Each test then taps a
 * layout on one vehicle's detail screen and builds the report activity from the intent that tap
 * produces. Vehicle 1101 gets an eight-line summary list; vehicle 1103 gets only an alert.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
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

/** The single vehicle summary reports opened from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsulatedReportActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        // Both flags are set before any screen in the test is built.
        Fleet.set("is_single_vehicle_summary", "Y");
        Fleet.set("is_new_sumaary_report_avail", "Y");
    }

    @Test
    public void summarisesTheVehiclesDay() throws Exception {
        // tap returns the intent that tapping layoutReport on vehicle 1101's detail screen would
        // start, so the report activity gets the same extras the app passes.
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1101"), R.id.layoutReport);
        ConsulatedReportActivity screen = Robolectric.buildActivity(ConsulatedReportActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.reportList);
        // The adapter is set only once the report's answer arrives, so the assertions below wait
        // for it.
        Await.until("the report", () -> list.getAdapter() != null);

        assertEquals("Single Vehicle Summary", ((TextView) screen.findViewById(R.id.reportName)).getText().toString());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Max Speed : 72 Km/h", list.getAdapter().getItem(2));
        assertEquals("Stoppages : 2", list.getAdapter().getItem(4));
        // Only the format of the distance line is fixed, one decimal place, as in "Distance : 12.3
        // Km"; the message argument shows the actual text if it fails.
        assertTrue((String) list.getAdapter().getItem(1), ((String) list.getAdapter().getItem(1)).matches("Distance : \\d+\\.\\d Km"));
    }

    @Test
    public void aVehicleThatReportedNothingTodayHasNoSummary() throws Exception {
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1103"), R.id.layoutnewReport);
        // Only setup is run here; the result is read from the latest alert, and only its opening
        // words are fixed.
        Robolectric.buildActivity(SingelVehicleReport.class, intent).setup();

        assertTrue(Await.alert().startsWith("No positions of MH12EF2002 on "));
    }
}
