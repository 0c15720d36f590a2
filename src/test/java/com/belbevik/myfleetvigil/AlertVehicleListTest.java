package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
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
public class AlertVehicleListTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    private AlertVehicleList open(String listType) {
        Fleet.onMobileData();
        // As the Alerts tiles open it.
        Intent intent = new Intent(context, AlertVehicleList.class).putExtra("listType", listType);
        // setup() runs the activity through create, start and resume, so the first page request
        // starts while the screen is built.
        return Robolectric.buildActivity(AlertVehicleList.class, intent).setup().get();
    }

    private static ListView list(AlertVehicleList screen) {
        ListView list = screen.findViewById(R.id.vehicle_list_view_new);
        // populateItems lays out the list's rows; without it getChildAt has no children to return.
        shadowOf(list).populateItems();
        return list;
    }

    private static int rows(ListView list) {
        // The footer views are not data, so they are left out of the row count.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String cell(ListView list, int row, int id) {
        // The row index is a child index, so it only matches data positions while every row is
        // laid out on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheVehiclesOfTheAlertPageByPage() throws Exception {
        FleetLogin.demo(context);
        AlertVehicleList screen = open("Speed");
        TextView count = screen.findViewById(R.id.count);
        // The count view shows the label and the total on two lines, here "Total\n2".
        Await.until("the first page", () -> count.getText().toString().equals("Total\n2"));
        assertEquals("Speed", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        ListView list = list(screen);
        assertEquals(2, rows(list));
        // Newest first: the filters' default order is Descending.
        assertEquals("MH14CD5678", cell(list, 0, R.id.setVehicleRto));
        assertEquals("86 Kmph", cell(list, 0, R.id.setDate));
        assertEquals("Overspeed 86 Kmph, limit 80", cell(list, 0, R.id.setDesc));
        assertEquals("MH12AB1001", cell(list, 1, R.id.setVehicleRto));

        // All rows fit, so the list asks for the next page; an empty one ends the paging.
        Await.until("the second page", () -> String.join("\n", standIn.calls()).contains("record_slot=2"));
        // About one second of idling (50 passes of 20 ms) gives a third page request time to
        // appear before its absence is asserted.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The calls are joined into one text so a single contains check searches every recorded
        // request.
        assertFalse(String.join("\n", standIn.calls()).contains("record_slot=3"));
    }

    @Test
    public void searchStartsAgainFromTheFirstPage() throws Exception {
        FleetLogin.demo(context);
        AlertVehicleList screen = open("Speed");
        TextView count = screen.findViewById(R.id.count);
        Await.until("the first page", () -> count.getText().toString().equals("Total\n2"));

        ((EditText) screen.findViewById(R.id.eRtoTpmName)).setText("MH14");
        screen.findViewById(R.id.searchbtn).performClick();
        Await.until("the search", () -> count.getText().toString().equals("Total\n1"));
        ListView list = list(screen);
        assertEquals(1, rows(list));
        assertEquals("MH14CD5678", cell(list, 0, R.id.setVehicleRto));
        standIn.awaitCall("get_vehicle_availability_V4", "record_slot=1", "rto_search_text=MH14");
    }

    @Test
    public void aRefusalIsShown() throws Exception {
        FleetLogin.demo(context);
        com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager.getInstance()
                .setPrefrenceValue(context, "NOBODY", "client_id");
        open("Speed");
        Await.until("the answer", () -> "Client NOBODY is not registered".equals(ShadowToast.getTextOfLatestToast()));
    }
}
