/*
 * Static helpers shared across the app: device ids by SIM slot, the current local date and time as
 * strings, toasts and Ok dialogs, and server calls that run off the main thread. gettAppIP writes
 * server_ip_address into SharedPrefrenceManager, and getAlertDeatils and
 * getTripsheetVehicleDeatils read that address back for their own requests. Those two start their
 * Task only when NetworkAvailability reports a connection. Each parses the XML reply in
 * backgroundTask, then in onPostExecute shows a toast, a dialog or a new activity.
 * current_latitude and current_longitude are public mutable statics that any caller may read or
 * overwrite.
 */
package com.belbevik.myfleetvigil.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fleet app's shared helpers: device ids, dates, dialogs, and the server address refresh.
 */
public class Constant {

    /**
     * Sent as the first argument of get_app_ip, naming this app to the server that hands out
     * addresses.
     */
    public static final String APP_Name = "MYFLEET";

    // The last known position; 0 until a location is read
    public static double current_latitude = 0;
    public static double current_longitude = 0;

    /**
     * The default slot, read through the overload that takes no slot argument; gives "" rather
     * than null.
     */
    public static String getEmeiId(Context con) {
        return getDeviceId(con, 0);
    }

    /**
     * Slot index 1, the second SIM slot.
     */
    public static String getImeiId2(Context con) {
        return getDeviceId(con, 1);
    }

