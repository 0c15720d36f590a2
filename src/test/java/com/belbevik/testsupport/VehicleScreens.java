package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.belbevik.myfleetvigil.SingleVehicleDetailOnMap;
import com.belbevik.myfleetvigil.model.SingleVehicleModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.webservice.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The vehicle detail screen opened as the vehicle list opens it, and the screens it opens. */
public final class VehicleScreens {

    private VehicleScreens() {
    }

    /** Today's details of the vehicle for the signed-in client, as the vehicle list asks for them. */
    public static SingleVehicleModel details(String vehicleId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceManager prefs = SharedPrefrenceManager.getInstance();
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        SingleVehicleModel handler = new SingleVehicleModel();
        Xml.parse(new Api().vehicleDetails(prefs.getSavedPrefrenceValue(context, "", "client_id"),
                prefs.getSavedPrefrenceValue(context, "", "Mobile_number"), vehicleId, "-", today,
                prefs.getSavedPrefrenceValue(context, "", "server_ip_address"), context), handler);
        return handler.getResponseModel();
    }

    /** The detail screen with the vehicle's details under "response", shown, once it has refreshed
        them (its map asks again and then for the speed graph; until that answer is in, the screen
        holds no details and its entries can't be used). */
    public static SingleVehicleDetailOnMap detail(StandIn standIn, String vehicleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVehicleDetailOnMap.class);
        intent.putExtra("response", details(vehicleId));
        int graphs = speedGraphs(standIn, vehicleId);
        SingleVehicleDetailOnMap screen = Robolectric.buildActivity(SingleVehicleDetailOnMap.class, intent).setup().get();
        Await.until("the refreshed details", () -> speedGraphs(standIn, vehicleId) > graphs);
        return screen;
    }

    private static int speedGraphs(StandIn standIn, String vehicleId) {
        int n = 0;
        for (String call : standIn.calls()) {
            n += call.contains("report_name=SPEED GRAPH") && call.matches(".*vehicle_id=" + vehicleId + "[,}].*") ? 1 : 0;
        }
        return n;
    }

    /** Taps the view and returns the intent of the screen it starts (at once, or once the
        screen's request is answered). */
    public static Intent tap(Activity activity, int viewId) throws InterruptedException {
        activity.findViewById(viewId).performClick();
        Await.until("a screen started from " + activity.getResources().getResourceEntryName(viewId),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
