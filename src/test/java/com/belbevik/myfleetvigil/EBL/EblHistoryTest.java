/*
 * Opens the history list inside a bare host activity for a signed-in gate user and checks the two
 * trip cards built from the HISTORY TRIPS answer. The first card is a trip still inside, and the
 * second is a completed one. Tapping the first card's map icon must start EBLTrackActivity.
 */
package com.belbevik.myfleetvigil.EBL;

import static com.belbevik.testsupport.FleetScreens.host;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's "History Trips": the gate's trips, one card each, the map icon opening the
    EBL map. */
@RunWith(RobolectricTestRunner.class)
public class EblHistoryTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    @Test
    public void tripsAreListedLatestFirstWithWhatIsKnownOfThem() throws Exception {
        Fleet.signIn("EBL", EblGateLoginTest.GATE_SERVICE, "5551000107");
        Fleet.onMobileData();
        AppCompatActivity main = host(new EBLHistoryFragment());
        RecyclerView trips = main.findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter can hold two trips before the RecyclerView has
        // laid out any child, and getChildAt(0) below needs a laid-out card.
        until("the trips", () -> trips.getAdapter().getItemCount() == 2 && trips.getChildCount() > 0);
        standIn.awaitCall("action_name=HISTORY TRIPS");

        View inside = trips.getChildAt(0);
        assertEquals("RTO: GJ12MN8101", text(inside, R.id.v_id));
        assertEquals("TRIP STATUS: INSIDE", text(inside, R.id.trip_status));
        // A trip still inside has no out time, so that field is hidden rather than shown empty.
        assertEquals(View.GONE, inside.findViewById(R.id.out_time).getVisibility());
        assertEquals("SPEED VOILATION: 2", text(inside, R.id.speed_voilation));
        inside.findViewById(R.id.map).performClick();
        assertEquals(EBLTrackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        trips.scrollToPosition(1);
        // Only the first card may be laid out at first; scrolling and then waiting for a holder at
        // position 1 makes the second card's views exist.
        until("the second card", () -> trips.findViewHolderForAdapterPosition(1) != null);
        View done = trips.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("TRIP STATUS: COMPLETED", text(done, R.id.trip_status));
        assertEquals("AMOUNT: 100", text(done, R.id.amount));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
