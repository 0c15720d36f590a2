/*
 * Tests the school trip summary. Each test logs in, hosts SchoolSummaryFragments and waits for the
 * summary ListView to get an adapter. The row helper builds a row through getView and joins its
 * name and count. A PICKUP header sits at position 0 and a DROP header at position 4, each
 * followed by its counts. Tapping a count row records a SchoolSummaryDetails call and opens
 * TripSummaryDetails, while header taps open nothing.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

@RunWith(RobolectricTestRunner.class)
public class SchoolSummaryFragmentsTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * The application context is used for login, so each test signs in the same way.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // The extra last argument is passed to LoggedIn.as along with the account and service.
        LoggedIn.as(context, "5551000101", "DEMO", "http://203.0.113.11:7000/Service.asmx", "school_trip_summary");
    }

    /** The summary rows, once the list has them: title, then count. */
    private static ListView summary(AppCompatActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listViewSummaryName);
        Await.until("the summary", () -> list.getAdapter() != null);
        return list;
    }

    private static String row(ListView list, int position) {
        // getView with a null convertView builds a new row, so no layout pass is needed to read
        // it.
        View row = list.getAdapter().getView(position, null, list);
        // A header row has no count, so its joined text ends with a space, as in "PICKUP ".
        return ((TextView) row.findViewById(R.id.textName)).getText() + " " + ((TextView) row.findViewById(R.id.textCount)).getText();
    }

    @Test
    public void todaysTripsAreSummedUpAndARowOpensItsVehiclesWithTheirCrew() throws Exception {
        AppCompatActivity activity = FleetScreens.host(new SchoolSummaryFragments());
        ListView list = summary(activity);
        // Eight rows, with headers at 0 and 4, so each header leads the three rows that follow it.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("PICKUP ", row(list, 0));
        assertEquals("Total Trips 4", row(list, 1));
        assertEquals("Started 1", row(list, 2));
        assertEquals("DROP ", row(list, 4));
        assertEquals("Total Trips 2", row(list, 5));

        list.getAdapter().getView(2, null, list).performClick();
        // The position is counted inside the group: row 2 under PICKUP is sent as pord=P, idx=2.
        standIn.awaitCall("SchoolSummaryDetails", "pord=P", "idx=2");
        // The details screen starts only after the answer arrives, so the wait comes before taking
        // the intent.
        Await.until("the details", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(TripSummaryDetails.class, details).setup().get();
        ListView vehicles = screen.findViewById(R.id.listViewSummaryDetails);
        assertEquals(1, vehicles.getAdapter().getCount());
        View vehicle = vehicles.getAdapter().getView(0, null, vehicles);
        assertEquals("MH12AB1001", ((TextView) vehicle.findViewById(R.id.textRto)).getText().toString());
        assertEquals("Driver Name:Mahesh Pawar", ((TextView) vehicle.findViewById(R.id.textDriverName)).getText().toString());
        assertEquals("Conductor Name:Sunita Jadhav", ((TextView) vehicle.findViewById(R.id.textConductorName)).getText().toString());
    }

    @Test
    public void aRowWithoutTripsGetsTheServersAnswerAndHeadersOpenNothing() throws Exception {
        AppCompatActivity activity = FleetScreens.host(new SchoolSummaryFragments());
        ListView list = summary(activity);
        // Row 0 is a header and must send nothing; row 6 is two rows below the DROP header at 4,
        // so it is sent as idx=2.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(6, null, list).performClick();
        standIn.awaitCall("SchoolSummaryDetails", "pord=D", "idx=2");
        // The server answers this row with no trips, so the screen shows an alert instead of a
        // details screen.
        assertEquals("No trip in this summary", Await.alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
