/*
 * Drives the POI screens under Robolectric. Each test starts signed in and hosts SMCPOI, whose
 * zone list leads to vehicles, then trips, then points, and each level is opened from the screen
 * before it. The other two tests change the from-date or the search text, press the report button
 * and wait for the asynchronous answer before checking the zone list. The StandIn rule is shared
 * by the whole class, and Screens.finishTasks runs after every test.
 */
package com.belbevik.myfleetvigil.SMCPOI;

import static com.belbevik.testsupport.Screens.idle;
import static com.belbevik.testsupport.Screens.open;
import static com.belbevik.testsupport.Screens.row;
import static com.belbevik.testsupport.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "POI Activity": the day's POI work by zone, then vehicle, trip and point (SMC's data). */
@RunWith(RobolectricTestRunner.class)
public class POIActivityTest {

    /**
     * A class rule is created once for the class, so every test here shares this StandIn and the
     * calls it records.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        // Runs before every test, so each screen is built on a signed-in session for the SMC
        // account.
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000102", "SMC", "http://203.0.113.21:7000/Service.asmx");
    }

    @After
    public void finishTasks() throws Exception {
        // JUnit runs @After methods even when a test fails, so the tasks are finished after every
        // test.
        Screens.finishTasks();
    }

    @Test
    public void zoneVehicleTripAndPointsOfToday() {
        AppCompatActivity main = FleetScreens.host(new SMCPOI());
        RecyclerView zones = main.findViewById(R.id.w_listView);
        // rows returns the text of each row; today's data gives two zones, and the first one has
        // one missed point.
        List<String> zoneRows = rows(zones);
        assertEquals(2, zoneRows.size());
        assertTrue(zoneRows.get(0), zoneRows.get(0).contains("Zone: Central Zone") && zoneRows.get(0).contains("Missed: 1"));

        // The tap goes to the cardview inside the row holder, and open then returns the
        // SMCPOI_Vehicles screen started from main.
        row(zones, 0).itemView.findViewById(R.id.cardview).performClick();
        SMCPOI_Vehicles vehicles = open(main, SMCPOI_Vehicles.class);
        RecyclerView vehicleList = vehicles.findViewById(R.id.listView);
        String vehicle = rows(vehicleList).get(0);
        assertTrue(vehicle, vehicle.contains("Vehicle No: GJ05AB2101") && vehicle.contains("Driver Name: Bharat Patel"));

        row(vehicleList, 0).itemView.findViewById(R.id.cardview).performClick();
        SMCPOI_Trips trips = open(vehicles, SMCPOI_Trips.class);
        RecyclerView tripList = trips.findViewById(R.id.listView);
        String trip = rows(tripList).get(0);
        assertTrue(trip, trip.contains("Trip No: T2001") && trip.contains("Total POI: 3"));

        row(tripList, 0).itemView.findViewById(R.id.cardview).performClick();
        // Each open takes the previous screen, so the chain main, vehicles, trips, points follows
        // the intent each tap started.
        SMCPOI_FINAL points = open(trips, SMCPOI_FINAL.class);
        List<String> pointRows = rows(points.findViewById(R.id.listView));
        assertEquals(3, pointRows.size());
        // Index 2 is the last of the trip's three points, and it is the missed one.
        assertTrue(pointRows.get(2), pointRows.get(2).contains("POI Name: Gopipura Chowk") && pointRows.get(2).contains("Status: MISSED"));
    }

    @Test
    public void anEarlierDayShowsThatDaysWork() throws Exception {
        AppCompatActivity main = FleetScreens.host(new SMCPOI());
        RecyclerView zones = main.findViewById(R.id.w_listView);
        // The rows are read and discarded first, so today's list is in place before the date is
        // changed.
        rows(zones);
        main.findViewById(R.id.etxt_fromdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls the month and year back as needed, so the first day of a month
        // becomes the last day of the month before.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, like the month argument of DatePickerDialog.updateDate, so
        // it is passed unchanged.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback write the date into the field before the report button reads
        // it.
        idle();
        main.findViewById(R.id.get_report).performClick();

        // The expected parameter formats the date as dd-MMM-yyyy with Locale.US, so the month is
        // an English abbreviation whatever the default locale is.
        standIn.awaitCall("POI-SUMMARY", "business_id=" + new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(yesterday.getTime()));
        // The drop from two zones to one is the sign that the list was reloaded for the earlier
        // day.
        Await.until("the screen's answer", () -> zones.getAdapter().getItemCount() == 1);
        String zone = rows(zones).get(0);
        assertTrue(zone, zone.contains("Zone: Central Zone") && zone.contains("Total Attended: 3") && zone.contains("Missed: 0"));
    }

    @Test
    public void aSearchThatMatchesNothingEmptiesTheList() throws Exception {
        AppCompatActivity main = FleetScreens.host(new SMCPOI());
        RecyclerView zones = main.findViewById(R.id.w_listView);
        rows(zones);
        ((EditText) main.findViewById(R.id.searchEditText)).setText("Nowhere");
        main.findViewById(R.id.get_report).performClick();
        // A search that matches nothing removes the adapter entirely instead of leaving an empty
        // one, and the screen reports it with a toast.
        Await.until("the screen's answer", () -> zones.getAdapter() == null);
        assertNull(zones.getAdapter());
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
    }
}
