/*
 * Calls three Api methods directly with fixed arguments and a single URL. Each XML reply is parsed
 * with android.util.Xml into the matching model, which doubles as the SAX handler, and the result
 * is read back from that handler. The StandIn rule answers the calls, so the tests pin the request
 * shape and parsing against known data: device authentication by mobile number, password login,
 * and version expiry.
 */
package com.belbevik.myfleetvigil.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Xml;

import com.belbevik.myfleetvigil.model.AuthenticateModel;
import com.belbevik.myfleetvigil.model.LoginLogoutModel;
import com.belbevik.myfleetvigil.model.VersionCheckResponseModel;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fleet app's sign-in calls through its own Api, answered by the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    /**
     * Every call in this class goes to this one URL, which the StandIn rule serves.
     */
    private static final String AUTH_URL = "http://203.0.113.10:7000/Service.asmx";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Api api = new Api();

    @Test
    public void deviceAuthenticationKnowsTheHandsetsOfTheClient() throws Exception {
        AuthenticateModel known = authenticate("5551000101");
        assertEquals("AUTH", known.flag);
        // Besides the AUTH flag, a known handset gets a non-empty OTP.
        assertFalse(known.otp.isEmpty());

        // An unknown number is answered with the NAUTH flag rather than an error.
        assertEquals("NAUTH", authenticate("5559999999").flag);
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        assertEquals("Invalid password", login("nope").status);
        // The flag is upper-cased before comparing, so any letter case of "true" passes.
        assertEquals("TRUE", login("demo@123").flag.toUpperCase());
    }

    @Test
    public void versionCheckTellsAnExpiredVersion() throws Exception {
        // Only the version argument differs between the two calls, so the status depends on that
        // value alone.
        assertEquals("EXPIRED", versionStatus("1.0"));
        assertEquals("VALID", versionStatus("2.1"));
    }

    private AuthenticateModel authenticate(String mobile) throws Exception {
        AuthenticateModel handler = new AuthenticateModel();
        // Xml.parse drives the model as a SAX handler over the reply string, and getAuthModel
        // returns what it built.
        Xml.parse(api.authenticate(context, "DEMO", mobile, "demo", Constant.APP_Name, "", AUTH_URL), handler);
        return handler.getAuthModel();
    }

    private LoginLogoutModel login(String password) throws Exception {
        LoginLogoutModel handler = new LoginLogoutModel();
        Xml.parse(api.userLoginLogOut("DEMO", password, "", "5551000101", "L", "2.1", "MYFLEET", "A", "",
                AUTH_URL, context), handler);
        return handler.getLoginLogoutResponseModel();
    }

    private String versionStatus(String version) throws Exception {
        VersionCheckResponseModel handler = new VersionCheckResponseModel();
        Xml.parse(api.appVersion("DEMO", "DEMO", "5551000101", "", "", "", Constant.APP_Name, "A", version,
                Constant.getCurrentSystemDateTime(), AUTH_URL, context), handler);
        // The handler's built response model exposes the server's verdict in its version_status
        // field.
        return handler.getVersionCheckResponseModel().version_status;
    }
}
