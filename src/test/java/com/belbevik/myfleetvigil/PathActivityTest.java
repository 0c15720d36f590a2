/*
 * Opens PathActivity for a complaint's source id, signed in on mobile data, and checks the remark
 * history it fetches into its RecyclerView. One complaint has three remarks, read through
 * APPathAdapter's list1 and through the first bound row. The other complaint has none, and the
 * screen leaves the adapter unset once its progress dialog closes.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.APPathAdapter;
import com.belbevik.myfleetvigil.model.ComplaintHistoryModel;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A complaint's remark history, opened with the complaint's source id as ComplaintDetailsActivity does. */
@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        // Runs before each test, so every history request carries this client and mobile number.
        Fleet.onMobileData();
        Fleet.signIn("CMC", "http://203.0.113.12:7070/Service1.asmx", "5551000103");
    }

    @Test
    public void showsTheRemarksOfTheComplaint() throws Exception {
        RecyclerView list = open("CMP3001").findViewById(R.id.w_listView);
        // The adapter is set only when the answer arrives, so its appearance marks the load as
        // done.
        Await.until("the history", () -> list.getAdapter() != null);

        List<ComplaintHistoryModel> rows = ((APPathAdapter) list.getAdapter()).list1;
        assertEquals(3, rows.size());
        assertEquals("Lakshmi Narayanan", rows.get(0).getEmp_name());
        assertEquals("Complaint registered: bin not cleared at Tondiarpet market", rows.get(0).getRemark());
        assertEquals("02 Dec 2026 01:20 PM", rows.get(2).getRemark_time());
        // Checks the bound view as well as the model, so the adapter's binding is covered too.
        assertEquals("Complaint registered: bin not cleared at Tondiarpet market",
                ((TextView) list.getChildAt(0).findViewById(R.id.rout_remark)).getText().toString());
    }

    @Test
    public void aComplaintWithoutHistoryLeavesTheListEmpty() throws Exception {
        RecyclerView list = open("CMP9999").findViewById(R.id.w_listView);
        // The source id travels as vendor_id on the GET COMPLAINT HISTORY request.
        standIn.awaitCall("GetDataList_V2", "data_type=GET COMPLAINT HISTORY", "vendor_id=CMP9999");
        // The closed progress dialog is the only sign that the empty answer has been handled.
        Await.until("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());

        assertNull(list.getAdapter());
    }

    private PathActivity open(String sourceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathActivity.class);
        // PathActivity takes the complaint from the source_id extra.
        intent.putExtra("source_id", sourceId);
        return Robolectric.buildActivity(PathActivity.class, intent).setup().get();
    }
}
