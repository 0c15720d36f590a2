/*
 * Tests the EBL dashboard fragment ADANI_DASHBOARD hosted in an activity. openDashboard signs in
 * as EBL on mobile data and waits until the entered tile shows its count. Each tile's text is a
 * count and a status on two lines. A tile with vehicles starts RILVehicleList with its status as
 * listType; a tile with zero shows a "No Vehicles" alert and starts nothing.
 */
package com.belbevik.myfleetvigil.EBL;

import static com.belbevik.testsupport.Await.until;
import static com.belbevik.testsupport.FleetScreens.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.RILVehicleList;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The EBL dashboard (drawer "Dashboard  "): the vehicles counted by status, a tile opening
    RILVehicleList for its status. */
@RunWith(RobolectricTestRunner.class)
public class EblDashboardTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private AppCompatActivity main;

    @Before
    public void openDashboard() throws Exception {
        Fleet.signIn("EBL", "http://203.0.113.25:7000/Service.asmx", "5551000107");
        Fleet.onMobileData();
        main = host(new ADANI_DASHBOARD());
        // The counts arrive asynchronously; waiting for one tile means the others are filled as
        // well.
        until("the counts", () -> "2\nENTERED".equals(text(R.id.tv_entered)));
    }

    @Test
    public void aStatusTileOpensTheVehiclesOfThatStatus() throws Exception {
        assertEquals("1\nINSIDE", text(R.id.tv_inside));
        assertEquals("1\nTRACKED", text(R.id.tv_d4));
        // LL_D11 stays hidden with this data.
        assertEquals(View.GONE, main.findViewById(R.id.LL_D11).getVisibility());
        // The counts come from a GetDataList_V2 call for this client and dashboard type.
        standIn.awaitCall("GetDataList_V2", "data_type=DASHBOARD-ADANI", "client_id=EBL");

        main.findViewById(R.id.LL_D4).performClick();
        // The started intent is captured rather than launched, then built into the list activity
        // by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("TRACKED", opened.getStringExtra("listType"));
        RILVehicleList list = Robolectric.buildActivity(RILVehicleList.class, opened).setup().get();
        RecyclerView vehicles = list.findViewById(R.id.listFreeVehicle);
        // One row, matching the TRACKED count of 1.
        until("the tracked vehicles", () -> vehicles.getChildCount() == 1);
        assertEquals("GJ12MN8101", ((TextView) vehicles.getChildAt(0).findViewById(R.id.setVehicleRto)).getText().toString());
    }

    @Test
    public void aTileWithoutVehiclesSaysSoInsteadOfOpeningTheList() {
        assertEquals("0\nAT_CONSUMER", text(R.id.tv_d10));
        main.findViewById(R.id.LL_D10).performClick();
        assertEquals("No Vehicles", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No intent was started for the empty tile.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Reads a TextView's text on the hosted dashboard by id.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
