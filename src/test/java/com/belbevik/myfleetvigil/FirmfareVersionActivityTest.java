package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A device's firmware and its supply and ignition events, for a service login of RILVFS. */
@RunWith(RobolectricTestRunner.class)
public class FirmfareVersionActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
    }

    @Test
    public void showsTheFirmwareAndTheLatestEventsFirst() throws Exception {
        Fleet.set("company_credential", "RILVFS");
        Fleet.set("role", "SERVICE");
        Intent intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1101"), R.id.viewFirmwareVersion);
        FirmfareVersionActivity screen = Robolectric.buildActivity(FirmfareVersionActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvEvents);
        Await.until("the events", () -> list.getChildCount() > 0);

        assertEquals("Firmware FMB920 03.27.07", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        View latest = list.getChildAt(0);
        assertTrue(text(latest, R.id.tvName).startsWith("IGNITION ON ("));
        assertEquals("ON", text(latest, R.id.tvStatus));
        assertEquals("Swargate Depot, Pune", text(latest, R.id.tvAddress));
    }

    @Test
    public void otherLoginsHaveNoFirmwareEntry() throws Exception {
        Fleet.set("company_credential", "demo");
        SingleVehicleDetailOnMap detail = VehicleScreens.detail(standIn, "1101");

        assertEquals(View.GONE, detail.findViewById(R.id.viewFirmwareVersion).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
