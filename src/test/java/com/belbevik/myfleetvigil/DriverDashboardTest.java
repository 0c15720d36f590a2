/*
 * Tests DriverDashboardFragment after a CmcSession login. The first card shows the day's driver
 * totals. Tapping the leave count starts DriverDashboard_Activtiy_List with DRIVER_ATTENDANCE set
 * to ON_LEAVE, and that list shows one driver with a leave reason. A second test checks that a
 * date range ending before it starts hides the list and shows noData.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.CmcSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawer "Driver Dashboard": the day's driver attendance, and the drivers of one count. */
@RunWith(RobolectricTestRunner.class)
public class DriverDashboardTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void login() {
        CmcSession.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void todaysCountsOpenTheDriversOnLeave() throws Exception {
        AppCompatActivity host = FleetScreens.host(new DriverDashboardFragment());
        RecyclerView list = host.findViewById(R.id.recycleList);
        // The card list fills after the fragment's request answers, so the test waits for a first
        // child before reading it.
        CmcSession.await(() -> list.getChildCount() > 0);
        View day = list.getChildAt(0);
        // Total 3 = 2 present + 1 on leave, so no driver is absent.
        assertEquals("TOTAL DRIVERS - 3", ((TextView) day.findViewById(R.id.tvTotalDriver)).getText().toString());
        assertEquals("2", ((TextView) day.findViewById(R.id.tvPresent)).getText().toString());
        assertEquals("1", ((TextView) day.findViewById(R.id.tvLeave)).getText().toString());

        day.findViewById(R.id.lvAbsent).performClick();
        // Tapping the absent tile starts no activity, matching the absent count of zero.
        assertNull(shadowOf(host).getNextStartedActivity());
        day.findViewById(R.id.lvLeave).performClick();
        // getNextStartedActivity takes the intent the leave tap started, and it is then used to
        // build the list screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("ON_LEAVE", intent.getStringExtra("DRIVER_ATTENDANCE"));

        DriverDashboard_Activtiy_List drivers = Robolectric.buildActivity(DriverDashboard_Activtiy_List.class, intent).setup().get();
        RecyclerView rows = drivers.findViewById(R.id.recyclerview);
        CmcSession.await(() -> rows.getChildCount() > 0);
        // One row, matching the leave count of 1 on the card.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Karthik Raja", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDriverName)).getText().toString());
        assertEquals("Fever", ((TextView) rows.getChildAt(0).findViewById(R.id.tvLeaveReason)).getText().toString());
    }

    @Test
    public void aRangeEndingBeforeItStartsShowsNoData() throws Exception {
        AppCompatActivity host = FleetScreens.host(new DriverDashboardFragment());
        CmcSession.await(() -> ((RecyclerView) host.findViewById(R.id.recycleList)).getChildCount() > 0);
        ((TextView) host.findViewById(R.id.etFromDate)).setText("10-Jan-2026");
        ((TextView) host.findViewById(R.id.etToDate)).setText("01-Jan-2026");
        host.findViewById(R.id.btSearch).performClick();
        // noData becomes visible once the search answers, and the list is set to GONE.
        CmcSession.await(() -> host.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.recycleList).getVisibility());
    }
}
