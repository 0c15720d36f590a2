/*
 * Tests SharedPrefrenceManager's two stores side by side. The plain getter and setter work on one
 * preferences file, while the "Fragment" getters read the app's default preferences. A key written
 * in one store is invisible from the other. The tests also check a string-set round trip, and
 * SharedPrefUtils, which keeps a value encrypted in default preferences using a key from
 * FakeAndroidKeyStore and decrypts it on get.
 */
package com.belbevik.myfleetvigil.sharedprefrence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefrenceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns a shared manager, so the tests rely on Robolectric giving each test a
     * fresh application with empty preferences.
     */
    private final SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();

    @Test
    public void privateFileAndDefaultPreferencesDoNotSeeEachOthersKeys() {
        // Before any write, the supplied default "-" comes back.
        assertEquals("-", prefs.getSavedPrefrenceValue(app, "-", SharedPrefrenceManager.CLIENT_ID));
        prefs.setPrefrenceValue(app, "acme", SharedPrefrenceManager.CLIENT_ID);
        assertEquals("acme", prefs.getSavedPrefrenceValue(app, "-", SharedPrefrenceManager.CLIENT_ID));
        assertEquals("-", prefs.getSavedPrefrenceFragmentValue(app, "-", SharedPrefrenceManager.CLIENT_ID));

        // commit() writes synchronously, so the reads below see the values at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("map_type", "2").putBoolean("show_traffic", true).commit();
        assertEquals("2", prefs.getSavedPrefrenceFragmentValue(app, "1", "map_type"));
        assertTrue(prefs.getSavedPrefrenceFragmentBooleanValue(app, false, "show_traffic"));
        // A missing boolean key returns the supplied default, false.
        assertFalse(prefs.getSavedPrefrenceFragmentBooleanValue(app, false, "missing"));
        // Same key, other store: the private-file getter does not see "map_type" and returns the
        // default "1".
        assertEquals("1", prefs.getSavedPrefrenceValue(app, "1", "map_type"));
    }

    @Test
    public void storedStringSetComesBackAndAMissingOneIsNull() {
        // Unlike the string getters, a missing set returns null rather than the default passed in.
        assertNull(prefs.getArraySavedPrefrenceValue(app, new HashSet<>(), SharedPrefrenceManager.VENDOR_LIST));
        prefs.setArrayPrefrenceValue(app, Set.of("Metro", "City"), SharedPrefrenceManager.VENDOR_LIST);
        assertEquals(Set.of("Metro", "City"),
                prefs.getArraySavedPrefrenceValue(app, new HashSet<>(), SharedPrefrenceManager.VENDOR_LIST));
    }

    @Test
    public void encryptedValueIsKeptAsCiphertextInDefaultPreferencesAndDecryptedOnRead() {
        // Installed before the first SharedPrefUtils call, which needs the "AndroidKeyStore"
        // provider. The finally block removes the provider and its keys even if an assertion
        // fails.
        FakeAndroidKeyStore.install();
        try {
            assertEquals("-", SharedPrefUtils.get(app, SharedPrefrenceManager.PP_KS, "-"));

            SharedPrefUtils.put(app, SharedPrefrenceManager.PP_KS, "s3cret");
            // Reading default preferences directly shows what was stored: something other than the
            // default that does not contain the plaintext.
            String stored = prefs.getSavedPrefrenceFragmentValue(app, "-", SharedPrefrenceManager.PP_KS);
            assertNotEquals("-", stored);
            assertFalse(stored.contains("s3cret"));
            assertEquals("s3cret", SharedPrefUtils.get(app, SharedPrefrenceManager.PP_KS, "-"));
            // The value lives only in default preferences, so the private-file getter still finds
            // nothing.
            assertEquals("-", prefs.getSavedPrefrenceValue(app, "-", SharedPrefrenceManager.PP_KS));

            // Putting null clears the value, so get falls back to the default again.
            SharedPrefUtils.put(app, SharedPrefrenceManager.PP_KS, null);
            assertEquals("-", SharedPrefUtils.get(app, SharedPrefrenceManager.PP_KS, "-"));
        } finally {
            FakeAndroidKeyStore.uninstall();
        }
    }
}
