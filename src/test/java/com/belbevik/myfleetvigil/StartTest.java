/*
 * Walks the app's launcher start with a Handset. launch starts the "fleet" entry, await returns
 * the activity of a given class once it is shown, until polls a condition, and current gives the
 * activity in front. Each test starts from the saved preferences it sets: with no saved number the
 * splash leads to authentication, then OTP, then login. With a number already saved, the start
 * goes straight to login. FleetStart.signIn returns the screen reached after login: the main menu,
 * or the trip sheet for a driver.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.belbevik.driver.TripSheetActivity;
import com.belbevik.myfleetvigil.model.NavDrawerItem;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.testsupport.FleetStart;
import com.belbevik.testsupport.Handset;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fleet start from the launcher: splash, device authentication, OTP, login (a driver to the
    trip sheet) and logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The Handset is given a line consumer that discards every line it receives.
     */
    private final Handset handset = new Handset(line -> { });

    @Test
    public void freshHandsetIsAskedForPermissionsThenAuthenticated() throws Exception {
        // On a fresh handset the splash leads to authentication, and by then both the location and
        // phone-state permissions are granted.
        assertTrue(handset.launch("fleet") instanceof SplashActivity);
        handset.await(AutenticateActivity.class);
        assertEquals(PackageManager.PERMISSION_GRANTED, context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(PackageManager.PERMISSION_GRANTED, context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void authenticatedHandsetGoesToLogin() throws Exception {
        // A saved Mobile_number is what sends the launch past authentication to login.
        SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "5551000101", "Mobile_number");
        handset.launch("fleet");
        handset.await(LoginActivity.class);
    }

    @Test
    public void refusedPermissionsCloseTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the first
        // permission is refused here. That single refusal must be enough to finish the splash.
        int[] results = new int[request.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        // The result is handed straight to the activity, with the request code and permissions it
        // asked for, instead of going through a permission dialog.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permissions are necessary"));
    }

    @Test
    public void authenticationAndOtpSaveTheHandsetsClient() throws Exception {
        handset.launch("fleet");
        AutenticateActivity auth = handset.await(AutenticateActivity.class);
        FleetStart.type(auth, R.id.eTextclientId, "DEMO");
        FleetStart.type(auth, R.id.eTextMobileNo, "5551000101");
        FleetStart.type(auth, R.id.eTextClientCredential, "demo");
        auth.findViewById(R.id.btnAuth).performClick();
        OtpActivity otp = handset.await(OtpActivity.class);
        // The authenticate call is checked for the typed number and client id once the OTP screen
        // is open.
        standIn.awaitCall("MOBILE_AUTHENTICATE_V3", "mobilenumber=5551000101", "userid=DEMO");
        // The OTP screen receives the expected code as an intent extra, so the test types that
        // code back.
        FleetStart.type(otp, R.id.eTextOtp, otp.getIntent().getStringExtra("OTP"));
        otp.findViewById(R.id.btnRegister).performClick();
        handset.await(LoginActivity.class);

        SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();
        // The server address was never typed in this flow, so the saved value comes from the
        // authentication step's answer, stored along with the client id and number.
        assertEquals("DEMO", prefs.getSavedPrefrenceValue(context, "", "client_id"));
        assertEquals("http://203.0.113.11:7000/Service.asmx", prefs.getSavedPrefrenceValue(context, "", "server_ip_address"));
        assertEquals("5551000101", prefs.getSavedPrefrenceValue(context, "", "Mobile_number"));
    }

    @Test
    public void authenticationNeedsEveryFieldAndAKnownNumber() throws Exception {
        handset.launch("fleet");
        AutenticateActivity auth = handset.await(AutenticateActivity.class);
        FleetStart.type(auth, R.id.eTextclientId, "DEMO");
        FleetStart.type(auth, R.id.eTextClientCredential, "demo");
        // The mobile number is still empty, so this click is refused at once with a toast.
        auth.findViewById(R.id.btnAuth).performClick();
        assertEquals("Please Enter All Field", ShadowToast.getTextOfLatestToast());

        FleetStart.type(auth, R.id.eTextMobileNo, "5559999999");
        auth.findViewById(R.id.btnAuth).performClick();
        // The unknown number is refused by an answer that arrives later, hence the poll, and the
        // handset must stay on authentication.
        handset.until("the refusal", () -> ShadowToast.getTextOfLatestToast().contains("5559999999 is not registered"));
        assertTrue(handset.current() instanceof AutenticateActivity);
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        handset.launch("fleet");
        AutenticateActivity auth = handset.await(AutenticateActivity.class);
        FleetStart.type(auth, R.id.eTextclientId, "SMC");
        FleetStart.type(auth, R.id.eTextMobileNo, "5551000102");
        FleetStart.type(auth, R.id.eTextClientCredential, "smc");
        auth.findViewById(R.id.btnAuth).performClick();
        OtpActivity otp = handset.await(OtpActivity.class);
        // Picks 4321 when the sent code is 1234 and 1234 otherwise, so the typed code never equals
        // the sent one.
        String wrong = otp.getIntent().getStringExtra("OTP").equals("1234") ? "4321" : "1234";
        FleetStart.type(otp, R.id.eTextOtp, wrong);
        otp.findViewById(R.id.btnRegister).performClick();
        assertEquals("OTP is invalid, Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        assertTrue(handset.current() instanceof OtpActivity);
    }

    @Test
    public void loginOpensTheMenuAndLogoutReturnsToLogin() throws Exception {
        MainActivity main = (MainActivity) FleetStart.signIn(handset, "5551000104", "AMC", "amc", "AMC", "amc@123");
        standIn.awaitCall("MF_LOGIN_LOGOUT_REGISTRATION_V6", "user_name=AMC", "requser_type=L");
        // After login this client's is_tpmassignment preference holds Y.
        assertEquals("Y", SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "", "is_tpmassignment"));

        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Logout is the drawer's last item. The click passes that index as both position and id,
        // with no row view.
        int last = drawer.getAdapter().getCount() - 1;
        assertEquals("Logout", ((NavDrawerItem) drawer.getAdapter().getItem(last)).getTitle());
        drawer.performItemClick(null, last, last);
        handset.await(LoginActivity.class);
    }

    @Test
    public void driverLoginOpensTheTripSheetWithTheDaysTrips() throws Exception {
        Activity sheet = FleetStart.signIn(handset, "5551000201", "CMC", "cmc", "CMC", "drv@123");
        assertTrue(sheet instanceof TripSheetActivity);
        standIn.awaitCall("driver_get_trip_sheet_data_all_V6", "driver_mobile_no=5551000201", "client_id=CMC");
        // The trips appear in a dialog shown after the call, so the test polls until a showing
        // dialog holds the trip list.
        handset.until("the day's trips", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listViewTrip) != null);
        ListView trips = ShadowDialog.getLatestDialog().findViewById(R.id.listViewTrip);
        assertEquals(2, trips.getAdapter().getCount());
    }

    @Test
    public void loginShowsTheServersRefusals() throws Exception {
        SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();
        prefs.setPrefrenceValue(context, "5551000101", "Mobile_number");
        // With a saved number and company credential the launch reaches login, whose client list
        // fills after it opens; login is tried only once that list has entries.
        prefs.setPrefrenceValue(context, "demo", "company_credential");
        handset.launch("fleet");
        LoginActivity login = handset.await(LoginActivity.class);
        handset.until("the client list", () -> login.<android.widget.Spinner>findViewById(R.id.spinnerClientName).getCount() > 0);
        FleetStart.type(login, R.id.eTextPassword, "nope");
        login.findViewById(R.id.btnLogin).performClick();
        handset.until("the refusal", () -> "Invalid password".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertTrue(handset.current() instanceof LoginActivity);

        // Relaunching with an unregistered number must show the refusal while the client list
        // loads, before any login is tried.
        prefs.setPrefrenceValue(context, "5559999999", "Mobile_number");
        handset.launch("fleet");
        handset.await(LoginActivity.class);
        handset.until("the refused client list", () -> String.valueOf(message(ShadowAlertDialog.getLatestAlertDialog()))
                .contains("5559999999 is not registered"));
    }

    private static String message(AlertDialog dialog) {
        // Returns null unless a dialog is showing, so an alert that is already closed does not
        // count. The first caller compares with equals, and the second wraps the result in
        // String.valueOf, so a null result never causes an exception.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
