/*
 * Tests the vehicle availability screen. Before each test it signs in, hosts SMCVehicleAvailablity
 * and waits until its RecyclerView has an adapter and laid-out rows. Each row action is picked in
 * the row's dialog and then confirmed in an AlertDialog. confirm treats a new toast together with
 * a replaced adapter as the sign that the list has come back. Attaching a spare goes through a
 * second picker dialog of free vehicles.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.SmcSession;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SMC drawer entry "Vehicle Availability" (SMCVehicleAvailablity, VehicleAvailabilityAdapter). */
@RunWith(RobolectricTestRunner.class)
public class SMCVehicleAvailablityTest {

    /**
     * A class rule shared by the class, so recorded calls are checked with awaitCall after each
     * action.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private AppCompatActivity activity;
    /**
     * The vehicle list of the hosted screen; it is looked up again for every test.
     */
    private RecyclerView rows;

    @Before
    public void open() throws InterruptedException {
        SmcSession.signIn();
        activity = FleetScreens.host(new SMCVehicleAvailablity());
        rows = activity.findViewById(R.id.listFreeVehicle);
        // An adapter alone is not enough: getChildCount over zero means rows have been laid out,
        // which row relies on.
        Await.until("the vehicles of the first zone", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
    }

    /** The row of the vehicle at this position, laid out. */
    private View row(int position) {
        // RecyclerView only binds the positions it lays out, so the list scrolls to the position
        // and idles before asking for its holder.
        rows.scrollToPosition(position);
        Screens.idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the action of a row's dialog, confirms it and waits for the list to come back. */
    private void act(int position, int action) throws InterruptedException {
        row(position).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        // action is the id of a button in the row's dialog, such as the absent or detach-spare
        // button.
        actions.findViewById(action).performClick();
        Screens.idle();
        // Every row action asks for confirmation, so act always ends by accepting that question.
        confirm();
    }

    private void confirm() throws InterruptedException {
        ShadowToast.reset();
        // The screen sets a new adapter when it reloads, so the wait ends only when the adapter is
        // a different instance from this one.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until("the list after the change", () -> ShadowToast.getTextOfLatestToast() != null && rows.getAdapter() != before);
    }

    @Test
    public void listsTheVehiclesOfTheZoneWithTheirCounts() {
        // The header counts: five vehicles in all, three under t_avl and two under tpm_present.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("ALL(5)", ((RadioButton) activity.findViewById(R.id.radioAll)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.t_avl)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tpm_present)).getText().toString());
        View first = row(0);
        assertEquals("GJ05AB2101", text(first, R.id.setVehicleRto));
        assertEquals("Nanpura Route 1", text(first, R.id.setTpm));
        assertEquals("Green Surat Services", text(first, R.id.setVendor));
    }

    @Test
    public void aVehicleMarkedAbsentIsListedAsAbsent() throws Exception {
        // Row 1 starts as Pending, so the Absent read after the action shows the change.
        assertEquals("Pending", text(row(1), R.id.setPresnt));
        act(1, R.id.btn_absent);
        assertEquals("GJ05AB2103 marked as Absent for today", ShadowToast.getTextOfLatestToast());
        assertEquals("Absent", text(row(1), R.id.setPresnt));
        // The recorded call marks the row's vehicle ABSENT for its trip.
        standIn.awaitCall("mark_vehicle_status_V2", "vehicle_id=2103", "is_available=ABSENT", "trip_id=TPM102");
    }

    /** Opens the first row's spare picker with the free vehicles loaded. */
    private Dialog attachPicker() throws InterruptedException {
        row(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_assign_spare).performClick();
        // The picker counts as loaded once its view contains facilityTpm; the idle then lets it
        // finish laying out.
        Await.until("the free vehicles", () -> ShadowDialog.getLatestDialog().findViewById(R.id.facilityTpm) != null);
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeVehicleIsAttachedAsSpareAndDetachedAgain() throws Exception {
        Dialog picker = attachPicker();
        // The free-vehicle request searches with the primary vehicle's number, 2101 from
        // GJ05AB2101.
        standIn.awaitCall("GetDataList_V2", "data_type=FREE VEHICLES", "search_text=2101");
        // Done without picking anything takes the first free vehicle, which the question names as
        // GJ05AB2107.
        picker.findViewById(R.id.btnDone).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to attach spare vehicle (GJ05AB2107) to the primary vehicle (GJ05AB2101)?",
                shadowOf(question).getMessage().toString());
        confirm();
        // Once attached, the row shows the spare in parentheses after the primary vehicle, and its
        // availability reads Spare.
        assertEquals("GJ05AB2101 (GJ05AB2107)", text(row(0), R.id.setVehicleRto));
        assertEquals("Spare", text(row(0), R.id.setAvailabity));

        // Detaching goes through the same row dialog and confirmation, and it brings the row back
        // to the primary number alone.
        act(0, R.id.btn_detach_spare_vehicle);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GJ05AB2107 detached"));
        assertEquals("GJ05AB2101", text(row(0), R.id.setVehicleRto));
        standIn.awaitCall("mark_vehicle_status_V2", "is_available=DETACH VEHICLE", "new_vehicle_id=2107", "vehicle_id=2101");
    }

    @Test
    public void aPickerSearchedToNothingAsksNothingAndTheNextPickerOffersTheWholeList() throws Exception {
        Dialog picker = attachPicker();
        ((EditText) picker.findViewById(R.id.search_free_vehicle)).setText("MH12");
        // Keeping the latest alert lets assertSame show that Done raised no new question when the
        // search matched nothing.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        picker.findViewById(R.id.btnDone).performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Dismissing the picker leaves no dialog open for the next attachPicker.
        picker.dismiss();

        // A fresh picker starts with an empty search, so Done offers GJ05AB2107 again.
        attachPicker().findViewById(R.id.btnDone).performClick();
        assertEquals("Do you wish to attach spare vehicle (GJ05AB2107) to the primary vehicle (GJ05AB2101)?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theSearchBoxFiltersTheListAndAServerRefusalKeepsIt() throws Exception {
        EditText search = activity.findViewById(R.id.eRtoTpmName);
        // Typing filters the rows already loaded: "2105" leaves one row, and clearing the text
        // brings back all five.
        search.setText("2105");
        assertEquals(1, rows.getAdapter().getItemCount());
        search.setText("");
        assertEquals(5, rows.getAdapter().getItemCount());

        search.setText("MH12");
        ShadowToast.reset();
        // The search button sends the text to the server, and a refusal only raises a toast while
        // the counts stay at ALL(5).
        activity.findViewById(R.id.searchbtn).performClick();
        Await.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No vehicle found", ShadowToast.getTextOfLatestToast());
        assertEquals("ALL(5)", ((RadioButton) activity.findViewById(R.id.radioAll)).getText().toString());
    }
}