    // "" when the id can't be read (no permission, no such slot)
    private static String getDeviceId(Context con, int slot) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            // Slot 0 uses the parameterless getDeviceId, and any other slot uses the indexed
            // overload, so getDeviceId(con, 0) and getDeviceId(con, 1) may read different ids.
            String id = slot == 0 ? telephonyManager.getDeviceId() : telephonyManager.getDeviceId(slot);
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentSystemDateTime() {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe, so
        // callers on different threads never share one. Locale.US keeps the digits ASCII whatever
        // the device locale, and HH gives a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Local date as "yyyy-MM-dd".
     */
    public static String getCurrentSystemDate() {
        // Same pattern as getCurrentSystemDateTime, with the date only.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Returns versionName, the display string, not the integer version code.
     */
    public static String getApplicationVersionCode(Context con) {
        try {
            PackageInfo pinfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // "" here is passed on as the version argument by gettAppIP.
            return "";
        }
    }

    public static void showToast(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The builder is cancelable by default, so Back or a tap outside closes this dialog as well as
     * Ok.
     */
    public static void showAlertDialog(Context con, String title, String message) {
        new AlertDialog.Builder(con)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    // Same dialog, but the user must press Ok to close it
    public static void showAlertDialogConstant(Context con, String title, String message) {
        new AlertDialog.Builder(con)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The filter choices live in the default shared preferences; logging out clears them.
     */
    public static void resetLogoutFilter(Context con) {
        // clear() removes every key in the default preferences file, not only the filter keys.
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(con).edit().clear().commit();
    }

    /**
     * Called when a server gave no answer: asks GET_APP_IP, off the main thread, for the app
     * server's address and saves a non-empty answer as server_ip_address.
     */
    public static void gettAppIP(final Context con) {
        // A plain Thread: the network call cannot run on the main thread, and nothing reports back
        // to the UI, so no progress dialog is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
                String response = new Api().get_app_ip(APP_Name,
                        prefrence.getSavedPrefrenceValue(con, "", "client_id"),
                        prefrence.getSavedPrefrenceValue(con, "", "company_credential"),
                        prefrence.getSavedPrefrenceValue(con, "", "Mobile_number"),
                        getApplicationVersionCode(con), con);
                // A blank or whitespace-only answer leaves the saved address as it was. Trimming
                // before saving keeps stray spaces or newlines out of the address later requests
                // build on.
                if (!response.trim().isEmpty()) {
                    prefrence.setPrefrenceValue(con, response.trim(), "server_ip_address");
                }
            }
        }).start();
    }

    /**
     * Lists the vehicles of one alert kind, type "DC" or "EP" as VehicelChangeFragement's menu
     * sends it, in a dialog: mobile_popup_details for the saved client, one Mobile element a row.
     */
    public static void getAlertDeatils(final android.app.Activity activity, final String type,
                                       final SharedPrefrenceManager prefrence) {
        // backgroundTask does the request and parsing; onPostExecute branches on the value it is
        // handed.
        Task task = new Task(activity, "Alerts", "Please wait..", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // Uses whatever server_ip_address is saved at this moment, which may be one
                // gettAppIP stored earlier.
                String response = new Api().getPopUpDeatails(prefrence.getSavedPrefrenceValue(activity, "", "client_id"),
                        type, prefrence.getSavedPrefrenceValue(activity, "", "server_ip_address"), activity);
                // AlertDetailModel serves as the SAX handler that collects the rows. A malformed
                // reply makes Xml.parse throw out of backgroundTask.
                AlertDetailModel alertDetailModel = new AlertDetailModel();
                android.util.Xml.parse(response, alertDetailModel);
                return alertDetailModel.getDetailAlertModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result and an empty list are told apart: null shows a retry message, an
                // empty list shows "No alerts found".
                if (result == null) {
                    showToast(activity, "Please try again later !!");
                } else if (((java.util.ArrayList<?>) result).isEmpty()) {
                    showToast(activity, "No alerts found");
                } else {
                    // The ListView is built in code and becomes the dialog's whole content, with
                    // no layout file.
                    android.widget.ListView list = new android.widget.ListView(activity);
                    list.setAdapter(new AlertDetailAdapter(activity, (java.util.ArrayList<AlertDetailModel>) result));
                    // Only "EP", in any letter case, gets the "Emergency Panic" title; every other
                    // type, "DC" included, is titled "Disconnected".
                    new AlertDialog.Builder(activity)
                            .setTitle(type.equalsIgnoreCase("EP") ? "Emergency Panic" : "Disconnected")
                            .setView(list)
                            .setPositiveButton("Ok", null)
                            .show();
                }
            }
        };
        // Offline, no request is made at all; only the toast appears.
        if (NetworkAvailability.getInstance().checkNetworkStatus(activity)) {
            task.execute();
        } else {
            showToast(activity, "Please start gprs!");
        }
    }

    /**
     * Searches the trip sheet of the saved facility, shift and pickup type (trip_vehicle_Detail)
     * by searchBy = searchValue, and opens TripSheetVehiclesDeatilSearchActivity with the vehicles
     * found. As for the full list, the first ROUTE_NO "FALSE" or "ERROR" tells a status instead.
     */
    public static void getTripsheetVehicleDeatils(final android.app.Activity activity, final String clientId,
                                                  final String facility, final String shiftTime, final String pickupTime,
                                                  final String searchBy, final String searchValue,
                                                  final SharedPrefrenceManager prefrence) {
        Task task = new Task(activity, "Tripsheet", "Please Wait Tripsheet is Downloading...", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // The search fields go to the server unchanged, together with the saved server
                // address.
                String response = new Api().getTripSheetVehicleDeatils(clientId, facility, shiftTime, pickupTime, searchBy,
                        searchValue, prefrence.getSavedPrefrenceValue(activity, "", "server_ip_address"), activity);
                com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel model =
                        new com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel();
                android.util.Xml.parse(response, model);
                return model.getTripSheetVehicleDeataileModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                java.util.ArrayList<com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel> vehicles =
                        (java.util.ArrayList<com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel>) result;
                // The checks run in order: null first, then empty, and only then get(0), so get(0)
                // is reached only on a non-empty list. For example, a list whose first ROUTE_NO is
                // "false" shows "No Trip Sheet Found".
                if (vehicles == null) {
                    showToast(activity, "Please Try Again Later...");
                } else if (vehicles.isEmpty() || vehicles.get(0).ROUTE_NO.equalsIgnoreCase("FALSE")) {
                    showToast(activity, "No Trip Sheet Found");
                } else if (vehicles.get(0).ROUTE_NO.equalsIgnoreCase("ERROR")) {
                    showToast(activity, "Server error, Please Try Again Later...");
                } else {
                    android.content.Intent intent = new android.content.Intent(activity,
                            com.belbevik.myfleetvigil.TripSheetVehiclesDeatilSearchActivity.class);
                    // The list travels as a Serializable extra, so its elements must be
                    // Serializable for the intent to be delivered.
                    intent.putExtra("tripsheetVehicleDetail", vehicles);
                    activity.startActivity(intent);
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(activity)) {
            task.execute();
        } else {
            showToast(activity, "Please start gprs!");
        }
    }

    /**
     * A map marker icon: the drawable with the text (e.g. "L" for a complaint's location) drawn
     * at its centre.
     */
    public static BitmapDescriptor drawTextToBitmap(Context con, int drawableId, String text) {
        // decodeResource gives an immutable bitmap, and Canvas needs a mutable one, so it is
        // copied as ARGB_8888 with mutable set to true.
        Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text is half the icon's height; a 48 px tall icon gets 24 px text.
        paint.setTextSize(bitmap.getHeight() / 2f);
        // With CENTER alignment, the x passed to drawText is the text's horizontal midpoint.
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent() is negative, so (height − ascent − descent) / 2 puts the baseline where the
        // glyphs are centred vertically. Say height is 48, ascent −22 and descent 6: the baseline
        // is (48 + 22 − 6) / 2 = 32, so the glyphs span 10 to 38, centred on 24.
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f,
                (bitmap.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
