/*
 * Drives sign-in for the fleet app: it fills a client list from the server, sends the chosen
 * client's login request, and saves the server's settings before opening the next screen. onCreate
 * starts an async Firebase token fetch that stores the token under "tokenId", wires the views, and
 * calls getClientList. getClientList fills the spinner from an XML client-detail response. The
 * login button builds a Task whose background call returns a parsed LoginLogoutModel, and
 * onPostExecute branches on its status, version and flag. On success saveLoginDetails writes
 * positional feature flags into this app's preferences and into the driver package's preferences,
 * then starts TripSheetActivity or MainActivity and finishes. The broadcast receiver is registered
 * in onResume and removed in onPause.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevik.driver.TripSheetActivity;
import com.belbevik.driver.constants.Setting;
import com.belbevik.driver.service.PerodicDataSendingService;
import com.belbevik.myfleetvigil.model.ClientDetailModel;
import com.belbevik.myfleetvigil.model.LoginLogoutModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.NotificationUtils;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One activity instance serves one login attempt flow; each outcome that moves on starts another
 * activity and calls finish().
 */
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";

    /**
     * The clientId field is bound to the user-name box, but the listeners below declare local
     * strings also named clientId that hide it, and those locals come from the spinner.
     */
    private EditText clientId, eClientId, ePassword;

    private TextView newUser, forgotPassword, txtRegId, txtMessage;
    private RelativeLayout rl;

    /**
     * Holds whichever Task was built last: the client-list task from onCreate, replaced by a new
     * login task on each button click.
     */
    private Task task;
    private Context context;

    /**
     * All preference reads and writes in this class go through this field, except the block that
     * deliberately switches to the driver package's manager.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    private SharedPrefrenceManager sharedPrefrenceManager;
    private String savedClientId = "";
    private ArrayList<LoginLogoutModel> vendorList = new ArrayList<>();

    /**
     * Only used to seed the saved client-to-password JSON the first time no map exists in
     * preferences.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Built in onCreate, then registered in onResume and unregistered in onPause, so it only
     * reacts while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Filled by getClientList; the login click casts its selected item to ClientDetailModel and
     * uses the item's toString as the client id text.
     */
    private Spinner spinnerClientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or they would return
        // null.
        setContentView(R.layout.activity_login);

        sharedPrefrenceManager = SharedPrefrenceManager.getInstance();

        context = this;
        // The fetch is asynchronous and its return value is ignored here; the token becomes usable
        // only once the listener stores it under "tokenId", which the login task reads later.
        returnMeFCMtoken();
        clientId = (EditText) findViewById(R.id.eTextUserName);
        ePassword = (EditText) findViewById(R.id.eTextPassword);
        spinnerClientName = (Spinner) findViewById(R.id.spinnerClientName);
        txtMessage = (TextView) findViewById(R.id.poweredByMsg);

        prefrence.getSavedPrefrenceValue(context, "", "client_id");
        prefrence.getSavedPrefrenceValue(context, "", "client_password");

        rl = (RelativeLayout) findViewById(R.id.rl);

        // Fills the password box from the saved JSON map keyed by the displayed client text; for
        // example, a saved {"A1":"pw"} and a selection shown as "A1" put "pw" into the field.
        spinnerClientName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Gson gson = new Gson();
                String clientId = spinnerClientName.getSelectedItem().toString();
                // With no saved map the default "" makes Gson return null, so the get call throws,
                // the catch logs it, and the password field keeps its current text.
                String savedPassword = prefrence.getSavedPrefrenceValue(context, "", "clientId_password");

                try {
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    HashMap<String, String> clientPasswords = gson.fromJson(savedPassword, type);
                    // A client missing from the map yields null, and setText(null) leaves the
                    // field empty.
                    String password = clientPasswords.get(clientId);
                    ePassword.setText(password);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Gson gson = new Gson();
                String savedPassword = prefrence.getSavedPrefrenceValue(context, "", "clientId_password");

                try {
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    HashMap<String, String> clientPasswords = gson.fromJson(savedPassword, type);
                    String password = clientPasswords.get(spinnerClientName.getSelectedItem().toString());
                    ePassword.setText(password);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // One receiver handles both local broadcast actions; the action string decides between
        // subscribing to a topic and showing the pushed message.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    // FCM successfully registered
                    // Now subscribe to `global` topic to receive app wide
                    // notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");


                    // The pushed text is shown twice: as a long toast and in the footer text view.
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                    txtMessage.setText(message);
                }
            }
        };
        // The default "" matches neither prefix, so a fresh install shows the password box; the
        // prefixes are compared in lower case, so letter case in the stored credential does not
        // matter.
        String companyCredential = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
        if ((companyCredential.toLowerCase().startsWith("baci") || companyCredential.toLowerCase().startsWith("aotbaci"))) {
            ePassword.setVisibility(View.GONE);
        } else {
            ePassword.setVisibility(View.VISIBLE);
        }
        // The client list arrives asynchronously, so until it does the spinner has no selection
        // and a login click only shows the "Problem with Client ID" toast.
        getClientList();
        TextView txtVersion = (TextView) findViewById(R.id.txtVersionCode);
        txtVersion.setText("Version " + Constant.getApplicationVersionCode(this));
        Button btnLogin = (Button) this.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Null when the spinner is still empty or the client list failed to load.
                ClientDetailModel clientModel = (ClientDetailModel) spinnerClientName.getSelectedItem();
                if (clientModel == null) {
                    Toast.makeText(context, "Problem with Client ID, Please try again..", Toast.LENGTH_SHORT).show();
                } else {

                    // This is the displayed text of the selected model, used for the empty check,
                    // the saved "client_id" and the password map; the server call uses
                    // clientModel.clientId instead.
                    final String clientId = spinnerClientName == null || spinnerClientName.getSelectedItem() == null
                            ? "" : spinnerClientName.getSelectedItem().toString();
                    final String password = ePassword.getText().toString();
                    final String imeiNo = Constant.getEmeiId(context);
                    final String mobileNo = prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");

                    // A null server address is sent to the login call as "", while
                    // saveLoginDetails later receives the raw clientModel.serverIp.
                    final String serverIp = clientModel.serverIp != null ? clientModel.serverIp : "";
                    Log.e(TAG, "onClick: " + serverIp);

                    // The credential is stored before the request runs, so even a failed attempt
                    // decides the password-box visibility the next time this screen is created.
                    prefrence.setPrefrenceValue(context, clientModel.credentials, "company_credential");

                    // The task is only built here; it runs further down if the credential-specific
                    // checks pass.
                    task = new Task(context, "Login..", "Please wait", false) {
                        @Override
                        public Object backgroundTask(Object... arg0) throws Exception {
                            Api api = new Api();

                            // "-" is the fallback when the Firebase listener has not stored a
                            // token yet.
                            String tokenId = SharedPrefrenceManager.getInstance()
                                    .getSavedPrefrenceValue(LoginActivity.this, "-",
                                            "tokenId");

                            String versionCode = Constant.getApplicationVersionCode(context);
                            // The fixed arguments "L", "MYFLEET" and "A" are sent exactly as
                            // written; the version code lets the server answer with EXPIRED, OLD
                            // or VALID.
                            String response = api.userLoginLogOut(clientModel.clientId, password, imeiNo, mobileNo,
                                    "L", versionCode, "MYFLEET", "A", tokenId, serverIp, context);
                            Log.e(TAG, "backgroundTask: response" + response);
                            LoginLogoutModel modelOb = null;
                            // A parse failure is only logged; the model then stays partly filled,
                            // and its getLoginLogoutResponseModel result decides what
                            // onPostExecute receives.
                            try {
                                modelOb = new LoginLogoutModel();
                                Xml.parse(response, modelOb);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return modelOb.getLoginLogoutResponseModel();
                        }

                        @Override
                        protected void onPostExecute(Object Data) {
                            super.onPostExecute(Data);
                            // A null result is reported as a network error whatever actually
                            // failed.
                            if (Data != null) {
                                final LoginLogoutModel response = (LoginLogoutModel) Data;
                                // Status is checked before version, and version before flag:
                                // "FORCE LOGOUT" is compared ignoring case but "REAUTH" must match
                                // exactly, and a version value other than EXPIRED, OLD or VALID
                                // leaves the screen unchanged.
                                if (response.status.equalsIgnoreCase("FORCE LOGOUT")) {
                                    // Relaunches this same login screen as a fresh instance and
                                    // closes the current one.
                                    Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                                    Toast.makeText(context, "You are already registered with another handset..", Toast.LENGTH_SHORT).show();
                                    startActivity(i);
                                    finish();
                                } else if (response.status.equals("REAUTH")) {
                                    Intent i = new Intent(LoginActivity.this, AutenticateActivity.class);
                                    Toast.makeText(context, "Reauthentication Required", Toast.LENGTH_SHORT).show();
                                    startActivity(i);
                                    finish();
                                } else if (response.version.equalsIgnoreCase("EXPIRED")) {

                                    // An expired version never reaches saveLoginDetails; the only
                                    // button opens the store page.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setMessage("Your Application version is expire,Please Update Your Application");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
                                            startActivity(i);
                                        }
                                    });
                                    builder.show();


                                } else if (response.version.equalsIgnoreCase("OLD")) {
                                    // With an old version, YES opens the store page, while NO goes
                                    // on exactly as the VALID branch does for each flag value.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setMessage("Your Application version is low,Please Update Your Application");
                                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
                                            startActivity(i);
                                        }
                                    });
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only "TRUE" logs in; "FALSE" and "ERROR" both show
                                            // the server's status text, and any other flag does
                                            // nothing.
                                            if (response.flag.equalsIgnoreCase("TRUE")) {
                                                saveLoginDetails(response, clientId, password, context, clientModel.serverIp,
                                                        response.e2eIpAddress, response.profile_id, response.profile_name,
                                                        response.profile_zone, response.profile_role, response.profile_ward);
                                                // The dialog is cancelled after saveLoginDetails has
                                                // already started the next activity and called
                                                // finish().
                                                dialog.cancel();
                                            } else if (response.flag.equalsIgnoreCase("FALSE")) {
                                                Constant.showAlertDialog(context, "Alert", response.status);
                                            } else if (response.flag.equalsIgnoreCase("ERROR")) {
                                                Constant.showAlertDialog(context, "Alert", response.status);
                                            }
                                        }
                                    });
                                    builder.show();

                                } else if (response.version.equalsIgnoreCase("VALID")) {
                                    // Same flag handling as the NO button above, without a dialog.
                                    if (response.flag.equalsIgnoreCase("TRUE")) {
                                        saveLoginDetails(response, clientId, password, context, clientModel.serverIp, response.e2eIpAddress,
                                                response.profile_id, response.profile_name, response.profile_zone,
                                                response.profile_role, response.profile_ward);
                                    } else if (response.flag.equalsIgnoreCase("FALSE")) {
                                        Constant.showAlertDialog(context, "Alert", response.status);
                                    } else if (response.flag.equalsIgnoreCase("ERROR")) {
                                        Constant.showAlertDialog(context, "Alert", response.status);
                                    }
                                }

                            } else {
                                Constant.showAlertDialog(context, "Alert",
                                        "Network error, Please Try Again Later...");
                            }
                        }
                    };

                    // Validation depends on the selected client's credential: one exact credential
                    // value and the two prefix-matched credentials need only a selected client,
                    // while all others also need a non-empty password. The outer catch silently
                    // drops any exception here, for example a null credentials value.
                    try {
                        // An exact match ignoring case, unlike the prefix tests below.
                        if (clientModel.credentials.equalsIgnoreCase("adani")) {
                            if (clientId.equalsIgnoreCase("")) {
                                Snackbar.make(rl, "Select Client ID", Snackbar.LENGTH_LONG).show();
                            } else if (NetworkAvailability
                                    .getInstance().checkNetworkStatus(context)) {
                                try {
                                    task.execute();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Snackbar.make(rl, "Please check your network connection", Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // The same prefix test as in onCreate, so these clients log in with
                            // the password box hidden.
                            if (clientModel.credentials.toLowerCase().startsWith("baci")
                                    || clientModel.credentials.toLowerCase().startsWith("aotbaci")) {

                                if (clientId.equalsIgnoreCase("")) {
                                    Snackbar.make(rl, "Select Client ID", Snackbar.LENGTH_LONG).show();
                                } else if (NetworkAvailability
                                        .getInstance().checkNetworkStatus(context)) {
                                    try {
                                        task.execute();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Snackbar.make(rl, "Please check your network connection", Snackbar.LENGTH_LONG).show();
                                }

                            } else {

                                // An empty password blocks login only on this path.
                                if (clientId.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
                                    Snackbar.make(rl, "All fields are mandatory", Snackbar.LENGTH_LONG).show();
                                } else if (NetworkAvailability
                                        .getInstance().checkNetworkStatus(context)) {
                                    try {
                                        task.execute();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Snackbar.make(rl, "Please check your network connection", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * A one-element array is used because the anonymous listener cannot assign a local variable.
     * The listener runs after this method returns, so the returned value is still "" and the
     * stored "tokenId" preference is where the token can be read.
     */
    public String returnMeFCMtoken() {
        final String[] tokenId = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                // A failed token fetch writes nothing, so "tokenId" keeps its earlier value, or
                // the caller's default.
                if (task.isSuccessful()) {
                    tokenId[0] = task.getResult();
                    // Set preference
                    SharedPrefrenceManager.getInstance()
                            .setPrefrenceValue(LoginActivity.this, tokenId[0],
                                    "tokenId");

                    Log.e("AppConstants", "onComplete: new Token got: " + tokenId[0]);
                }
            }
        });

        return tokenId[0];
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered twice with different filters; the single
        // unregisterReceiver call in onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message
        // arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors the registration in onResume, so no broadcast
        // reaches the receiver while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void getClientList() {

        // Rebuilds the shared task field; the login click later replaces it with its own task.
        task = new Task(this, "Loading client details", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                String mobileNo = prefrence.getSavedPrefrenceValue(LoginActivity.this, "", "Mobile_number");
                String companyCredential = prefrence.getSavedPrefrenceValue(LoginActivity.this, "", "company_credential");
                // When no auth address has been saved, the built-in default endpoint is used.
                String authIp = prefrence.getSavedPrefrenceValue(LoginActivity.this.context, "http://203.0.113.10:7000/Service.asmx", "auth_ip_address");
                // "" until a successful login has stored a client id through saveLoginDetails.
                String clientId = prefrence.getSavedPrefrenceValue(LoginActivity.this.context, "", "client_id");
                Api api = new Api();
                String response = api.getClientDetails(mobileNo, clientId, authIp, companyCredential, LoginActivity.this.context);
                Log.e(TAG, "backgroundTask: " + response);
                ClientDetailModel modelOb = null;
                try {
                    modelOb = new ClientDetailModel();
                    // A parse failure is logged, and the empty model's getResponse then decides
                    // the value onPostExecute receives.
                    Xml.parse(response, modelOb);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return modelOb.getResponse();
            }

            @Override
            protected void onPostExecute(Object Data) {
                super.onPostExecute(Data);
                try {
                    if (Data != null) {
                        ClientDetailModel response = (ClientDetailModel) Data;

                        // Only a "TRUE" flag fills the spinner; otherwise the server's status text
                        // is shown when present, and a null status shows nothing.
                        if (response.flag.equalsIgnoreCase("TRUE")) {
                            ArrayList clientNameList = response.clientNameList;
                            ArrayList clientModelslist = response.detail;


                            // With a "TRUE" flag the detail list is expected to hold at least one
                            // entry; an empty list throws here, the catch below logs it, and the
                            // spinner stays empty.
                            Log.e(TAG, "onPostExecute: " + ((ClientDetailModel) clientModelslist.get(0)).service_user_branch);

                            // Concatenating with "" turns a null field into the text "null" rather
                            // than storing null.
                            prefrence.setPrefrenceValue(LoginActivity.this.context, ((ClientDetailModel) clientModelslist.get(0)).service_user_branch + "", "branch_new");
                            prefrence.setPrefrenceValue(LoginActivity.this.context, ((ClientDetailModel) clientModelslist.get(0)).service_user_role + "", "role");
                            prefrence.setPrefrenceValue(LoginActivity.this.context, ((ClientDetailModel) clientModelslist.get(0)).service_user_name + "", "service_user_name");

                            // Each entry of clientNameList becomes a spinner item, and the login
                            // click later casts the selected entry to ClientDetailModel.
                            ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, clientNameList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerClientName.setAdapter(adapter);
                            // The visibility is refreshed from the server's credentials, which can
                            // differ from the value read in onCreate.
                            if (response != null) {
                                if (response.credentials.toLowerCase().startsWith("baci") || response.credentials.toLowerCase().startsWith("aotbaci")) {
                                    ePassword.setVisibility(View.GONE);
                                } else {
                                    ePassword.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (response.status != null) {
                            Constant.showAlertDialog(LoginActivity.this, "Alert", response.status);
                        }

                    } else {
                        Constant.showAlertDialog(LoginActivity.this, "Alert",
                                "Network error, Please Try Again Later...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Without a network the list is never requested, so the spinner stays empty until the
        // activity is created again.
        if (NetworkAvailability.getInstance(
        ).checkNetworkStatus(LoginActivity.this)) {
            task.execute();
        } else {
            Toast.makeText(this, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    private void saveLoginDetails(LoginLogoutModel response, String client_Id, String Password,
                                  Context context, String serverIp,

                                  String e2eIpAddress, String profile_id, String profile_name,
                                  String profile_zone, String profile_role, String profile_ward) {

        // Builds a ";"-joined list that always starts with "All"; for example, vendors ["V1","V2"]
        // give "All;V1;V2", and an empty list gives just "All".
        String vendorLists1 = "All";
        for (Object vendor : response.vendorlist) {
            vendorLists1 = vendorLists1 + ";" + (String) vendor;
        }
        try {

            // menuParms is a positional comma list in which position i sets one named menu flag
            // and every missing position is saved as "N". For example, "Y,N,Y" sets is_fuel=Y,
            // image_flag=N, vehicl_change_flag=Y and the other seventeen flags to N. A null
            // menuParms leaves all earlier values in place.
            if (response.menuParms != null) {
                // String.split drops trailing empty fields, so "Y,,," gives one element and the
                // empty tail positions are saved as "N".
                String[] arr = response.menuParms.split(",");
                if (arr.length >= 1) {
                    prefrence.setPrefrenceValue(this, arr[0], "is_fuel");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "is_fuel");
                }

                if (arr.length >= 2) {
                    prefrence.setPrefrenceValue(this, arr[1], "image_flag");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "image_flag");
                }

                if (arr.length >= 3) {
                    prefrence.setPrefrenceValue(this, arr[2], "vehicl_change_flag");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "vehicl_change_flag");
                }

                if (arr.length >= 4) {
                    prefrence.setPrefrenceValue(this, arr[3], "consulted_report_menu");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "consulted_report_menu");
                }

                if (arr.length >= 5) {
                    prefrence.setPrefrenceValue(this, arr[4], "geofence_menu");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "geofence_menu");
                }

                if (arr.length >= 6) {
                    prefrence.setPrefrenceValue(this, arr[5], "trip_assignment");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "trip_assignment");
                }

                if (arr.length >= 7) {
                    prefrence.setPrefrenceValue(this, arr[6], "school_trip_summary");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "school_trip_summary");
                }

                if (arr.length >= 8) {
                    prefrence.setPrefrenceValue(this, arr[7], "trip_assignment_for_e2e");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "trip_assignment_for_e2e");
                }

                if (arr.length >= 9) {
                    prefrence.setPrefrenceValue(this, arr[8], "smc_poi");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "smc_poi");
                }

                if (arr.length >= 10) {
                    prefrence.setPrefrenceValue(this, arr[9], "smc_zone_selection");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "smc_zone_selection");
                }

                if (arr.length >= 11) {
                    prefrence.setPrefrenceValue(this, arr[10], "smc_weighbridge");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "smc_weighbridge");
                }

                if (arr.length >= 12) {
                    prefrence.setPrefrenceValue(this, arr[11], "smc_vehicle_availabiltiy");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "smc_vehicle_availabiltiy");
                }

                if (arr.length >= 13) {
                    prefrence.setPrefrenceValue(this, arr[12], "menu_profile");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "menu_profile");
                }

                if (arr.length >= 14) {
                    prefrence.setPrefrenceValue(this, arr[13], "menu_tollbooth");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "menu_tollbooth");
                }

                if (arr.length >= 15) {
                    prefrence.setPrefrenceValue(this, arr[14], "menu_new_reports");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "menu_new_reports");
                }

                if (arr.length >= 16) {
                    prefrence.setPrefrenceValue(this, arr[15], "menu_settings");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "menu_settings");
                }

                if (arr.length >= 17) {
                    prefrence.setPrefrenceValue(this, arr[16], "is_qrcodeplacer");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "is_qrcodeplacer");
                }

                if (arr.length >= 18) {
                    prefrence.setPrefrenceValue(this, arr[17], "is_createpoi");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "is_createpoi");
                }

                if (arr.length >= 19) {
                    prefrence.setPrefrenceValue(this, arr[18], "is_tpmassignment");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "is_tpmassignment");
                }

                if (arr.length >= 20) {
                    prefrence.setPrefrenceValue(this, arr[19], "is_poiactivity");
                } else {
                    prefrence.setPrefrenceValue(this, "N", "is_poiactivity");
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Positions 0, 1, 2, 4 and 5 are read without length checks, so a list shorter than
            // six entries throws after a partial write, and every flag after that point keeps its
            // old value.
            String[] arr = response.settingParms.split(",");
            prefrence.setPrefrenceValue(this, arr[0], "is_immobilizer");
            prefrence.setPrefrenceValue(this, arr[1], "is_single_vehicle_summary");
            prefrence.setPrefrenceValue(this, arr[2], "is_speed_graph");
            prefrence.setPrefrenceValue(this, arr[4], "is_vehicle_type_filter_enable");
            prefrence.setPrefrenceValue(this, arr[5], "is_auto_refresh_on");

            // From position 6 on, each flag falls back to "N" when the list is too short; for
            // example, eight entries set is_filter_on and wb_filter from positions 6 and 7, and
            // is_chart_avail onward to "N".
            if (arr.length >= 7) {
                Log.e(TAG, "saveLoginDetails : " + arr[6]);
                prefrence.setPrefrenceValue(this, arr[6], "is_filter_on");

            } else {
                Log.e(TAG, "saveLoginDetails 1: Clear RIL");
                prefrence.setPrefrenceValue(this, "N", "is_filter_on");
            }

            if (arr.length >= 8) {
                Log.e(TAG, "saveLoginDetails 2: " + arr[7]);
                prefrence.setPrefrenceValue(this, arr[7], "wb_filter");
            } else {
                Log.e(TAG, "saveLoginDetails 3: Clear WB");
                prefrence.setPrefrenceValue(this, "N", "wb_filter");
            }

            // Same fallback rule in ternary form: position 8 sets is_chart_avail only when at
            // least nine entries exist.
            prefrence.setPrefrenceValue(this, arr.length >= 9 ? arr[8] : "N", "is_chart_avail");
            prefrence.setPrefrenceValue(this, arr.length >= 10 ? arr[9] : "N", "is_route_playback");
            prefrence.setPrefrenceValue(this, arr.length >= 11 ? arr[10] : "N", "is_navigation");
            prefrence.setPrefrenceValue(this, arr.length >= 12 ? arr[11] : "N", "is_share_loc");
            prefrence.setPrefrenceValue(this, arr.length >= 13 ? arr[12] : "N", "is_new_sumaary_report_avail");
            prefrence.setPrefrenceValue(this, arr.length >= 14 ? arr[13] : "N", "is_generate_web_link");

            if (arr.length >= 15) {
                prefrence.setPrefrenceValue(this, arr[14], "is_occupancy_full");
            } else {
                prefrence.setPrefrenceValue(this, "N", "is_occupancy_full");
            }

            if (arr.length >= 17) {
                prefrence.setPrefrenceValue(this, arr[16], "is_not_working");
            } else {
                prefrence.setPrefrenceValue(this, "N", "is_not_working");
            }

            if (arr.length >= 19) {
                prefrence.setPrefrenceValue(this, arr[18], "is_driver_change");
            } else {
                prefrence.setPrefrenceValue(this, "N", "is_driver_change");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These core session values are written after both try blocks, so a failure while parsing
        // menu or setting flags does not stop them from being saved.
        prefrence.setPrefrenceValue(this, "1", "is_user_login");
        prefrence.setPrefrenceValue(this, client_Id, "client_id");
        prefrence.setPrefrenceValue(this, serverIp, "server_ip_address");
        prefrence.setPrefrenceValue(this, Password, "client_password");
        // Stores the "All;..." vendor string built at the top of this method.
        prefrence.setPrefrenceValue(this, vendorLists1, "vendors_list_3");
        prefrence.setPrefrenceValue(this, e2eIpAddress, "e2e_server_ip_address");
        prefrence.setPrefrenceValue(this, response.e2eClientID, "e2e_client_id");
        prefrence.setPrefrenceValue(this, response.e2eVendorId, "e2e_vendor_id");
        prefrence.setPrefrenceValue(this, profile_id, "profile_id");
        prefrence.setPrefrenceValue(this, profile_name, "profile_name");
        prefrence.setPrefrenceValue(this, profile_zone, "profile_zone");
        prefrence.setPrefrenceValue(this, profile_role, "profile_role");
        prefrence.setPrefrenceValue(this, profile_ward, "profile_ward");
        // driverParms is another positional list, but it is written into the driver package's own
        // preference store.
        String[] arr = response.driverParms.split(",");
        if (arr != null) {

            if (arr.length > 0) {
                // the driver app's settings, read from its own preferences by its screens and services
                com.belbevik.driver.sharedprefrence.SharedPrefrenceManager prefrence = com.belbevik.driver.sharedprefrence.SharedPrefrenceManager.getInstance();
                // Positions 0 to 27 are read without length checks; a shorter list throws at the
                // first missing position, keeping the earlier writes and skipping the rest,
                // including the tracking-interval check.
                try {
                    prefrence.setPrefrenceValue(context, arr[0], "isTrackingEnable");
                    prefrence.setPrefrenceValue(context, arr[1], "isActualTripCheckingEnable");
                    prefrence.setPrefrenceValue(context, arr[2], "isVirtualTripCheckingEnable");
                    prefrence.setPrefrenceValue(context, arr[3], "isOtpCheckingEnable");
                    prefrence.setPrefrenceValue(context, arr[4], "isFemaleCallCheckingEnable");
                    prefrence.setPrefrenceValue(context, arr[5], "isShowTripKmDialog");
                    prefrence.setPrefrenceValue(context, arr[6], "tripStartBufferTime");
                    prefrence.setPrefrenceValue(context, arr[7], "tripEndBufferTime");
                    prefrence.setPrefrenceValue(context, arr[8], "driverProfileEnableAtServer");
                    prefrence.setPrefrenceValue(context, arr[9], "driverProfileEditPicEnableAtServer");
                    prefrence.setPrefrenceValue(context, arr[10], "driverProfileEditNameEnableAtServer");
                    prefrence.setPrefrenceValue(context, arr[11], "driverAdhocEnableAtServer");
                    prefrence.setPrefrenceValue(context, arr[12], "driverSpeedLimitAtServer");
                    prefrence.setPrefrenceValue(context, arr[13], "isEmployeePickupInOutEnable");
                    prefrence.setPrefrenceValue(context, arr[14], "isEmployeeDropInOutEnable");
                    prefrence.setPrefrenceValue(context, arr[15], "driverAdhocMarshalEnableAtServer");
                    prefrence.setPrefrenceValue(context, arr[16], "isTripClose");
                    prefrence.setPrefrenceValue(context, arr[17], "isCallMasking");
                    prefrence.setPrefrenceValue(context, arr[18], "isDateTimeFormat");
                    prefrence.setPrefrenceValue(context, arr[19], "isAppOnTop");
                    // The old interval is read before it is overwritten, so the comparison below
                    // sees the previous value, or Setting.TRACKING_INTERVAL_TIME when none was
                    // saved.
                    String savedTrackingTime = prefrence.getSavedPrefrenceValue(context, Setting.TRACKING_INTERVAL_TIME, "trackingInterval");
                    prefrence.setPrefrenceValue(context, arr[20], "trackingInterval");
                    // restart the periodic service when the tracking interval changed
                    if (!savedTrackingTime.equalsIgnoreCase(arr[20])) {
                        Intent intent = new Intent(context, PerodicDataSendingService.class);
                        context.stopService(intent);
                        context.startService(intent);
                    }

                    prefrence.setPrefrenceValue(context, arr[21], "isShowMobileNumber");
                    prefrence.setPrefrenceValue(context, arr[22], "isPickupReachEnable");
                    prefrence.setPrefrenceValue(context, arr[23], "isDropReachEnable");
                    prefrence.setPrefrenceValue(context, arr[24], "isDriverLicenceNoEditEnable");
                    prefrence.setPrefrenceValue(context, arr[25], "isMarshalPhotoShow");
                    prefrence.setPrefrenceValue(context, arr[26], "isPanicBtnShow");
                    prefrence.setPrefrenceValue(context, arr[27], "isTripBaseTrack");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Keeps a JSON map from client id to password that the spinner listener reads back. For
        // example, logging in as A1/pw1 and then B2/pw2 leaves {"A1":"pw1","B2":"pw2"}, and
        // logging in again as A1 replaces only A1's entry.
        String clientIdPassword = null;
        try {
            clientIdPassword = prefrence.getSavedPrefrenceValue(context, "-", "clientId_password");
            Gson gson = new Gson();
            // "-" is the fallback that means no map has been saved yet, so the field map seeds a
            // new one.
            if (clientIdPassword.equalsIgnoreCase("-")) {
                hashMap.put(client_Id, Password);
                String json = gson.toJson(hashMap);
                prefrence.setPrefrenceValue(context, json, "clientId_password");
            } else {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> clientPasswords = gson.fromJson(clientIdPassword, type);
                clientPasswords.put(client_Id, Password);
                String json = gson.toJson(clientPasswords);
                prefrence.setPrefrenceValue(context, json, "clientId_password");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a DRIVER profile role combined with one fixed client id goes to the trip sheet;
        // every other login opens MainActivity. Both comparisons ignore case.
        if (profile_role.equalsIgnoreCase("DRIVER") && client_Id.equalsIgnoreCase("CMC")) {
            Log.e(TAG, "saveLoginDetails: "+serverIp );
            // Writes the server address into the driver store with each occurrence of one fixed
            // substring swapped for another, while this app's store keeps the unchanged address.
            com.belbevik.driver.sharedprefrence.SharedPrefrenceManager.getInstance()
                    .setPrefrenceValue(LoginActivity.this, serverIp
                            .replace("7070", "5022"), "server_ip_address");
            // the trip sheet asks for the trips of this handset and client, as the driver app's login leaves them
            com.belbevik.driver.sharedprefrence.SharedPrefrenceManager.getInstance().setPrefrenceValue(this, prefrence.getSavedPrefrenceValue(this, "", "Mobile_number"), "Mobile_number");
            com.belbevik.driver.sharedprefrence.SharedPrefrenceManager.getInstance().setPrefrenceValue(this, client_Id, "client_id");
            // Marks a driver session in the driver store, next to the handset number and client id
            // copied just above.
            com.belbevik.driver.sharedprefrence.SharedPrefrenceManager.getInstance().setPrefrenceValue(this, "1", "is_driver_login");
            Intent i = new Intent(context, TripSheetActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
            finish();
        }
        // Shown after the next activity has been started, so the server's status text appears over
        // the new screen.
        Toast.makeText(context, response.status, Toast.LENGTH_LONG).show();
    }

}
