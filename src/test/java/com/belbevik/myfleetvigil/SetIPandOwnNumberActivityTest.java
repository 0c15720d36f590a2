/*
 * Drives the device-settings screen of one vehicle under Robolectric. signIn builds the intent by
 * tapping the settings entry on the vehicle's detail screen, and open starts a fresh activity from
 * that intent for each check. Each test first waits for the IP field to fill, because the current
 * settings arrive after setup returns. It then edits fields and clicks a set button, reading the
 * outcome from an alert or a toast.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** The server address, APN and SIM number of a vehicle's device, opened from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SetIPandOwnNumberActivityTest {

    /**
     * JUnit needs a class rule field to be public and static, so this one standIn is shared by
     * every test in the class.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * Built in signIn before each test and reused by open, so both screens opened in one test get
     * the same vehicle extras.
     */
    private Intent intent;

    @Before
    public void signIn() throws Exception {
        Fleet.onMobileData();
        Fleet.signIn("DEMO", "http://203.0.113.11:7000/Service.asmx", "5551000101");
        Fleet.set("branch_new", "Pune");
        intent = VehicleScreens.tap(VehicleScreens.detail(standIn, "1101"), R.id.viewSetIP_APN);
    }

    @Test
    public void showsTheDevicesSettingsAndSetsNewOnes() throws Exception {
        SetIPandOwnNumberActivity screen = open();
        Await.until("the device's settings", () -> field(screen, R.id.etIP).getText().length() > 0);
        assertEquals("203.0.113.50", field(screen, R.id.etIP).getText().toString());
        assertEquals("airtelgprs.com", field(screen, R.id.etApn).getText().toString());

        field(screen, R.id.etIP).setText("198.51.100.7");
        field(screen, R.id.etPort).setText("6000");
        screen.findViewById(R.id.btnSetIP).performClick();
        assertEquals("IP 198.51.100.7:6000 and own number 5553000101 set on MH12AB1001", Await.alert());

        // A second, newly built activity must show the IP and port just set, so the values have to
        // outlive the first screen rather than sit only in its fields.
        SetIPandOwnNumberActivity again = open();
        Await.until("the device's settings", () -> field(again, R.id.etIP).getText().length() > 0);
        assertEquals("198.51.100.7", field(again, R.id.etIP).getText().toString());
        assertEquals("6000", field(again, R.id.etPort).getText().toString());
    }

    @Test
    public void refusesAnEmptyApnAndAPortOutOfRange() throws Exception {
        SetIPandOwnNumberActivity screen = open();
        Await.until("the device's settings", () -> field(screen, R.id.etIP).getText().length() > 0);
        field(screen, R.id.etApn).setText("");
        screen.findViewById(R.id.btnSetApn).performClick();
        assertEquals("Please enter APN", ShadowToast.getTextOfLatestToast());

        // 70000 is above 65535, the largest TCP port number. This refusal comes as an alert,
        // unlike the empty APN's toast.
        field(screen, R.id.etPort).setText("70000");
        screen.findViewById(R.id.btnSetIP).performClick();
        assertEquals("Invalid port 70000", Await.alert());
    }

    private SetIPandOwnNumberActivity open() {
        return Robolectric.buildActivity(SetIPandOwnNumberActivity.class, intent).setup().get();
    }

    private static EditText field(SetIPandOwnNumberActivity screen, int id) {
        return screen.findViewById(id);
    }
}
