/*
 * Opens the RIL vehicle list with a listType extra after a RIL login. It checks the title, the
 * count, the first row, the toast and the availability call it sends. Each test calls
 * FleetLogin.ril before open, because the screen loads its list as soon as setup runs.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.FleetLogin;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RILVehicleListTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * listType is the only extra. setup takes the activity through create, start and resume, so
     * the load has started by the time it returns.
     */
    private RILVehicleList open(String listType) {
        Intent intent = new Intent(context, RILVehicleList.class).putExtra("listType", listType);
        return Robolectric.buildActivity(RILVehicleList.class, intent).setup().get();
    }

    @Test
    public void listsTheVehiclesOfTheTappedStatus() throws Exception {
        FleetLogin.ril(context);
        RILVehicleList screen = open("tracked");
        TextView count = screen.findViewById(R.id.count);
        // A count of "Total\n1" shows that the list has loaded, and rows are read only after it.
        Await.until("the list", () -> count.getText().toString().equals("Total\n1"));

        RecyclerView list = screen.findViewById(R.id.listFreeVehicle);
        TextView rto = list.getChildAt(0).findViewById(R.id.setVehicleRto);
        TextView vendor = list.getChildAt(0).findViewById(R.id.setVendor);
        // getChildAt(0) is the first row that was laid out, which here is the only vehicle.
        assertEquals("MH04GH6101", rto.getText().toString());
        assertEquals("Western Carriers", vendor.getText().toString());
        assertEquals("1 vehicle(s) tracked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterLabelsAreTitledAndSentAsTheServersStatus() throws Exception {
        FleetLogin.ril(context);
        RILVehicleList screen = open("At Terminal");
        // The label "At Terminal" is shown as the title, but the call sends list_type=Operational,
        // so the shown label and the server's status differ.
        assertEquals("At Terminal", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        standIn.awaitCall("get_vehicle_availability_V4", "list_type=Operational", "client_id=RIL");
    }

    @Test
    public void searchSendsTheVehicleNumberAndShowsTheServersAnswer() throws Exception {
        FleetLogin.ril(context);
        RILVehicleList screen = open("Not_Tracked");
        TextView count = screen.findViewById(R.id.count);
        Await.until("the list", () -> count.getText().toString().equals("Total\n1"));

        ((EditText) screen.findViewById(R.id.eRtoTpmName)).setText("6101");
        screen.findViewById(R.id.searchbtn).performClick();
        // The search sends the typed text as rto_search_text, and it keeps the list type, which
        // goes out unchanged as Not_Tracked.
        standIn.awaitCall("get_vehicle_availability_V4", "rto_search_text=6101", "list_type=Not_Tracked");
        Await.until("the answer", () -> "No vehicle found for Not_Tracked".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no hits shows a toast that names the list type and leaves the count at 1,
        // so the earlier list stays.
        assertEquals("Total\n1", count.getText().toString());
    }
}
