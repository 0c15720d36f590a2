/*
 * Hosts SettingFragment, picks four list preferences through PreferenceTaps, then reads the
 * default shared preferences to check what each choice stored. The fragment is looked up by
 * container id in the platform fragment manager, since the settings are a framework
 * PreferenceFragment rather than a support one. Its arrival is awaited before any preference is
 * touched.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.PreferenceTaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theChosenIconsVendorAndOrderAreKeptWhereTheListsAndMapsReadThem() throws Exception {
        // Seeded before hosting, this semicolon-separated list holds the name that the vendor
        // choice picks further down.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "All;Swift Cabs;City Movers", "vendors_list_3");
        AppCompatActivity activity = FleetScreens.host(new SettingFragment());
        Await.until("the settings", () -> activity.getFragmentManager().findFragmentById(R.id.setting_container) != null);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);

        PreferenceTaps.choose(settings, context.getString(R.string.custom_icon_key), "Bus");
        PreferenceTaps.choose(settings, context.getString(R.string.custom_map_icon_key), "Red");
        PreferenceTaps.choose(settings, context.getString(R.string.vendor_name_prefrence_key), "City Movers");
        PreferenceTaps.choose(settings, context.getString(R.string.order_by_filter_name_prefrence_key), "Ascending");

        // The choices are read back from the default shared preferences file, under the same
        // string-resource keys the preferences were chosen by.
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored value need not match the shown entry: choosing "Bus" keeps ic_f_bus_map, and
        // "Red" on the map icon keeps ic_f_bus_map_red.
        assertEquals("ic_f_bus_map", saved.getString(context.getString(R.string.custom_icon_key), ""));
        assertEquals("ic_f_bus_map_red", saved.getString(context.getString(R.string.custom_map_icon_key), ""));
        assertEquals("City Movers", saved.getString(context.getString(R.string.vendor_name_prefrence_key), ""));
        assertEquals("Ascending", saved.getString(context.getString(R.string.order_by_filter_name_prefrence_key), ""));
        // getEntry maps the stored value back to its label, so the preference still shows "Bus".
        assertEquals("Bus", ((ListPreference) settings.findPreference(context.getString(R.string.custom_icon_key))).getEntry());
    }
}
