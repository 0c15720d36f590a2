/*
 * Drives the filter screen for logins with different feature flags. With the hierarchy flags on,
 * the zone, area, depot, vehicle type and vendor lists load from one call. Each choice narrows the
 * lists below it, is saved to the default preferences and sets RESULT_OK. Without those flags, the
 * screen stores today's routes and vehicle types as ';'-joined strings and shows no zone list. The
 * other tests check that an unknown number gets the server's answer as a toast and that the logout
 * reset clears a chosen vendor.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.PreferenceTaps;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    private static ListPreference list(Activity activity, int key) {
        // The fragment is looked up again on every call because choosing a value puts a new copy
        // in frame_container; a reference kept from before would still show the old lists.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
        return (ListPreference) fragment.findPreference(activity.getString(key));
    }

    private static String[] entries(Activity activity, int key) {
        CharSequence[] entries = list(activity, key).getEntries();
        // Entries come back as CharSequence, so they are turned into Strings for
        // assertArrayEquals.
        return Arrays.stream(entries).map(CharSequence::toString).toArray(String[]::new);
    }

    @Test
    public void aChosenZoneAndAreaNarrowTheLowerListsAndAreKeptForTheScreenThatOpenedTheFilter() throws Exception {
        LoggedIn.as(context, "5551000109", "RIL", "http://203.0.113.23:7000/Service.asmx",
                "is_filter_on", "is_vehicle_type_filter_enable");
        Activity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        standIn.awaitCall("GetMyZoneWardVendorList", "client_id=RIL", "mobile_no=5551000109");
        // Two zone entries mark the first load; at that point the area list holds ALL plus the
        // three areas across both zones.
        Await.until("the zones", () -> entries(activity, R.string.zone_list_prefrence_key).length == 2);
        assertArrayEquals(new String[] {"ALL", "Mumbai", "Navi Mumbai", "Delhi"},
                entries(activity, R.string.area_list_prefrence_key));

        PreferenceTaps.choose((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container),
                context.getString(R.string.zone_list_prefrence_key), "West");


        // FragmentFilter puts a fresh copy of itself on the screen, which loads the lists again.
        Await.until("the areas of the zone", () -> entries(activity, R.string.area_list_prefrence_key).length == 3);
        assertArrayEquals(new String[] {"ALL", "Mumbai", "Navi Mumbai"},
                entries(activity, R.string.area_list_prefrence_key));
        assertArrayEquals(new String[] {"ALL", "Vashi Terminal", "Uran Depot"},
                entries(activity, R.string.depot_list_prefrence_key));
        assertArrayEquals(new String[] {"ALL", "Petroleum", "Retail"},
                entries(activity, R.string.vehicle_type_prefrence_key));
        assertArrayEquals(new String[] {"ALL", "Western Carriers"},
                entries(activity, R.string.vendor_name_prefrence_key));
        assertEquals("West", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.zone_list_prefrence_key), ""));
        // Choosing a zone also sets RESULT_OK, which the screen that opened the filter receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A picked area stays picked and narrows the depots.
        PreferenceTaps.choose((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container),
                context.getString(R.string.area_list_prefrence_key), "Navi Mumbai");
        // Picking Navi Mumbai cuts the depots from ALL plus two down to ALL plus one, and the area
        // list keeps Navi Mumbai as its value after the reload.
        Await.until("the depots of the area", () -> entries(activity, R.string.depot_list_prefrence_key).length == 2);
        assertEquals("Navi Mumbai", list(activity, R.string.area_list_prefrence_key).getValue());
        assertArrayEquals(new String[] {"ALL", "Uran Depot"}, entries(activity, R.string.depot_list_prefrence_key));
    }

    @Test
    public void withoutTheHierarchyFlagsTheScreenAsksForTodaysRoutesAndVehicleTypes() throws Exception {
        LoggedIn.as(context, "5551000103", "CMC", "http://203.0.113.12:7070/Service1.asmx",
                "trip_assignment", "is_vehicle_type_filter_enable");
        Activity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        String routes = context.getString(R.string.route_name_prefrence_key);
        String types = context.getString(R.string.vehicle_type_prefrence_key);
        Await.until("the route list", () -> !prefrence.getSavedPrefrenceValue(context, "", routes).isEmpty()
                && !prefrence.getSavedPrefrenceValue(context, "", types).isEmpty());
        // Each list is one string with entries joined by ';' and All first, so All;R-12 is All
        // plus one route.
        assertEquals("All;R-12", prefrence.getSavedPrefrenceValue(context, "", routes));
        assertEquals("All;CAR;COMPACTOR", prefrence.getSavedPrefrenceValue(context, "", types));
        // Without is_filter_on, the zone preference is not on the screen at all, so findPreference
        // gives null.
        assertNull(list(activity, R.string.zone_list_prefrence_key));
    }

    @Test
    public void aNumberTheServerDoesNotKnowGetsItsAnswerAsAToast() throws Exception {
        LoggedIn.as(context, "5559999999", "CMC", "http://203.0.113.12:7070/Service1.asmx", "trip_assignment");
        Robolectric.buildActivity(FilterActivity.class).setup();
        Await.until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's refusal text for the unregistered number.
        assertEquals("Mobile number 5559999999 is not registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenVendorLastsUntilLogout() throws Exception {
        LoggedIn.as(context, "5551000101", "DEMO", "http://203.0.113.11:7000/Service.asmx");
        // The vendor list is stored under vendors_list_3, in the same ';'-joined form, before the
        // screen opens, so the vendor preference has entries to choose from.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "All;Swift Cabs;City Movers", "vendors_list_3");
        ActivityController<FilterActivity> filter = Robolectric.buildActivity(FilterActivity.class).setup();
        Activity activity = filter.get();
        Await.until("the filter screen", () -> list(activity, R.string.vendor_name_prefrence_key) != null);
        String vendor = context.getString(R.string.vendor_name_prefrence_key);
        PreferenceTaps.choose((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container),
                vendor, "Swift Cabs");
        assertEquals("Swift Cabs", PreferenceManager.getDefaultSharedPreferences(context).getString(vendor, ""));

        // Back on the drawer, Logout.
        filter.pause().stop().destroy();
        // The reset must remove the vendor key, not just blank it, because getString returns the
        // null default only when the key is absent.
        Constant.resetLogoutFilter(context);
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString(vendor, null));
    }
}
