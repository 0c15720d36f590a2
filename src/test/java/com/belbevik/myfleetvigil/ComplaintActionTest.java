/*
 * Robolectric tests for ComplaintActionTest's screen, ComplaintActionActivity, opened with a
 * complaint id and a pending status in its intent. open() signs in through CmcSession, builds the
 * activity and waits for the status spinner to fill. The first test then checks that a submitted
 * remark reaches standIn as an UpdateComplaintStatus call with the chosen status and that the
 * screen finishes. The second checks that an empty remark is refused with a toast, sends no call
 * and leaves the screen open.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belbevik.testsupport.CmcSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A complaint acted on: a remark posted with its new status (opened from the complaint's details). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintActionTest {

    /**
     * As a class rule, standIn spans every test in the class, so a test compares call counts taken
     * before and after a step rather than expecting an empty list.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private ComplaintActionActivity activity;
    private Spinner status;

    @Before
    public void open() throws Exception {
        // Signing in comes before the activity is built, so the session is in place when the
        // screen starts.
        CmcSession.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActionActivity.class);
        intent.putExtra("source_id", "CMP3003");
        intent.putExtra("pending_status", "OPEN");
        activity = Robolectric.buildActivity(ComplaintActionActivity.class, intent).setup().get();
        // The status spinner has the id spinner_zone, and its entries arrive after setup, so the
        // wait ensures there is something to select.
        status = activity.findViewById(R.id.spinner_zone);
        CmcSession.await(() -> status.getCount() > 0);
    }

    @Test
    public void postsTheRemarkWithTheChosenStatus() throws Exception {
        assertEquals("CMP3003", ((TextView) activity.findViewById(R.id.numberText)).getText().toString());
        // The pending_status extra, OPEN, is the preselected entry; setSelection(2) then picks the
        // third entry, which the posted call must carry as RESOLVED.
        assertEquals("OPEN", status.getSelectedItem().toString());
        status.setSelection(2);
        ((EditText) activity.findViewById(R.id.complaintEditText)).setText("Bin cleared and washed");
        activity.findViewById(R.id.btnSubmit).performClick();

        // awaitCall waits until one recorded call contains every given fragment: id, new status
        // and remark text.
        standIn.awaitCall("UpdateComplaintStatus", "complaint_id=CMP3003", "complaint_status=RESOLVED",
                "complaint_remarks=Bin cleared and washed");
        // The toast is read only after the activity is finishing, so it is the one from the
        // successful post.
        CmcSession.await(activity::isFinishing);
        assertEquals("Complaint C1003 is now RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyRemarkIsNotSent() throws Exception {
        int calls = standIn.calls().size();
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Remark Text", ShadowToast.getTextOfLatestToast());
        // The pause gives any background request time to reach standIn before the count is
        // compared; without it, a late call could slip past the check.
        Thread.sleep(300);
        assertEquals(calls, standIn.calls().size());
        assertFalse(activity.isFinishing());
    }
}
