/*
 * Tests signing in at an EBL gate, both from Activity_ebl_login and from the drawer's EBLFragment,
 * and then the LandingScreen that follows. signedIn() signs in against the gate service, selects
 * mobile data and saves a profile name. Each test then drives a screen, waits until LandingScreen
 * or EBLFragment fills the frame_container, and checks the EBL-LOGIN or EBL-LOGOUT call and the
 * saved values. The tests cover the gate choice, the required fields, gate IN and OUT, and a
 * logout answered after its screen is gone.
 */
package com.belbevik.myfleetvigil.EBL;

import static com.belbevik.testsupport.FleetScreens.host;
import static com.belbevik.testsupport.FleetScreens.save;
import static com.belbevik.testsupport.FleetScreens.saved;
import static com.belbevik.testsupport.FleetScreens.shows;
import static com.belbevik.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in at an EBL gate (the gate login screen and the drawer's IN/OUT OPERATIONS)
    and the landing screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class EblGateLoginTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    /** The EBL gate service the data file names (eblService). */
    static final String GATE_SERVICE = "http://203.0.113.10:7002/api/PIS/CommonAPI_V3";

    @Before
    public void signedIn() {
        Fleet.signIn("EBL", GATE_SERVICE, "5551000107");
        Fleet.onMobileData();
        // Saved before any screen is built, so EBLFragment can prefill the employee id with this
        // name.
        save("Farhan Qureshi", "profile_name");
    }

    @Test
    public void gateLoginListsTheGatesAndOpensTheLandingScreenForTheOperatorsGates() throws Exception {
        Activity_ebl_login login = Robolectric.buildActivity(Activity_ebl_login.class).setup().get();
        Spinner gates = login.findViewById(R.id.spinner);
        // The gate list loads asynchronously with two gates; the first is selected by default.
        until("the gate list", () -> gates.getCount() == 2);
        assertEquals("GATE NO 1", gates.getItemAtPosition(0).toString());

        ((EditText) login.findViewById(R.id.eTextEmployeeId)).setText("E802");
        ((EditText) login.findViewById(R.id.eTextPassword)).setText("gate@123");
        login.findViewById(R.id.btnLogin).performClick();

        // A successful login replaces the fragment in the login activity's frame_container with
        // LandingScreen.
        until("the landing screen", () -> shown(login) instanceof LandingScreen);
        standIn.awaitCall("action_name=EBL-LOGIN", "P1=GATE NO 1", "P2=E802");
        assertEquals("In Gate", ((TextView) login.findViewById(R.id.gate)).getText().toString());
        // The gate kind follows from the login: the label reads "In Gate" and access_type is saved
        // as IN.
        assertEquals("IN", saved("access_type"));
    }

    @Test
    public void gateLoginSendsTheGateChosen() throws Exception {
        Activity_ebl_login login = Robolectric.buildActivity(Activity_ebl_login.class).setup().get();
        Spinner gates = login.findViewById(R.id.spinner);
        until("the gate list", () -> gates.getCount() == 2);
        gates.setSelection(1);
        // Waits until the selection has taken effect before logging in, so the call carries the
        // second gate.
        until("the second gate chosen", () -> "GATE NO 2".equals(String.valueOf(gates.getSelectedItem())));

        ((EditText) login.findViewById(R.id.eTextEmployeeId)).setText("E802");
        ((EditText) login.findViewById(R.id.eTextPassword)).setText("gate@123");
        login.findViewById(R.id.btnLogin).performClick();

        until("the landing screen", () -> shown(login) instanceof LandingScreen);
        standIn.awaitCall("action_name=EBL-LOGIN", "P1=GATE NO 2", "P2=E802");
    }

    @Test
    public void gateLoginNeedsTheEmployeeIdAndTheRightPassword() throws Exception {
        Activity_ebl_login login = Robolectric.buildActivity(Activity_ebl_login.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // With both fields empty, the employee id prompt is shown first.
        until("the employee id asked for", () -> shows(login, "Please enter valid Username"));

        ((EditText) login.findViewById(R.id.eTextEmployeeId)).setText("E802");
        ((EditText) login.findViewById(R.id.eTextPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        until("the refusal", () -> "Invalid employee id or password".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the landing screen must not be shown.
        assertFalse(shown(login) instanceof LandingScreen);
    }

    @Test
    public void drawerLoginSignsTheUserInAtTheGateKindChosen() throws Exception {
        // With ebl_login set to "0", the drawer fragment offers the gate login; after a successful
        // OUT login, the value becomes "1".
        save("0", "ebl_login");
        AppCompatActivity main = host(new EBLFragment());
        assertEquals("Farhan Qureshi", ((TextView) main.findViewById(R.id.eTextEmployeeId)).getText().toString());

        // btnOUT sends P4=OUT with the prefilled name, and the landing screen then reads "Out
        // Gate".
        main.findViewById(R.id.btnOUT).performClick();

        until("the landing screen", () -> shown(main) instanceof LandingScreen);
        standIn.awaitCall("action_name=EBL-LOGIN", "P2=Farhan Qureshi", "P4=OUT");
        assertEquals("Out Gate", ((TextView) main.findViewById(R.id.gate)).getText().toString());
        assertEquals("1", saved("ebl_login"));
    }

    @Test
    public void landingScreenEntersAVehicleAndLogsOut() throws Exception {
        save("1", "ebl_login");
        // access_type BOTH lets the landing screen's IN button go through.
        save("BOTH", "access_type");
        save("Farhan Qureshi", "user_name");
        AppCompatActivity main = host(new LandingScreen());
        main.findViewById(R.id.in).performClick();
        // IN with no RTO number is refused with a prompt.
        until("the RTO number asked for", () -> shows(main, "Please enter RTO No"));

        ((EditText) main.findViewById(R.id.edit1)).setText("GJ03XY3003");
        ((EditText) main.findViewById(R.id.edit3)).setText("U8102");
        main.findViewById(R.id.in).performClick();
        // edit1 holds the RTO number and edit3 the unit; both appear in the answer shown.
        until("the IN answer", () -> shows(main, "GJ03XY3003 IN with unit U8102"));

        main.findViewById(R.id.logout).performClick();
        until("the gate login", () -> shown(main) instanceof EBLFragment);
        standIn.awaitCall("action_name=EBL-LOGOUT", "P2=Farhan Qureshi");
        // Logging out sets ebl_login back to "0" and returns to EBLFragment, but the last RTO
        // number stays saved.
        assertEquals("0", saved("ebl_login"));
        assertEquals("GJ03XY3003", saved("rto"));
    }

    @Test
    public void aLogoutAnsweredAfterTheLandingScreenIsLeftIsKept() throws Exception {
        save("1", "ebl_login");
        AppCompatActivity main = host(new LandingScreen());
        // The loop below polls every 50 ms, up to 600 times or about 30 s, until a new EBL-LOGOUT
        // call is recorded. The answer cannot be handled before the screen is replaced, because
        // the main looper runs only inside until().
        long sent = logoutsSent();
        main.findViewById(R.id.logout).performClick();
        // The answer waits on the main looper, which runs only in until(): the screen is left first.
        for (int i = 0; i < 600 && logoutsSent() == sent; i++) {
            Thread.sleep(50);
        }
        // commitNow replaces the landing screen at once, before the logout answer is processed;
        // ebl_login must still end up as "0".
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment()).commitNow();
        until("the logout kept", () -> "0".equals(saved("ebl_login")));
    }

    private static long logoutsSent() {
        // Counts the recorded calls containing the logout action, so a new one can be detected
        // against the earlier count.
        return standIn.calls().stream().filter(call -> call.contains("action_name=EBL-LOGOUT")).count();
    }

    /**
     * Returns whatever fragment currently fills frame_container, which the waits compare against
     * LandingScreen or EBLFragment.
     */
    static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
