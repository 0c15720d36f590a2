package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.belbevik.driver.AutenticateActivity;
import com.belbevik.driver.Constant;
import com.belbevik.driver.LoginActivity;
import com.belbevik.driver.OtpActivity;
import com.belbevik.driver.TripSheetActivity;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.driver.webservice.Api;
import com.belbevik.myfleetvigil.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The driver of the stand-in's data (CMC, 5551000201, vehicle TN01AB1234) signed in as the driver
 * app's OTP and login screens leave it: the handset, client and servers, the login flag and the
 * vehicle in the driver preferences, the settings given set to "Y", the trip end buffer a day long
 * (so that the trip sheet's auto-close leaves today's trips alone whatever the hour), and the
 * driver logged in at the stand-in through the app's Api. The phone is online, and its media
 * player plays the app's sounds (Robolectric's needs to be told their length).
 */
public final class DriverSession {

    public static final String MOBILE = "5551000201";
    public static final String CLIENT = "CMC";
    public static final String VEHICLE = "TN01AB1234";
    public static final String SERVER = "http://203.0.113.12:5022/Service1.asmx";
    public static final String PROFILE_SERVER = "http://203.0.113.12:7070/Service1.asmx";

    private DriverSession() {
    }

    public static void signIn(Context context, String... flags) throws Exception {
        Fleet.onMobileData();
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();
        prefs.setPrefrenceValue(context, MOBILE, "Mobile_number");
        prefs.setPrefrenceValue(context, CLIENT, "client_id");
        prefs.setPrefrenceValue(context, SERVER, "server_ip_address");
        prefs.setPrefrenceValue(context, PROFILE_SERVER, "driver_profile_ip_address");
        prefs.setPrefrenceValue(context, "1", "is_driver_login");
        prefs.setPrefrenceValue(context, VEHICLE, "rto_number");
        prefs.setPrefrenceValue(context, "1440", "tripStartBufferTime");
        prefs.setPrefrenceValue(context, "1440", "tripEndBufferTime");
        for (String flag : flags) {
            prefs.setPrefrenceValue(context, "Y", flag);
        }
        new Api().driverLoginLogout(CLIENT, MOBILE, "LI", "0.0", "0.0", Constant.getCurrentSystemDateTime(), VEHICLE,
                "2.1", "", SERVER, context);
    }

    /** The driver's start from the driver app's launcher: the note on location use accepted, the
        handset authenticated with the OTP of the answer, the vehicle's login; the trip sheet. */
    public static TripSheetActivity start(Handset handset) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(100, 0));
        handset.launch("driver");
        handset.until("the note on location use", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btExit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btExit).performClick();
        AutenticateActivity auth = handset.await(AutenticateActivity.class);
        FleetStart.type(auth, R.id.eTextclientId, CLIENT);
        FleetStart.type(auth, R.id.eTextMobileNo, MOBILE);
        FleetStart.type(auth, R.id.eTextClientCredential, "cmc");
        auth.findViewById(R.id.btnAuth).performClick();
        OtpActivity otp = handset.await(OtpActivity.class);
        FleetStart.type(otp, R.id.eTextOtp, otp.getIntent().getStringExtra("OTP"));
        otp.findViewById(R.id.btnRegister).performClick();
        FleetStart.type(handset.await(LoginActivity.class), R.id.eTextRtoNo, VEHICLE);
        handset.current().findViewById(R.id.btnLogin).performClick();
        return handset.await(TripSheetActivity.class);
    }

    /** The phone loses its data connection. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The trip sheet opened, with the trip at this row of its trip list picked. */
    public static TripSheetActivity tripSheet(int row) throws InterruptedException {
        TripSheetActivity sheet = Robolectric.buildActivity(TripSheetActivity.class).setup().get();
        pick(row);
        return sheet;
    }

    /** Picks the trip at this row of the trip list the trip sheet shows (after a fetch). */
    public static void pick(int row) throws InterruptedException {
        Await.until("the trip list", () -> tripList() != null);
        ListView trips = tripList();
        shadowOf(trips).populateItems();
        trips.getChildAt(row).findViewById(R.id.layoutListRow).performClick();
    }

    /** The trip list dialog of the trip sheet while it shows, else null. */
    public static ListView tripList() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.listViewTrip) != null) {
                return d.findViewById(R.id.listViewTrip);
            }
        }
        return null;
    }

    /** The message dialog (general_message_dialog) showing last, else null. */
    public static Dialog messageDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.txtGenralMessage) != null ? dialog : null;
    }
}
