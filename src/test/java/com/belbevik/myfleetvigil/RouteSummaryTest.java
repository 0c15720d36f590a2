/*
 * Checks the route summary screens opened from the detail screen of a municipal vehicle, after a
 * CMC sign-in on mobile data. VehicleScreens builds the detail screen for a vehicle id and taps a
 * tile, and the resulting intent builds either the full or the completed summary. Each test reads
 * the RecyclerView rows, or the alert shown when the vehicle has no route.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The route summaries of a municipal vehicle, opened from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteSummaryTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("CMC", "http://203.0.113.12:7070/Service1.asmx", "5551000103");
    }

    @Test
    public void listsTheRoutesPointsWithWhereTheVehicleHasBeen() throws Exception {
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "3102"), R.id.viewRoute);
        RecyclerView list = Robolectric.buildActivity(Summary_RoutePlayBackActivity.class, intent).setup().get()
                .findViewById(R.id.rvRouteSummary);
        // Waits for both the adapter and a laid-out row, because the count and the row texts are
        // read next.
        Await.until("the route", () -> list.getAdapter() != null && list.getChildCount() > 0);

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("SEQ : - 1 (COVERED)", text(list.getChildAt(0), R.id.sequence));
        assertEquals("Point Name : - Tondiarpet Market", text(list.getChildAt(0), R.id.textpointName));
        assertEquals("Schedule IN Time : - 06:00", text(list.getChildAt(0), R.id.textViewSheduleInTime));
        // The actual OUT time varies, so it is matched by pattern as HH:MM followed by AM or PM.
        assertTrue(text(list.getChildAt(0), R.id.textViewAtaulOutTime).matches("Actual OUT Time : - \\d\\d:\\d\\d [AP]M"));
        // Scrolling and idling lay out the later rows. Position 2 is then found through its view
        // holder, because getChildAt only indexes laid-out views.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("SEQ : - 3 (PENDING)", text(third, R.id.sequence));
        // A pending point has no actual IN time yet, so it shows "-".
        assertEquals("Actual IN Time : - -", text(third, R.id.textViewAtaulInTime));
    }

    @Test
    public void theCompletedSummaryHasTheCoveredPointsOnly() throws Exception {
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "3102"), R.id.viewRouteCompleted);
        RecyclerView list = Robolectric.buildActivity(Summary_RoutePlayBackCompletedActivity.class, intent).setup().get()
                .findViewById(R.id.rvRouteSummary);
        Await.until("the route", () -> list.getChildCount() > 0);

        // The completed summary holds 2 covered points, compared with 4 points on the full route.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SEQ : - 2 (COVERED)", text(list.getChildAt(1), R.id.sequence));
        standIn.awaitCall("get_misc_data", "data_type=COMPLETED ROUTE SUMMARY", "paramlist=3102");
    }

    @Test
    public void aVehicleWithoutRouteSaysSo() throws Exception {
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "3101"), R.id.viewRoute);
        Robolectric.buildActivity(Summary_RoutePlayBackActivity.class, intent).setup();

        // Vehicle 3101 has no route, so the screen shows an alert instead of a list.
        assertEquals("TN01AB1234 has no route", Await.alert());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
