/*
 * Tests the leave-approval list, hosted through FleetScreens.host after CmcSession.login. A
 * spinner filters the list by status. The first test approves a pending leave with a remark, sees
 * the pending list empty out, then switches the filter to find the decision among the approved
 * rows. The second test picks a decided leave and checks that it shows its approval block and that
 * tapping it opens no dialog.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drawer "Leave Approval": a driver's pending leave approved or rejected. */
@RunWith(RobolectricTestRunner.class)
public class LeaveApprovalTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void login() {
        CmcSession.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void approvingAPendingLeaveReloadsThePendingList() throws Exception {
        AppCompatActivity host = FleetScreens.host(new AttendanceFragment());
        RecyclerView list = host.findViewById(R.id.recycleList);
        // Rows arrive from an asynchronous fetch, so the test waits until the RecyclerView has
        // laid out at least one child.
        CmcSession.await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Senthil Murugan", ((TextView) row.findViewById(R.id.tvDRIVER_NAME)).getText().toString());
        // A pending row hides its approval block.
        assertEquals(View.GONE, row.findViewById(R.id.approvedLayout).getVisibility());

        row.findViewById(R.id.item_row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etRemark)).setText("Enjoy the function");
        dialog.findViewById(R.id.btnAttendance).performClick();

        // The call must carry the row's request id, the approval and the typed remark.
        standIn.awaitCall("CSWM_Leave_Approval", "ReqID=LR501", "ApprovalStatus=APPROVED", "Remarks=Enjoy the function");
        // Approving must both dismiss the dialog and reload the pending list, which is now empty.
        CmcSession.await(() -> !dialog.isShowing() && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.noData).getVisibility());

        Spinner status = host.findViewById(R.id.spinnerStatus);
        status.setSelection(1);
        // The spinner's selection callback is posted to the main looper, so it is idled before
        // waiting for the new rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Both an adapter count and a laid-out child are needed before getChildAt(0) can be read.
        CmcSession.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        assertEquals("Enjoy the function", ((TextView) list.getChildAt(0).findViewById(R.id.tvRemarks)).getText().toString());
        assertEquals("Lakshmi Narayanan", ((TextView) list.getChildAt(0).findViewById(R.id.tvAPPROVED_EMP_NAME)).getText().toString());
    }

    @Test
    public void decidedLeavesShowTheirApprovalAndOpenNoDialog() throws Exception {
        AppCompatActivity host = FleetScreens.host(new AttendanceFragment());
        RecyclerView list = host.findViewById(R.id.recycleList);
        CmcSession.await(() -> list.getAdapter() != null);
        ((Spinner) host.findViewById(R.id.spinnerStatus)).setSelection(2);
        // Exactly one decided row, both in the adapter and on screen.
        CmcSession.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Route short of drivers", ((TextView) row.findViewById(R.id.tvRemarks)).getText().toString());
        // A decided row shows its approval block.
        assertEquals(View.VISIBLE, row.findViewById(R.id.approvedLayout).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.item_row).performClick();
        // The latest dialog is unchanged after the tap, so decided rows open nothing.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
