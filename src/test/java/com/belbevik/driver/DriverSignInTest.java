/*
 * Robolectric tests of the driver app's sign-in path. Authentication sends an OTP and opens its
 * screen; the OTP screen saves client, server and mobile, then opens login; login saves the
 * vehicle and server settings, then opens the trip sheet. The splash routes by what is saved, and
 * asks for permissions when they are missing. Each step waits for the next started activity or a
 * toast, then checks the saved preferences and the calls standIn recorded. otpPassed writes the
 * preferences the OTP screen leaves, so login and splash tests can skip the earlier steps.
 */
package com.belbevik.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.R;
import com.belbevik.testsupport.Await;
import com.belbevik.testsupport.DriverSession;
import com.belbevik.testsupport.Fleet;
import com.belbevik.testsupport.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver app's start: the splash's routing, device authentication, OTP and login into the trip sheet. */
@RunWith(RobolectricTestRunner.class)
public class DriverSignInTest {

    /**
     * Static so one standIn instance serves every test in the class.
     */
    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the activities use, so the tests read what the screens saved.
     */
    private final SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();

    @Before
    public void online() {
        // Runs before each test so the screens find mobile data available.
        Fleet.onMobileData();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity this one starts next, once it has started one. */
    private static Intent next(Activity activity) throws InterruptedException {
        // The activity is started only after the server answers, so the test waits. peek does not
        // consume it, so getNextStartedActivity still returns it.
        Await.until("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Device authentication of the stand-in's driver handset; the intent of the OTP screen it opens. */
    private static Intent authenticate() throws InterruptedException {
        AutenticateActivity auth = Robolectric.buildActivity(AutenticateActivity.class).setup().get();
        type(auth, R.id.eTextclientId, "CMC");
        type(auth, R.id.eTextMobileNo, DriverSession.MOBILE);
        type(auth, R.id.eTextClientCredential, "cmc");
        auth.findViewById(R.id.btnAuth).performClick();
        return next(auth);
    }

    @Test
    public void authenticationSendsTheOtpAndOpensItsScreen() throws Exception {
        Intent otp = authenticate();

        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(DriverSession.MOBILE, otp.getStringExtra("MOBILE_NO"));
        // The OTP handed to the next screen is four digits.
        assertTrue(otp.getStringExtra("OTP").matches("\\d{4}"));
        assertEquals("Chennai Municipal Corporation", prefs.getSavedPrefrenceValue(context, "", "client_name_to_show"));
        standIn.awaitCall("MOBILE_AUTHENTICATE_V3", "mobilenumber=" + DriverSession.MOBILE, "app_name=CSWM-DRIVER-APP");
    }

    @Test
    public void anUnknownHandsetIsRefusedAndEmptyFieldsAreAskedFor() throws Exception {
        AutenticateActivity auth = Robolectric.buildActivity(AutenticateActivity.class).setup().get();
        type(auth, R.id.eTextclientId, "CMC");
        // The empty mobile field is rejected on the device, before any call.
        type(auth, R.id.eTextMobileNo, "");
        type(auth, R.id.eTextClientCredential, "cmc");
        auth.findViewById(R.id.btnAuth).performClick();
        assertEquals("Please Enter All Field", ShadowToast.getTextOfLatestToast());

        type(auth, R.id.eTextMobileNo, "5559999999");
        auth.findViewById(R.id.btnAuth).performClick();
        // An unknown number is refused by the server; the toast starts with the number and no
        // screen opens.
        Await.until("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Mobile number 5559999999"));
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void theOtpSavesTheDriversServersAndOpensLogin() throws Exception {
        Intent intent = authenticate();
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        String sent = intent.getStringExtra("OTP");

        // The wrong code is picked so it always differs from the sent one: "1001" when "1000" was
        // sent, otherwise "1000".
        type(otp, R.id.eTextOtp, sent.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.btnRegister).performClick();
        assertEquals("OTP is not matching", ShadowToast.getTextOfLatestToast());

        type(otp, R.id.eTextOtp, sent);
        otp.findViewById(R.id.btnRegister).performClick();
        assertEquals(LoginActivity.class.getName(), next(otp).getComponent().getClassName());
        standIn.awaitCall("MOBILE_AUTHENTICATE_OTP_V3", "OTP=" + sent, "APP_NAME=CSWM-DRIVER-APP");
        assertEquals(DriverSession.SERVER, prefs.getSavedPrefrenceValue(context, "", "server_ip_address"));
        assertEquals(DriverSession.CLIENT, prefs.getSavedPrefrenceValue(context, "", "client_id"));
        assertEquals(DriverSession.MOBILE, prefs.getSavedPrefrenceValue(context, "", "Mobile_number"));
        // "0" marks a handset that passed the OTP but has not logged a vehicle in; the splash test
        // relies on this value.
        assertEquals("0", prefs.getSavedPrefrenceValue(context, "", "is_driver_login"));
    }

    /** What the OTP screen leaves for the login. */
    private void otpPassed() {
        // The same four values the OTP test checks after a successful OTP.
        prefs.setPrefrenceValue(context, DriverSession.MOBILE, "Mobile_number");
        prefs.setPrefrenceValue(context, DriverSession.CLIENT, "client_id");
        prefs.setPrefrenceValue(context, DriverSession.SERVER, "server_ip_address");
        prefs.setPrefrenceValue(context, "0", "is_driver_login");
    }

    @Test
    public void loginWithTheVehicleSavesTheSettingsAndOpensTheTripSheet() throws Exception {
        otpPassed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.eTextRtoNo, DriverSession.VEHICLE);
        login.findViewById(R.id.btnLogin).performClick();

        assertEquals(TripSheetActivity.class.getName(), next(login).getComponent().getClassName());
        // LI is the login flag, sent with the vehicle number.
        standIn.awaitCall("driver_login_logout_V4", "login_logout_flag=LI", "rto_no=" + DriverSession.VEHICLE);
        assertEquals("1", prefs.getSavedPrefrenceValue(context, "", "is_driver_login"));
        assertEquals(DriverSession.VEHICLE, prefs.getSavedPrefrenceValue(context, "", "rto_number"));
        // The server's settings for the vehicle are saved at login.
        assertEquals("30", prefs.getSavedPrefrenceValue(context, "", "tripStartBufferTime"));
        assertEquals("Y", prefs.getSavedPrefrenceValue(context, "", "isPanicBtnShow"));
        assertEquals("Y", prefs.getSavedPrefrenceValue(context, "", "driverTripDetailReportEnableAtServer"));
    }

    @Test
    public void loginNeedsARegisteredVehicle() throws Exception {
        otpPassed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty registration number is rejected before any call.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Enter Registration Number", ShadowToast.getTextOfLatestToast());

        type(login, R.id.eTextRtoNo, "MH01ZZ0000");
        login.findViewById(R.id.btnLogin).performClick();
        // The server's refusal is shown prefixed with "Server status: " and no screen opens.
        Await.until("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Server status: "));
        assertEquals("Server status: Vehicle MH01ZZ0000 is not registered with Chennai Municipal Corporation",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The screen the splash opens after its wait, with the permissions granted. */
    private Intent splash() throws InterruptedException {
        // All six permissions are granted, so the splash goes straight to routing instead of its
        // explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void theSplashOpensWhatTheSavedSignInCallsFor() throws Exception {
        // With nothing saved the splash opens authentication; after otpPassed it opens login; with
        // is_driver_login "1" it opens the trip sheet. Each splash() call builds a new splash, so
        // each route reads the preferences as they stand.
        assertEquals(AutenticateActivity.class.getName(), splash().getComponent().getClassName());
        otpPassed();
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
        prefs.setPrefrenceValue(context, "1", "is_driver_login");
        assertEquals(TripSheetActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void withoutThePermissionsTheSplashExplainsAndAsks() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog explain = ShadowDialog.getLatestDialog();
        // Closing the explanation makes the splash request its six permissions.
        explain.findViewById(R.id.btExit).performClick();

        assertEquals(6, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // Denial comes back as −1, PERMISSION_DENIED, and that finishes the splash.
        splash.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertTrue(splash.isFinishing());
    }
}
