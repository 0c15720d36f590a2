/*
 * Tests AddRoutePOI, the screen that builds a route from POIs. openCreateRoute signs in an AMC
 * user, builds the screen and waits for the full suggestion list. pick() types a POI name and
 * selects its single suggestion; drag() reorders the route's rows with a simulated long press and
 * move. The tests cover the CreateRouteAMC call with ids and sequence numbers in list order, the
 * three submit checks, a new route showing up in UpdatePOI_Fragment, and removing a row.
 * finishTasks runs after every test.
 */
package com.belbevik.myfleetvigil;

import static com.belbevik.testsupport.Screens.idle;
import static com.belbevik.testsupport.Screens.row;
import static com.belbevik.testsupport.Screens.rows;
import static com.belbevik.testsupport.Screens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.FleetScreens;
import com.belbevik.testsupport.LoggedIn;
import com.belbevik.testsupport.Screens;
import com.belbevik.testsupport.StandIn;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer "Create Route" (AddRoutePOI): POIs picked, ordered and sent as a new route. */
@RunWith(RobolectricTestRunner.class)
public class CreateRouteTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private AddRoutePOI screen;
    private RecyclerView route;

    @Before
    public void openCreateRoute() throws Exception {
        LoggedIn.as(RuntimeEnvironment.getApplication(), "5551000104", "AMC", "http://203.0.113.22:7000/Service.asmx");
        // MainActivity.displayView starts it with a plain intent.
        screen = Robolectric.buildActivity(AddRoutePOI.class).setup().get();
        // route is the RecyclerView of picked POIs in order; rows(route) reads each row's text.
        route = screen.findViewById(R.id.recyclerview);
        AutoCompleteTextView search = screen.findViewById(R.id.autoCompleteTextView);
        // Waiting for at least six suggestions ensures pick() later filters the complete list down
        // to one match.
        Await.until("the screen's answer", () -> search.getAdapter() != null && search.getAdapter().getCount() >= 6);
    }

    @After
    public void finishTasks() throws Exception {
        // Lets the work a test started run out before the next test sets up.
        Screens.finishTasks();
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void pickedPOIsAreOrderedAndSentAsARoute() throws Exception {
        pick("Vatva Bin Point");
        pick("Kankaria Gate");
        pick("Pirana Disposal Site");
        // Moving row 2 (picked third) over row 1 gives the order Vatva, Pirana, Kankaria. The call
        // below must then carry route_id P505,P506,P502 with seq 1,2,3 in that same order.
        drag(2, 1);
        List<String> order = rows(route);
        assertTrue(order.toString(), order.get(1).contains("P506 | Pirana Disposal Site"));

        ((EditText) screen.findViewById(R.id.tvTripName)).setText("Pirana Loop");
        ((EditText) screen.findViewById(R.id.tvTripNumber)).setText("7");
        screen.findViewById(R.id.btnSubmit).performClick();

        // awaitCall returns the matching call text, so the remaining fields can be checked on it.
        String call = standIn.awaitCall("CreateRouteAMC", "trip_name=Pirana Loop", "TRIP_NUMBER=7");
        assertTrue(call, call.contains("route_id=P505,P506,P502") && call.contains("seq=1,2,3") && call.contains("ZONEID=Z5"));
        Await.until("the screen's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(done).getMessage().toString().startsWith("Route Pirana Loop created with 3 POIs"));
        // Confirming the success dialog empties the route list and shows the tvEmpty view.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, route.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void aRouteNeedsTwoPOIsANameAndANewNumber() throws Exception {
        pick("Kankaria Gate");
        // With one POI, the count check answers first.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please add at least 2 POI's in Route", ShadowToast.getTextOfLatestToast());

        pick("Vatva GIDC Gate");
        screen.findViewById(R.id.btnSubmit).performClick();
        // With two POIs but no name, the name check is next.
        assertEquals("Please enter Route name", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.tvTripName)).setText("Second Maninagar");
        ((EditText) screen.findViewById(R.id.tvTripNumber)).setText("1");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The duplicate-number refusal comes from the service's answer rather than a local check,
        // so it is awaited instead of read at once.
        Await.until("the screen's answer", () -> ShadowToast.showedToast("Route number 1 already exists (Maninagar Route)"));
    }

    @Test
    public void aNewRouteIsOfferedInUpdatePOIWithItsPOIs() throws Exception {
        Spinner ward = screen.findViewById(R.id.spinner_ward);
        // The zone's three wards load asynchronously; choosing Ward 21 narrows the suggestions to
        // that ward's three POIs.
        Await.until("the zone's wards", () -> ward.getCount() == 3);
        select(ward, "Ward 21 Maninagar");
        AutoCompleteTextView search = screen.findViewById(R.id.autoCompleteTextView);
        Await.until("the ward's POIs", () -> search.getAdapter().getCount() == 3);
        pick("Kankaria Gate");
        pick("Maninagar Cross Road");
        ((EditText) screen.findViewById(R.id.tvTripName)).setText("Kankaria Loop");
        ((EditText) screen.findViewById(R.id.tvTripNumber)).setText("8");
        screen.findViewById(R.id.btnSubmit).performClick();
        // WARDID in the call reflects the ward chosen above.
        standIn.awaitCall("CreateRouteAMC", "trip_name=Kankaria Loop", "WARDID=W501");

        // The second screen is hosted separately; it has to list the route just created under the
        // same zone and ward.
        AppCompatActivity update = FleetScreens.host(new UpdatePOI_Fragment());
        Spinner zone = update.findViewById(R.id.spinner_zone);
        Await.until("the screen's answer", () -> zone.getCount() == 2);
        select(zone, "East Zone");
        select(update.findViewById(R.id.spinner_ward), "Ward 21 Maninagar");
        Spinner routes = update.findViewById(R.id.spinner_route);
        Await.until("the ward's routes", () -> routes.getCount() == 3);
        select(routes, "Kankaria Loop");
        Spinner pois = update.findViewById(R.id.spinner_poi);
        Await.until("the route's POIs", () -> pois.getCount() == 3);
        // Positions 1 and 2 hold the two POIs in the order they were picked.
        assertEquals("Kankaria Gate", ((TextView) pois.getAdapter().getView(1, null, pois)).getText().toString());
        assertEquals("Maninagar Cross Road", ((TextView) pois.getAdapter().getView(2, null, pois)).getText().toString());
    }

    @Test
    public void removeTakesAPOIOffTheRoute() throws Exception {
        pick("Kankaria Gate");
        pick("Vatva GIDC Gate");
        // poi_action on row 0 removes the first pick, Kankaria Gate.
        row(route, 0).itemView.findViewById(R.id.poi_action).performClick();
        idle();
        List<String> left = rows(route);
        assertEquals(1, left.size());
        // The remaining row is renumbered to 1, even though it was added second.
        assertTrue(left.get(0), left.get(0).startsWith("1 | P504 | Vatva GIDC Gate"));
    }

    /** Types the POI's name and taps the one suggestion (typed again if a later POI list came in). */
    private void pick(String name) throws Exception {
        AutoCompleteTextView search = screen.findViewById(R.id.autoCompleteTextView);
        search.requestFocus();
        // The one-element array lets the lambda remember which adapter the name was typed into.
        // When a later POI list replaces the adapter, the name is typed again so it filters the
        // new list.
        ListAdapter[] typedInto = {null};
        Await.until("the suggestion " + name, () -> {
            if (search.getAdapter() != typedInto[0]) {
                typedInto[0] = search.getAdapter();
                search.setText(name);
            }
            // Exactly one match is required, so position 0 below is the named POI.
            return search.getAdapter().getCount() == 1;
        });
        // The listener is called directly with position 0; the parent and view arguments are
        // passed as null.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    /** Long-presses a row and drags it up over the one above it, as a finger does (the list
        must show both rows, so that it does not scroll while dragging). */
    private void drag(int from, int to) {
        View source = route.findViewHolderForAdapterPosition(from).itemView;
        float x = source.getWidth() / 2f;
        float y = (source.getTop() + source.getBottom()) / 2f;
        // For from=2 and to=1, the target is y minus 1.5 row heights. That places the finger half
        // a row beyond the upper row's centre, so the dragged row clearly passes it.
        float toY = y - (from - to + 0.5f) * source.getHeight();
        long down = SystemClock.uptimeMillis();
        route.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the looper for a second lets the long press register before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four evenly spaced moves, each followed by idling, let the list follow the drag step by
        // step instead of jumping.
        for (int step = 1; step <= 4; step++) {
            route.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y + (toY - y) * step / 4, 0));
            idle();
        }
        // Releasing at toY drops the row in its new place.
        route.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }
}
