package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DeviceNetworks;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    /** What login saves for the handset's user; flags are set to "Y". */
    static void login(Context context, String mobile, String client, String server, String... flags) {
        DeviceNetworks.name(context);
        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        prefrence.setPrefrenceValue(context, mobile, "Mobile_number");
        prefrence.setPrefrenceValue(context, client, "client_id");
        prefrence.setPrefrenceValue(context, server, "server_ip_address");
        for (String flag : flags) {
            prefrence.setPrefrenceValue(context, "Y", flag);
        }
    }

    private static ListPreference list(Activity activity, int key) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
        return (ListPreference) fragment.findPreference(activity.getString(key));
    }

    private static String[] entries(Activity activity, int key) {
        CharSequence[] entries = list(activity, key).getEntries();
        return Arrays.stream(entries).map(CharSequence::toString).toArray(String[]::new);
    }

    /** Taps the list's row on the filter screen, then the entry in its dialog. */
    private static void choose(Activity activity, int key, String entry) {
        Preference preference = list(activity, key);
        ListView rows = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container)).getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                rows.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int index = Arrays.asList(entries(activity, key)).indexOf(entry);
        dialog.getListView().performItemClick(null, index, index);
        // ListPreference dismisses through the dialog's window (View.post), which this host never runs.
        dialog.dismiss();
    }

    @Test
    public void aChosenZoneNarrowsTheLowerListsAndIsKeptForTheScreenThatOpenedTheFilter() throws Exception {
        login(context, "5551000109", "RIL", "http://203.0.113.23:7000/Service.asmx",
                "is_filter_on", "is_vehicle_type_filter_enable");
        Activity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        standIn.awaitCall("GetMyZoneWardVendorList", "client_id=RIL", "mobile_no=5551000109");
        Await.until("the zones", () -> entries(activity, R.string.zone_list_prefrence_key).length == 2);
        assertArrayEquals(new String[] {"ALL", "Mumbai Area", "Navi Mumbai Area", "Delhi Area"},
                entries(activity, R.string.area_list_prefrence_key));

        choose(activity, R.string.zone_list_prefrence_key, "West Region");


        // FragmentFilter puts a fresh copy of itself on the screen, which loads the lists again.
        Await.until("the areas of the zone", () -> entries(activity, R.string.area_list_prefrence_key).length == 3);
        assertArrayEquals(new String[] {"ALL", "Mumbai Area", "Navi Mumbai Area"},
                entries(activity, R.string.area_list_prefrence_key));
        assertArrayEquals(new String[] {"ALL", "Sewri Depot", "Vashi Depot"},
                entries(activity, R.string.depot_list_prefrence_key));
        assertArrayEquals(new String[] {"ALL", "Petroleum", "Retail"},
                entries(activity, R.string.vehicle_type_prefrence_key));
        assertArrayEquals(new String[] {"ALL", "Western Carriers"},
                entries(activity, R.string.vendor_name_prefrence_key));
        assertEquals("West Region", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.zone_list_prefrence_key), ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutTheHierarchyFlagsTheScreenAsksForTodaysRoutesAndVehicleTypes() throws Exception {
        login(context, "5551000103", "CMC", "http://203.0.113.12:7070/Service1.asmx",
                "trip_assignment", "is_vehicle_type_filter_enable");
        Activity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
        String routes = context.getString(R.string.route_name_prefrence_key);
        String types = context.getString(R.string.vehicle_type_prefrence_key);
        Await.until("the route list", () -> !prefrence.getSavedPrefrenceValue(context, "", routes).isEmpty()
                && !prefrence.getSavedPrefrenceValue(context, "", types).isEmpty());
        assertEquals("All;R-12", prefrence.getSavedPrefrenceValue(context, "", routes));
        assertEquals("All;CAR;COMPACTOR", prefrence.getSavedPrefrenceValue(context, "", types));
        assertNull(list(activity, R.string.zone_list_prefrence_key));
    }

    @Test
    public void aNumberTheServerDoesNotKnowGetsItsAnswerAsAToast() throws Exception {
        login(context, "5559999999", "CMC", "http://203.0.113.12:7070/Service1.asmx", "trip_assignment");
        Robolectric.buildActivity(FilterActivity.class).setup();
        Await.until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number 5559999999 is not registered", ShadowToast.getTextOfLatestToast());
    }
}
