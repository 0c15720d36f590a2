/*
 * Signs a service handset in from the launcher, opens the first vehicle's detail screen and
 * follows its firmware button to the firmware screen. There it checks the version line and the
 * three events, latest first. A second test signs in a different login directly and checks that
 * the detail screen hides the firmware button.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.FleetStart;
import com.belbevik.testsupport.Handset;
import com.belbevik.testsupport.StandIn;
import com.belbevik.testsupport.VehicleScreens;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's firmware and its supply and ignition events, for a service login of RILVFS. */
@RunWith(RobolectricTestRunner.class)
public class FirmfareVersionActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Test
    public void showsTheFirmwareAndTheLatestEventsFirst() throws Exception {
        // a service handset of RILVFS from the launcher: its vehicle list, a vehicle's details
        Handset handset = new Handset(line -> { });
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000110", "VFS", "RILVFS", "VFS", "vfs@123");
        ListView vehicles = main.findViewById(R.id.vehicle_list_view);
        // The count must exceed the footer count because the ListView's adapter counts footer
        // views too; only then is there a vehicle row at position 0.
        handset.until("the vehicle list", () -> vehicles.getAdapter() != null
                && vehicles.getAdapter().getCount() > vehicles.getFooterViewsCount());
        // The row is built from the adapter and clicked directly, without being laid out in the
        // list.
        vehicles.getAdapter().getView(0, null, vehicles).performClick();
        View firmware = handset.await(SingleVehicleDetailOnMap.class).findViewById(R.id.viewFirmwareVersion);
        assertEquals(View.VISIBLE, firmware.getVisibility());
        firmware.performClick();
        FirmfareVersionActivity screen = handset.await(FirmfareVersionActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvEvents);
        Await.until("the events", () -> list.getChildCount() > 0);

        assertEquals("Firmware FMB125 03.28.04", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        View latest = list.getChildAt(0);
        // The event name continues after the opening parenthesis, so only its start is compared.
        assertTrue(text(latest, R.id.tvName).startsWith("IGNITION ON ("));
        assertEquals("ON", text(latest, R.id.tvStatus));
        assertEquals("Sanpada Truck Terminal, Navi Mumbai", text(latest, R.id.tvAddress));
    }

    @Test
    public void otherLoginsHaveNoFirmwareEntry() throws Exception {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        // company_credential is set to demo on top of the sign-in, and with it the detail screen
        // keeps the firmware button GONE.
        Fleet.set("company_credential", "demo");
        SingleVehicleDetailOnMap detail = VehicleScreens.detail(standIn, "1101");

        assertEquals(View.GONE, detail.findViewById(R.id.viewFirmwareVersion).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
