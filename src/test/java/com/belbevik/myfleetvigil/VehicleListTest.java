/*
 * Signs in through FleetStart.signIn with a Handset to reach MainActivity, then checks the vehicle
 * list, its search and detail screen, the QR scan of a placed point, the RIL dashboard pager, the
 * zone and business filters, and the profile logout. Drawer entries are opened with
 * performItemClick on list_slidermenu at the position that entry has for the signed-in client, and
 * views are looked up again after each switch. Waits go through handset.until and handset.await.
 * rows() and row() read the list's adapter and leave out header and footer views.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.FleetStart;
import com.belbevik.testsupport.Handset;
import com.belbevik.testsupport.StandIn;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's first screens: the vehicle list (its rows, search, details, QR scan), the RIL
    dashboard and the profile with its logout. */
@RunWith(RobolectricTestRunner.class)
public class VehicleListTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The Handset is given a handler for its lines; this one ignores every line.
     */
    private final Handset handset = new Handset(line -> { });

    @Test
    public void vehicleListShowsTheClientsVehiclesWithTheirStatus() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000101", "DEMO", "demo", "DEMO", "demo@123");
        ListView list = main.findViewById(R.id.vehicle_list_view);
        // Three rows once the first page arrives; the call asks for 10 records in slot 1, so all
        // three fit on one page.
        handset.until("the first page", () -> list.getAdapter() != null && rows(list) == 3);
        standIn.awaitCall("NF_VEHICLE_DETAIL_ON_MAP_V10", "user_name=DEMO", "no_of_record=10", "record_slot=1");
        assertEquals("Total vehicles: 3", this.<TextView>view(main, R.id.textViewTotalVehicleCount).getText().toString());

        View moving = row(list, "MH12AB1001");
        assertEquals("SPEED:\n34 Km/h", ((TextView) moving.findViewById(R.id.speed)).getText().toString());
        assertEquals("Speed", ((TextView) moving.findViewById(R.id.setingstatus)).getText().toString());
        assertEquals(View.VISIBLE, moving.findViewById(R.id.ignition_on_off).getVisibility());
        View idle = row(list, "MH12EF2002");
        assertEquals("MH12EF2002 (IDLE)", ((TextView) idle.findViewById(R.id.setVehiclealias)).getText().toString());
        assertEquals(View.GONE, idle.findViewById(R.id.imgQR).getVisibility());
    }

    @Test
    public void searchNarrowsTheListAndSaysWhenNothingMatches() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000101", "DEMO", "demo", "DEMO", "demo@123");
        ListView list = main.findViewById(R.id.vehicle_list_view);
        handset.until("the first page", () -> list.getAdapter() != null && rows(list) == 3);

        // Part of a number is enough: EF2002 narrows the list to MH12EF2002.
        this.<EditText>view(main, R.id.searchEditText).setText("EF2002");
        main.findViewById(R.id.btnsearch).performClick();
        handset.until("the search", () -> rows(list) == 1 && ((VehiclePlotOnMapModel) list.getItemAtPosition(0)).rto_no.equals("MH12EF2002"));
        standIn.awaitCall("NF_VEHICLE_DETAIL_ON_MAP_V10", "search_by=EF2002");

        // A number with no match brings an alert rather than an empty list; String.valueOf turns a
        // null message into text so the comparison does not throw.
        this.<EditText>view(main, R.id.searchEditText).setText("ZZ9999");
        main.findViewById(R.id.btnsearch).performClick();
        handset.until("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "NO VEHICLE DETAILS FOUND".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void aVehicleRowOpensItsDetails() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000101", "DEMO", "demo", "DEMO", "demo@123");
        ListView list = main.findViewById(R.id.vehicle_list_view);
        handset.until("the first page", () -> list.getAdapter() != null && rows(list) == 3);
        // Tapping the row opens the detail map screen, which is expected to ask for the vehicle's
        // details by its id.
        row(list, "MH14CD5678").performClick();
        handset.await(SingleVehicleDetailOnMap.class);
        standIn.awaitCall("MF_VEHICLE_DETAILS_V3", "vehicle_id=1102");
    }

    @Test
    public void qrButtonScansAPlacedPointForTheVehicle() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000104", "AMC", "amc", "AMC", "amc@123");
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Positions depend on the client's drawer: for AMC the vehicle list is at 4, while for RIL
        // below it is at 1.
        drawer.performItemClick(null, 4, 4); // Vehicle List
        // The list view is looked up on every poll, because it only exists once the new fragment
        // is in place.
        handset.until("the vehicle list", () -> main.findViewById(R.id.vehicle_list_view) != null
                && ((ListView) main.findViewById(R.id.vehicle_list_view)).getAdapter() != null
                && rows(main.findViewById(R.id.vehicle_list_view)) == 1);
        View row = row(main.findViewById(R.id.vehicle_list_view), "GJ01XY5101");
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgQR).getVisibility());
        row.findViewById(R.id.imgQR).performClick();
        QR_ScanActivity scan = handset.await(QR_ScanActivity.class);

        // the scanner's answer
        scan.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "QR-AMC-0001"));
        // onActivityResult is called directly with the integrator's request code and a SCAN_RESULT
        // extra, standing in for a real scan; the screen finishes once it has handled the answer.
        handset.until("the scan's answer", scan::isFinishing);
        standIn.awaitCall("APP_UTILITY_DATA", "data_type=SCAN QR POI", "p1=5101", "p6=QR-AMC-0001");
        assertEquals("QR code QR-AMC-0001 (house 14, lane 2) scanned for GJ01XY5101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rilDashboardShowsItsNinePages() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000105", "RIL", "ril", "RIL", "ril@123");
        standIn.awaitCall("GetDataList_V3", "data_type=DASHBOARD-RIL", "client_id=RIL");
        ViewPager pages = main.findViewById(R.id.vpPager);
        // Both the pager's adapter and the dots row must reach nine, so the wait also covers the
        // dots being built.
        handset.until("the dashboard", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 9
                && this.<LinearLayout>view(main, R.id.ll_dots).getChildCount() == 9);
    }

    @Test
    public void theFiltersZoneAndBusinessNarrowTheListTheAlertsAndTheDashboard() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000109", "RIL", "ril", "RIL", "rilops@123");
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // The filters are written before the drawer entry is opened, so the list loads with them
        // already in place.
        filter("North", "All"); // as the filter screen saves them
        drawer.performItemClick(null, 1, 1); // Vehicle List
        handset.until("no vehicle in North", () -> main.findViewById(R.id.textViewTotalVehicleCount) != null
                && "Total vehicles: 0".equals(this.<TextView>view(main, R.id.textViewTotalVehicleCount).getText().toString()));

        // ALL lifts the zone limit while Petroleum keeps a single business, leaving only
        // MH04GH6101 in the list.
        filter("ALL", "Petroleum"); // the business of depot Vashi Terminal
        drawer.performItemClick(null, 1, 1);
        handset.until("the business's vehicles", () -> {
            ListView list = main.findViewById(R.id.vehicle_list_view);
            return list.getAdapter() != null && rows(list) == 1
                    && ((VehiclePlotOnMapModel) list.getItemAtPosition(0)).rto_no.equals("MH04GH6101");
        });
        drawer.performItemClick(null, 4, 4); // Alerts
        handset.until("its alerts", () -> main.findViewById(R.id.tv_d6) != null
                && "Speed\n1".equals(this.<TextView>view(main, R.id.tv_d6).getText().toString()));
        drawer.performItemClick(null, 0, 0); // the RIL dashboard
        // The dashboard's total is read from a saved value through FleetScreens.saved rather than
        // from a view.
        handset.until("its counts", () -> "1".equals(FleetScreens.saved("total_tracked")));
    }

    private void filter(String zone, String business) {
        // commit writes synchronously, so the next drawer tap already reads the new values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.zone_list_prefrence_key), zone)
                .putString(context.getString(R.string.vehicle_type_prefrence_key), business).commit();
    }

    @Test
    public void profileShowsTheUserAndItsLogoutForgetsTheHandset() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000102", "SMC", "smc", "SMC", "smc@123");
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, 3, 3); // Profile
        handset.until("the profile", () -> main.findViewById(R.id.btn_clear) != null);
        assertEquals("Kiran Desai", this.<TextView>view(main, R.id.name).getText().toString());
        assertEquals("5551000102", this.<TextView>view(main, R.id.mob_no).getText().toString());
        assertEquals("W101", this.<TextView>view(main, R.id.Ward).getText().toString());

        main.findViewById(R.id.btn_clear).performClick();
        // Logout returns to the authentication screen, after which the saved mobile number reads
        // as empty.
        handset.await(AutenticateActivity.class);
        assertEquals("", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "Mobile_number"));
    }

    /**
     * The unchecked cast lets each caller choose the view type; a wrong type only fails where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** The vehicle rows (the loading footer left out). */
    private static int rows(ListView list) {
        // Example: an adapter count of 4 with one loading footer and no header gives 3 vehicle
        // rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    /**
     * Builds a fresh row for the first vehicle with that number, and throws instead of returning
     * null, so a missing vehicle fails the test at the lookup.
     */
    private static View row(ListView list, String rto) {
        for (int i = 0; i < rows(list); i++) {
            if (((VehiclePlotOnMapModel) list.getItemAtPosition(i)).rto_no.equals(rto)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + rto);
    }
}
