/*
 * Hosts Main_Supervisor_Fragment in an activity through FleetScreens after logging in through
 * CmcSession, then works its tabbed pages. Tab 0 lists trips; tab 1 lists trips with absence
 * counts and opens View_Absent_activity. Each test selects a tab, accepts today's date in the date
 * dialog, and waits until the shift-time spinner is filled from the server and shows the expected
 * slot. It then presses Proceed and waits for the RecyclerView to fill. The StandIn rule answers
 * the server calls, and the third test checks that choosing drop changes the request's pkp_drop
 * parameter.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.supervisor_module.supervisor_activities.View_Absent_activity;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.CmcSession;
import com.belbevik.testsupport.StandIn;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drawer "Supervisor": a shift's trips and the employees who did not show up. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorTest {

    /**
     * All tests in the class share this rule; awaitCall searches the calls it has recorded.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private AppCompatActivity host;
    /**
     * Set by showTab and read by the tests and pickTodayAndSlot, so showTab must run before either
     * uses it.
     */
    private View page;

    @Before
    public void open() throws Exception {
        // Login runs before hosting so the fragment finds a session when it starts loading.
        CmcSession.login(RuntimeEnvironment.getApplication());
        host = FleetScreens.host(new Main_Supervisor_Fragment());
    }

    @Test
    public void tripStatusShowsTheTripsOfTodaysShift() throws Exception {
        showTab(0);
        pickTodayAndSlot("09:30");
        page.findViewById(R.id.btnProceed).performClick();
        RecyclerView list = page.findViewById(R.id.cardList);
        // The cards appear only after the server reply reaches the main thread, so the test polls
        // the child count instead of asserting at once.
        CmcSession.await(() -> list.getChildCount() > 0);
        assertEquals("Driver Name: Ravi Kumar", text(list.getChildAt(0), R.id.driverName));
        assertEquals("Trip Status : NOT STARTED", text(list.getChildAt(0), R.id.tripStatus));
    }

    @Test
    public void employeeStatusOpensTheNoShowsOfATrip() throws Exception {
        showTab(1);
        pickTodayAndSlot("09:30");
        page.findViewById(R.id.btnProceed).performClick();
        RecyclerView list = page.findViewById(R.id.cardList);
        CmcSession.await(() -> list.getChildCount() > 0);
        // In tab 1, each card shows how many employees of that trip were absent; here the first
        // trip has one.
        assertEquals("Absent Count: 1", text(list.getChildAt(0), R.id.absent));

        list.getChildAt(0).findViewById(R.id.view).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // View_Absent_activity itself from the same intent, which carries the trip id.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("T5001", intent.getStringExtra("Trip_id"));
        View_Absent_activity absent = Robolectric.buildActivity(View_Absent_activity.class, intent).setup().get();
        RecyclerView rows = absent.findViewById(R.id.cardList);
        CmcSession.await(() -> rows.getChildCount() > 0);
        assertEquals("Name: Vikram Singh", text(rows.getChildAt(0), R.id.eName));
        assertEquals("Status: NO SHOW", text(rows.getChildAt(0), R.id.status));
    }

    @Test
    public void aDropShiftOffersTheDropSlotsAndNoDateNoSlot() throws Exception {
        showTab(0);
        Spinner slots = page.findViewById(R.id.et_shift_time);
        CmcSession.await(() -> slots.getAdapter() != null);
        // With no date chosen, the slot spinner gets an adapter but no entries.
        assertEquals(0, slots.getCount());
        ((Spinner) page.findViewById(R.id.spinnerType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pickTodayAndSlot("18:30");
        // The slot request must have gone out with pkp_drop=B; that is why the offered slot is
        // 18:30 rather than the pickup 09:30.
        standIn.awaitCall("get_all_shift_timings", "pkp_drop=B");
    }

    private void showTab(int index) {
        // Selecting the tab and idling lets the ViewPager attach the page. The adapter's
        // instantiateItem then yields the fragment for that position, and the tests use its view.
        ViewPager pager = host.findViewById(R.id.viewpager);
        ((TabLayout) host.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Today from the date picker, then the slot the server offers for it. */
    private void pickTodayAndSlot(String slot) throws Exception {
        page.findViewById(R.id.et_shift_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Spinner slots = page.findViewById(R.id.et_shift_time);
        // Waits until the server's slots arrive and the wanted one is selected. By then, the date
        // field must have text.
        CmcSession.await(() -> slots.getCount() > 0 && slot.equals(slots.getSelectedItem().toString()));
        assertTrue(((TextView) page.findViewById(R.id.et_shift_date)).getText().length() > 0);
    }

    /**
     * Casts to TextView, so it fails if the id in that row is some other kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
