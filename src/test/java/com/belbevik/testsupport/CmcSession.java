package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the CMC screens' tests share: the preferences the fleet login saves for the CMC supervisor
 * of the stand-in's data (handset 5551000103), and waiting for the answers that arrive on
 * AsyncTask threads.
 */
public final class CmcSession {

    public static final String SERVER = "http://203.0.113.12:7070/Service1.asmx";

    private CmcSession() {
    }

    public static void login(Context context) {
        Fleet.signIn("CMC", SERVER, "5551000103");
        Fleet.onMobileData();
        SharedPrefrenceManager p = SharedPrefrenceManager.getInstance();
        p.setPrefrenceValue(context, "cmc", "company_credential");
        p.setPrefrenceValue(context, SERVER, "e2e_server_ip_address");
        p.setPrefrenceValue(context, "P3001", "profile_id");
        p.setPrefrenceValue(context, "SUPERVISOR", "profile_role");
    }

    /** Runs the main looper, its clock included (a RecyclerView lays its rows out on the next
        frame), until the condition holds (ten seconds at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }
}
