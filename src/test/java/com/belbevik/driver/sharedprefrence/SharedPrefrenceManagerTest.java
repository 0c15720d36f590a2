/*
 * Checks the read and write round trip of SharedPrefrenceManager, and that it and the fleet
 * package's manager of the same name store values apart. A missing key returns the caller's
 * default. A stored value comes back until it is set to null. The same key written through both
 * managers reads back two different values.
 */
package com.belbevik.driver.sharedprefrence;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefrenceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();

    @Test
    public void missingKeyGivesTheDefaultAndAStoredValueComesBackUntilNulled() {
        String key = SharedPrefrenceManager.MOBILE_NUMBER_PREFRENCE_KEY;
        assertEquals("", prefs.getSavedPrefrenceValue(app, "", key));

        prefs.setPrefrenceValue(app, "9800000001", key);
        assertEquals("9800000001", prefs.getSavedPrefrenceValue(app, "", key));

        prefs.setPrefrenceValue(app, null, key);
        // After null is stored, the read returns the default passed in, here "-", so null behaves
        // as no stored value.
        assertEquals("-", prefs.getSavedPrefrenceValue(app, "-", key));
    }

    @Test
    public void driverAndFleetKeepTheirValuesInSeparateFiles() {
        com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager fleet =
                com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager.getInstance();
        prefs.setPrefrenceValue(app, "driver-client", SharedPrefrenceManager.CLIENT_ID_PREFRENCE_KEY);
        fleet.setPrefrenceValue(app, "fleet-client", "client_id");

        // Reading with the literal "client_id" returns the driver value, so
        // CLIENT_ID_PREFRENCE_KEY is that same key and the two managers keep separate files.
        assertEquals("driver-client", prefs.getSavedPrefrenceValue(app, "", "client_id"));
        assertEquals("fleet-client", fleet.getSavedPrefrenceValue(app, "", "client_id"));
    }
}
