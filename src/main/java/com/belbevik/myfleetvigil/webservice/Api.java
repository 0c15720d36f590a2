/*
 * Builds requests for a set of remote web-service methods and returns each raw response string to
 * the caller. Each public method puts its arguments into a string map, often with both device
 * IMEIs and the current handset time from Constant, wraps the map with a remote method name and an
 * endpoint in a ServerRequestParams, and hands it to the shared WebServiceCommunicator instance.
 * An empty response string is treated as failure: most methods then call Constant.gettAppIP, while
 * the authentication, OTP and client-list calls retry against an alternate endpoint and save the
 * endpoint that answered under auth_ip_address. getRequestJsonObject only builds a JSON request
 * body.
 */
package com.belbevik.myfleetvigil.webservice;

import android.content.Context;
import android.util.Log;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: every method builds a fresh parameter map and returns only after
 * callWebService hands back its string. Endpoints come from the caller's url argument, except in
 * the authentication family, where a credential prefix picks a fixed endpoint.
 */
public class Api {

    public static final String ACTION_CMD_DEVICE_MASTER = "CMD DEVICE MASTER";
    public static final String ACTION_CMD_SET_APN = "CMD SET APN";
    public static final String ACTION_CMD_SET_IP = "CMD SET IP";

    /**
     * Chosen by authenticate, authenticateOtp and getClientDetails when the credential starts with
     * BACI or baci. get_app_ip also compares the saved server_ip_address preference with it.
     */
    public static final String BACI_AUTH_URL = "https://main.service-host.example:444/App/Service1.asmx";
    /**
     * Picked for credentials starting with AOTBACI or aotbaci. "AOTBACI..." does not start with
     * "BACI", so the earlier BACI branch never takes these credentials.
     */
    public static final String AOTBACI_AUTH_URL = "https://aot.service-host.example/App/Service1.asmx";

    /**
     * Holds the same endpoint string as BACI_AUTH_URL.
     */
    public static final String BACI_SECONDARY_AUTH_URL = "https://main.service-host.example:444/App/Service1.asmx";

    /**
     * Shared preference store. getClientDetails and common_API read saved values from it with an
     * empty-string default. get_app_ip reads and writes server_ip_address through it.
     */
    private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();

    /**
     * These four are instance constants, not static ones, so they are reached only through an Api
     * object. authenticate_v6 sends the V6 name, authenticate sends the V3 one, getTimeSlot sends
     * the shift-timings name and appVersion sends the version-check name.
     */
    public final String METHOD_NAME_AUTHENTICATE_V6 = "MOBILE_AUTHENTICATE_V6";
    public final String METHOD_NAME_AUTHENTICATE = "MOBILE_AUTHENTICATE_V3";
    public final String METHOD_GET_SHIFT_TIMINGS = "get_all_shift_timings";
    public final String METHOD_VERSION_CHECK = "CheckVersion_V21";

    /**
     * Public method names that code outside this class can reuse. The private ones below are used
     * only inside Api.
     */
    public static final String METHOD_NAME_POPUP_DETAILS = "mobile_popup_details";
    public static final String METHODE_NAME_LOGIN_LOGOUT = "MF_LOGIN_LOGOUT_REGISTRATION_V6";
    private static final String METHODE_NAME_USER_SETTING = "MF_USER_SETTING";
    private static final String METHODE_NAME_VEHICLE_DETAILS = "MF_VEHICLE_DETAILS_V3";
    private static final String METHODE_NAME_VEHICLE_SPEED_DETAILS = "MF_VEHICLE_SPEED_DETAILS";
    private static final String METHODE_NAME_ROUTE_PLAYBACK = "MF_ROUTE_PLAYBACK_V2";
    private static final String METHODE_NAME_ROUTE_PLAYBACK_FOR_ADANI = "MF_ROUTE_PLAYBACK_V3";
    private static final String METHODE_NAME_REGISTRATION_TOKEN = "myfleet_register_tokenid";
    private static final String METHODE_NAME_ASSIGN_TRIP = "trip_assignment_V2";
    /**
     * The same remote name is also held by METHODE_NAME_GET_MYFLEET_REPORT_DATA, so getReort and
     * speedGraph reach one remote method with identical parameter sets.
     */
    private static final String GET_MYFLEET_REPORT_DATA = "get_myfleet_report_data";

    /**
     * GetDataList is also the value of METHODE_NAME_GET_RTO_LIST and
     * METHOD_NAME_GETDATALIST_FOR_DASHBOARD. Requests using any of the three send the same remote
     * method name, and only the map contents differ.
     */
    private static final String METHODE_NAME_GET_TRIP_DATA = "GetDataList";
    private static final String METHODE_NAME_GET_RTO_ROUTE_LIST = "get_rto_route_list_V2";
    private static final String GET_CLIENT_GEOFENCE_DETAILS = "get_client_geofence";
    private static final String GET_CLIENT_SERVER_LIST = "GET_CLIENT_SERVER_LIST_V3";
    private static final String METHODE_NAME_SEARCH_VEHICLE_DETAILS = "MF_SINGLE_VEHICLE_SEARCH_V2";
    private static final String METHODE_NAME_MARK_VEHICLE_SATATUS = "mark_vehicle_status";
    private static final String METHODE_NAME_ASSIGN_DRIVER = "VehicleDriverMapping";
    private static final String METHODE_NAME_AUTH_NFC_MRDIA = "Auth_NFC_Media";
    private static final String METHODE_NAME_FUEL_REQUEST = "FuelRequest";
    private static final String METHODE_NAME_FUEL_REFILL_SUMMARY = "RefillSummary";
    private static final String METHODE_NAME_ASSIGN_VEHICLE = "AssignVehicle";
    private static final String METHODE_NAME_CLEAR_VEHICLE = "ClearVehicle";
    private static final String METHODE_NAME_CLEAR_VEHICLE_V2 = "ClearVehicle_V2";
    private static final String METHODE_NAME_VEHICLE_LEFT_FROM_GARAGE = "MyFleetEvent";
    private static final String METHODE_NAME_GET_FREE_VEHICLE = "GetFreeVehicles";
    private static final String METHODE_NAME_GET_FREE_VEHICLE_V2 = "GetFreeVehicles_V2";
    private static final String METHODE_NAME_EMPLOYEE_NAME = "GetTripEmployees";
    private static final String SEND_COMMAND_TO_VEHICLE = "command_to_vehicle";
    private static final String METHODE_NAME_GENERATE_TRACK_LINK = "generate_track_link";
    private static final String METHODE_NAME_GET_RTO_LIST = "GetDataList";
    private static final String METHODE_NAME_GET_MYFLEET_REPORT_DATA = "get_myfleet_report_data";
    private static final String METHODE_NAME_GET_CABS_IMAGES = "GetCabImages";
    private static final String METHODE_NAME_GET_SCHOOL_SUMMARY_DETAILS = "SchoolSummaryDetails";
    private static final String METHODE_NAME_GET_SCHOOL_SUMMARY = "SchoolSummary";
    private static final String METHODE_NAME_GET_VENDOR_ASSIGN_TRIP = "GetTrips";
    private static final String METHODE_NAME_GET_SHIFT_NAME = "GetShiftTime";
    private static final String METHOD_GET_APP_IP = "GET_APP_IP";
    private static final String METHODE_NAME_GET_TOLL_PLAZA_DETAILS = "get_toll_master_V2";
    private static final String METHODE_NAME_CLEAR_OCCUPANCY = "OccupancyFull";
    private static final String METHODE_NAME_GET_SMC_GEOFENCE_DETAILS = "get_misc_data";
    private static final String METHODE_NAME_MODIFY_DELETE = "smc_set_geofence";
    private static final String METHODE_SMC_SET_GEOFENCE_AMC = "CREATE_POI_ROUTE_AMC";
    private static final String METHODE_ADD_ROUTE_AMC = "CreateRouteAMC";
    private static final String METHODE_NAME_GET_ZONE_LIST = "GetZoneWardList";
    private static final String METHODE_NAME_GET_VENDOR_ZONE_LIST = "GetVendorZoneWardList";
    private static final String METHODE_NAME_GET_MY_VENDOR_ZONE_WARD_LIST = "GetMyZoneWardVendorList";
    private static final String METHODE_NAME_SET_WARD_ZONE = "SetZoneWard";
    private static final String METHODE_NAME_GET_WB_SUMMARY = "get_wb_summary_V3";
    /**
     * Same string as METHOD_NAME_GETDATALIST_FOR_WB_DASHBOARD. getPOINameList and dashboard both
     * call GetDataList_V2 and differ by the data_type and other keys they send.
     */
    private static final String METHODE_NAME_GET_MY_POI_LIST = "GetDataList_V2";
    private static final String METHOD_COMMON_API = "MobileApplicationCall";
    private static final String METHODE_NAME_APP_UTILITY_DATA = "APP_UTILITY_DATA";
    private static final String METHODE_NAME_MARK_VEHICLE_SATATUS_V2 = "mark_vehicle_status_V2";
    private static final String METHODE_NAME_TPM_VEHICLE_ASSIGNMENT2 = "TPMVehicleAssignment";
    private static final String METHODE_NAME_TRIP_VEHICLE_ASSIGNMENT = "TRIPVehicleAssignment";
    private static final String METHODE_NAME_GET_VEHICLE_AVAILABLE = "get_vehicle_availability";
    private static final String METHODE_NAME_GET_VEHICLE_AVAILABILITY_V2 = "get_vehicle_availability_V3";
    private static final String METHODE_NAME_GET_VEHICLE_AVAILABILITY_V4 = "get_vehicle_availability_V4";
    private static final String METHOD_NAME_GETDATALIST_FOR_WB_DASHBOARD = "GetDataList_V2";
    private static final String METHOD_NAME_GETDATALIST_FOR_WB_DASHBOARD_V3 = "GetDataList_V3";
    private static final String METHOD_NAME_CSWM_LEAVE_APPROVAL = "CSWM_Leave_Approval";
    private static final String METHOD_NAME_GETDATALIST_FOR_DASHBOARD = "GetDataList";
    private static final String METHOD_NAME_GET_TRIP_MASTERLIST = "GetTrip_MasterList";
    private static final String METHOD_NAME_GETTPM_MASTERLIST = "GetTPM_MasterList";

    /**
     * The public TPM, trip-summary, OTP and trip-sheet names below are sent by the matching
     * methods further down. Several of them can also be referenced by other classes.
     */
    public static final String METHOD_UPDATE_TPM_ASSIGNMENT = "UpdateTPM";
    public static final String METHOD_GET_TPM_LIST = "GetTPMList";
    public static final String METHOD_GET_TRIP_SUMMARY = "GetTripSummary";
    public static final String METHOD_NAME_CLIENT_AUTHENTICATION = "client_authentication";

    public static final String METHOD_NAME_OTP_AUTHENTICATE = "MOBILE_AUTHENTICATE_OTP_V3";

    public static final String METHOD_NAME_GET_TRIP_SHEET_DATA = "driver_get_trip_sheet_data_all_V6";

    public static final String METHOD_NAME_VEHICLE_DETAIL_ON_MAP = "NF_VEHICLE_DETAIL_ON_MAP_V10";

    public static final String METHOD_NAME_TRIPSHEET_VEHICLE_DETAILS = "trip_vehicle_Detail";

    public static final String METHOD_NAME_TRIP_EVENT = "trip_events_V4";

    public static final String METHOD_NAME_SET_CHANGE_VEHICLE = "change_Vehicle";

    public static final String METHOD_NAME_GET_DRIVER_PHOTO = "GetDriverPhoto";

    public static final String METHOD_NAME_ADD_EMPLOYEE_IN_TRIP = "add_emp_guard_in_trip_V2";

    public static final String METHOD_NAME_GET_FACILITY_DETAILS = "app_sp_Change_Vehicle";

    public static final String METHOD_NAME_GET_FREE_VEHICLES_DETAILS = "free_vehicle";
    public static final String METHOD_GET_UPDATE_COMPLAINT_STATUS = "UpdateComplaintStatus";
    public static final String METHOD_GET_GET_COMPLAINT_DOCUMENT = "GetComplaintDocument";
    private static final String METHODE_NAME_SET_PENALTY = "apply_penalty_V2";
    private static final String METHODE_NAME_SET_PENALTY_V3 = "apply_penalty_V3";

    private JSONParser jsonParser;

    public Api() {
        jsonParser = new JSONParser();
    }

    /**
     * Authenticates against an endpoint chosen by the credential prefix, then retries once on an
     * alternate default endpoint if the first answer is empty. The app_name argument is not sent:
     * the map carries Constant.APP_Name. authIp is the endpoint the caller last used. The first
     * call ignores it; it only steers the retry and the saved preference. The method returns the
     * raw response, which stays empty when both calls come back empty.
     */
    public String authenticate(Context m_context, String userid, String mobilenumber,
                               String client_credential, String app_name,
                               String imei_no, String authIp) throws ClientProtocolException, IOException {
        String auth_ip;
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("userid", userid);
        requestParameters.put("mobilenumber", mobilenumber);
        requestParameters.put("client_credential", client_credential);
        requestParameters.put("app_name", Constant.APP_Name);
        requestParameters.put("imei_no", imei_no);

        ServerRequestParams params = null;

        // A prefix matches only in all-upper or all-lower form. A credential such as "Baci42"
        // matches none of the branches and goes to the default endpoint in the final else.
        if (client_credential.startsWith("IBM") || client_credential.startsWith("ibm")) {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_AUTHENTICATE,
                    "http://203.0.113.30:7070/Service1.asmx");
        } else if (client_credential.startsWith("BACI") || client_credential.startsWith("baci")) {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_AUTHENTICATE,
                    BACI_AUTH_URL);
        } else if (client_credential.startsWith("AOTBACI") || client_credential.startsWith("aotbaci")) {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_AUTHENTICATE,
                    AOTBACI_AUTH_URL);
        } else {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_AUTHENTICATE,
                    "http://203.0.113.10:7000/Service.asmx");
        }

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        // The empty string is the failure signal. Worked case: if authIp is the primary default
        // endpoint, auth_ip becomes the secondary one. If authIp is the secondary, this first test
        // sets auth_ip to "", and the test below then replaces it with the primary. Any other
        // authIp leaves auth_ip as "".
        if (jsonResponse.equalsIgnoreCase("")) {

            if(authIp.equalsIgnoreCase("http://203.0.113.10:7000/Service.asmx"))
                auth_ip = "http://203.0.113.20:7000/Service.asmx";
            else {
                auth_ip = "";
            }

            // This test must stay after the if/else above, because it overwrites the "" assigned
            // there when authIp was the secondary endpoint. Moving it earlier would let the else
            // branch erase the swap.
            if(authIp.equalsIgnoreCase("http://203.0.113.20:7000/Service.asmx"))
                auth_ip = "http://203.0.113.10:7000/Service.asmx";

            // The retry reuses the same map and method name, so only the endpoint changes. It runs
            // for every credential family, IBM and BACI included, whenever the first reply is
            // empty.
            params = new ServerRequestParams(requestParameters, METHOD_NAME_AUTHENTICATE, auth_ip);
            jsonResponse = webSvc.callWebService(params, m_context);
            if (!jsonResponse.equalsIgnoreCase("")) {
                // set new ip to use second auth url server
                SharedPrefrenceManager.getInstance().setPrefrenceValue(m_context, auth_ip, "auth_ip_address");
            }
        } else {

            // set old ip to use first auth url server
            if(authIp.equalsIgnoreCase("http://203.0.113.10:7000/Service.asmx"))
                SharedPrefrenceManager.getInstance().setPrefrenceValue(m_context,
                        "http://203.0.113.10:7000/Service.asmx", "auth_ip_address");

            // Both tests check equality with one fixed endpoint, so at most one of them writes. An
            // authIp that matches neither leaves auth_ip_address as it was.
            if(authIp.equalsIgnoreCase("http://203.0.113.20:7000/Service.asmx"))
                SharedPrefrenceManager.getInstance().setPrefrenceValue(m_context,
                        "http://203.0.113.20:7000/Service.asmx", "auth_ip_address");
        }
        // Returns the first response if it was non-empty, otherwise the retry's response, which
        // may still be empty.
        return jsonResponse;
    }

    /**
     * Sends the V6 authentication with app name, version and OS type taken from the caller. The
     * endpoint starts as a fixed default and switches to the BACI or AOTBACI endpoint by
     * credential prefix. There is no IBM branch and no retry. On an empty reply the method calls
     * Constant.gettAppIP and still returns the empty string.
     */
    public String authenticate_v6(String mobileNumber, String appName, String imeiNumber, String osType,
                                  String appVersion, String clientCredential, Context m_context)
            throws ClientProtocolException, IOException {

        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("client_credential", clientCredential);
        requestParameters.put("mobilenumber", mobileNumber);
        requestParameters.put("app_name", appName);
        requestParameters.put("imei_no", imeiNumber);
        requestParameters.put("os_type", osType);
        requestParameters.put("app_version", appVersion);

        String url = "http://backup.service-host.example/App/Service1.asmx";
        // Same case rule as authenticate: a mixed-case credential such as "Baci1" keeps the
        // default endpoint.
        if (clientCredential.startsWith("BACI") || clientCredential.startsWith("baci")) {
            url = BACI_AUTH_URL;
        } else if (clientCredential.startsWith("AOTBACI") || clientCredential.startsWith("aotbaci")) {
            url = AOTBACI_AUTH_URL;
        }
        ServerRequestParams params = new ServerRequestParams(requestParameters, METHOD_NAME_AUTHENTICATE_V6, url);

        String jsonResponse = WebServiceCommunicator.getInstance().callWebService(params, m_context);

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Posts the OTP entered by the user together with the user id and credential, using upper-case
     * keys (USERID, CLIENT_CREDENTIAL, OTP, APP_NAME) where authenticate uses lower-case ones. The
     * endpoint is chosen by the same prefix rules. auth_ip is the previously saved endpoint and
     * only drives the fallback and the preference update.
     */
    public String authenticateOtp(String auth_ip, String mobilenumber, String userid,
                                  String clientCredential, String otp_emp, String addedapprovedflag,
                                  String appName, Context context) throws ClientProtocolException, IOException {
        String auth_url_ip;
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("USERID", userid);
        requestParameters.put("mobilenumber", mobilenumber);
        requestParameters.put("CLIENT_CREDENTIAL", clientCredential);
        requestParameters.put("OTP", otp_emp);
        requestParameters.put("addedapprovedflag", addedapprovedflag);
        requestParameters.put("APP_NAME", appName);

        ServerRequestParams params = null;

        if (clientCredential.startsWith("IBM") || clientCredential.startsWith("ibm")) {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_OTP_AUTHENTICATE,
                    "http://203.0.113.30:7070/Service1.asmx");
        } else if (clientCredential.startsWith("BACI") || clientCredential.startsWith("baci")) {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_OTP_AUTHENTICATE,
                    BACI_AUTH_URL);
        } else if (clientCredential.startsWith("AOTBACI") || clientCredential.startsWith("aotbaci")) {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_OTP_AUTHENTICATE,
                    AOTBACI_AUTH_URL);
        } else {
            params = new ServerRequestParams(requestParameters, METHOD_NAME_OTP_AUTHENTICATE,
                    "http://203.0.113.10:7000/Service.asmx");
        }

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params,context);

        // Only a credential starting with upper-case "BACI" skips the fallback. For "baci1", IBM,
        // AOTBACI and default credentials, an empty reply still leads to a retry on the swapped
        // default endpoint.
        if (!clientCredential.startsWith("BACI")) {

            if (jsonResponse.equalsIgnoreCase("")) {

                // Same endpoint swap as authenticate: the primary gives the secondary, the
                // secondary gives the primary through the later test, and anything else gives "".
                if (auth_ip.equalsIgnoreCase("http://203.0.113.10:7000/Service.asmx"))
                    auth_url_ip = "http://203.0.113.20:7000/Service.asmx";
                else {
                    auth_url_ip = "";
                }

                if (auth_ip.equalsIgnoreCase("http://203.0.113.20:7000/Service.asmx"))
                    auth_url_ip = "http://203.0.113.10:7000/Service.asmx";

                // The retry sends the same OTP map, so a one-time code is submitted a second time
                // to the alternate endpoint.
                params = new ServerRequestParams(requestParameters, METHOD_NAME_OTP_AUTHENTICATE, auth_url_ip);
                jsonResponse = webSvc.callWebService(params, context);
                if (!jsonResponse.equalsIgnoreCase("")) {
                    // set new ip to use second auth url server
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, auth_url_ip, "auth_ip_address");
                }
            } else {
                // set old ip to use auth url server
                if (auth_ip.equalsIgnoreCase("http://203.0.113.10:7000/Service.asmx"))
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,
                            "http://203.0.113.10:7000/Service.asmx", "auth_ip_address");

                if (auth_ip.equalsIgnoreCase("http://203.0.113.20:7000/Service.asmx"))
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,
                            "http://203.0.113.20:7000/Service.asmx", "auth_ip_address");
            }
        }
        // Callers get the raw JSON text or "" and must parse it themselves.
        return jsonResponse;
    }

    /**
     * Posts the version check to the caller's url. Device ids, FCM token, app name, OS type,
     * version and handset time all come from the caller here, not from Constant. The full request
     * map is logged at error level before sending.
     */
    public String appVersion(String empeId, String clientID, String mobilno, String mobileid1, String mobileid2,
                             String tokenID, String appName, String ostype, String appversion, String handsetDttm, String url,
                             Context m_context) {

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("emp_id", empeId);
        reqParameters.put("client_id", clientID);
        reqParameters.put("mobile_no", mobilno);
        reqParameters.put("imei1", mobileid1);
        reqParameters.put("imei2", mobileid2);
        reqParameters.put("fcm_id", tokenID);
        reqParameters.put("app_name", appName);
        reqParameters.put("os_type", ostype);
        reqParameters.put("app_version", appversion);
        reqParameters.put("handset_dttm", handsetDttm);

        // Gson serialises the map, so every parameter value, the FCM token included, appears in
        // the log.
        Log.e(TAG, "appVersion: " + new Gson().toJson(reqParameters));

        String url_ip = url;
        String methodName = METHOD_VERSION_CHECK;

        ServerRequestParams params = new ServerRequestParams(reqParameters, methodName, url_ip);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        // An empty reply means the call failed. Constant.gettAppIP is called with the context, and
        // the empty string is still returned, so callers must check for it.
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Login/logout registration. The caller supplies user name, password, its own IMEI value,
     * mobile number, request type, app details and FCM id. The method adds both device IMEIs and
     * the handset time itself.
     */
    public String userLoginLogOut(String user_name, String old_password, String imei_number, String mob_number, String requser_type,
                                  String app_version, String app_name, String os_type, String fcm_id, String url,
                                  Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();
        // An empty password is replaced by "-", so the server never gets an empty password field.
        // Example: "" is sent as "-". equalsIgnoreCase("") does not trim, so " " is sent
        // unchanged.
        if (old_password.equalsIgnoreCase("")) {
            old_password = "-";
        }

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("user_name", user_name);
        reqParameters.put("password", old_password);
        reqParameters.put("imei_number", imei_number);
        reqParameters.put("mob_number", mob_number);
        reqParameters.put("requser_type", requser_type);
        reqParameters.put("app_version", app_version);
        reqParameters.put("app_name", app_name);
        reqParameters.put("os_type", os_type);
        // The FCM id goes under fcm_reg_id here, where appVersion uses fcm_id.
        reqParameters.put("fcm_reg_id", fcm_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_LOGIN_LOGOUT, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Saves user settings such as e-mail, overspeed limit and report choice through
     * MF_USER_SETTING at the caller's url. The key _request_type is sent with its leading
     * underscore. Values are forwarded as strings with no range check on the speed limit.
     */
    public String userSetting(String mob_number, String user_name, String email_id, String _request_type,
                              String overspeed_limit, String user_reports, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("mob_number", mob_number);
        reqParameters.put("user_name", user_name);
        reqParameters.put("email_id", email_id);
        reqParameters.put("_request_type", _request_type);
        reqParameters.put("overspeed_limit", overspeed_limit);
        reqParameters.put("user_reports", user_reports);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_USER_SETTING, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Requests the route-playback data for one vehicle between start_date and end_date. The dates
     * are forwarded as given, with no parsing or ordering check, so an end before the start
     * reaches the server unchanged.
     */
    public String getVehicleRoutePlayBackDetail(String vehicle_id, String start_date, String end_date, String url,
                                                Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("start_date", start_date);
        reqParameters.put("end_date", end_date);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_ROUTE_PLAYBACK, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Same request as getVehicleRoutePlayBackDetail plus rto_no, sent to the V3 playback method
     * instead of V2.
     */
    public String getVehicleRoutePlayBackDetailForADANI(String rto_no, String vehicle_id, String start_date, String end_date, String url,
                                                        Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("rto_no", rto_no);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("start_date", start_date);
        reqParameters.put("end_date", end_date);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_ROUTE_PLAYBACK_FOR_ADANI, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Requests speed details for a vehicle over a date range. request_type is forwarded unchanged
     * to choose the kind of data the server returns.
     */
    public String vehicleSpeedDetails(String user_name, String vehicle_id, String start_date,
                                      String end_date, String request_type, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("user_name", user_name);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("start_date", start_date);
        reqParameters.put("end_date", end_date);
        reqParameters.put("request_type", request_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_VEHICLE_SPEED_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Fetches vehicle details. Constant.getEmeiId is sent twice, as imei_number and as imei1. App
     * version, Constant.APP_Name and os_type "A" are filled in here rather than by the caller.
     */
    public String vehicleDetails(String user_name, String mob_number, String vehicle_id, String fcm_reg_id,
                                 String report_date, String url, Context m_context) {

        String imei_number = Constant.getEmeiId(m_context);
        String imei1 = imei_number;
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("user_name", user_name);
        reqParameters.put("mob_number", mob_number);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("imei_number", imei_number);
        reqParameters.put("app_version", Constant.getApplicationVersionCode(m_context));
        reqParameters.put("app_name", Constant.APP_Name);
        reqParameters.put("os_type", "A");
        reqParameters.put("fcm_reg_id", fcm_reg_id);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("report_date", report_date);

        // Logs the whole request map, FCM id included, at error level.
        Log.e(TAG, "backgroundTaskParameter: " + new Gson().toJson(reqParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_VEHICLE_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Vehicle list for the map view. Paging (no_of_record, record_slot), sorting, search and
     * several region and status filters all come from the caller. The caller's imei goes under
     * imei, while the device's own ids go under imei1 and imei2, so both sets reach the server.
     */
    public String getVehiclePlotOnMap(String user_name, String vendor_name, String filter_type,
                                      String no_of_record, String record_slot, String sort_by, String search_by,
                                      String user_mob_number, String app_version, String os_type, String trip_status_filter,
                                      String route_name_filter, String veh_type_filter, String imei, String zone_name,
                                      String area_name, String teritory_name, String depot_name, String sort_order,
                                      String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("user_name", user_name);
        reqParameters.put("vendor_name", vendor_name);
        reqParameters.put("filter_type", filter_type);
        reqParameters.put("no_of_record", no_of_record);
        reqParameters.put("record_slot", record_slot);
        reqParameters.put("sort_by", sort_by);
        reqParameters.put("search_by", search_by);
        reqParameters.put("user_mob_number", user_mob_number);
        reqParameters.put("app_version", app_version);
        reqParameters.put("os_type", os_type);
        reqParameters.put("trip_status_filter", trip_status_filter);
        reqParameters.put("route_name_filter", route_name_filter);
        reqParameters.put("veh_type_filter", veh_type_filter);
        reqParameters.put("imei", imei);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("zone_name", zone_name);
        reqParameters.put("area_name", area_name);
        reqParameters.put("teritory_name", teritory_name);
        reqParameters.put("depot_name", depot_name);
        reqParameters.put("sort_order", sort_order);

        // The request map is logged before the call, so the log shows it even when the call fails.
        Log.e(TAG, "getVehiclePlotOnMap: " + new Gson().toJson(reqParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_VEHICLE_DETAIL_ON_MAP, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Looks up one vehicle by vehicle_Id for the client. The keys keep their mixed case
     * (client_Id, vehicle_Id) because HashMap keys are case-sensitive.
     */
    public String searchvehicle(String client_Id, String vehicle_Id, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("vehicle_Id", vehicle_Id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_SEARCH_VEHICLE_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Log tag used by most Log calls here, including those in the static getRequestJsonObject.
     * setTripVehicleAssignmentV2 and dashboard pass their own tag strings. It is declared after
     * the methods that use it, which Java allows for a static field used inside method bodies.
     */
    private static final String TAG = "TAG";
    /**
     * Sends an NFC tag number with the caller's IMEI, client id and mobile number to
     * Auth_NFC_Media. Keys such as TagNo and IMEI are capitalised, while the device ids and time
     * use lower-case keys, so IMEI and imei1 are separate entries.
     */
    public String authenticatinNFC(String tagNo, String iMEI, String clientID,
                                   String mobileno, String url, Context mContext) {
        String imei1 = Constant.getEmeiId(mContext);
        String imei2 = Constant.getImeiId2(mContext);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("TagNo", tagNo);
        requestParameters.put("IMEI", iMEI);
        requestParameters.put("ClientID", clientID);
        requestParameters.put("MobileNo", mobileno);
        requestParameters.put("imei1", imei1);
        requestParameters.put("imei2", imei2);
        requestParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(requestParameters, METHODE_NAME_AUTH_NFC_MRDIA, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, mContext);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(mContext);
        }
        return jsonResponse;
    }

    /**
     * Submits a fuel-fill record: tag, vehicle registration, full-tank flag, litres, average, and
     * current and previous odometer readings with their times, all as strings. Nothing is computed
     * or checked here, so a current odometer below the previous one is forwarded as given.
     */
    public String setNfcFuelData(String tagNo, String iMEI, String clientID,
                                 String mobileno, String rto, String isFullTank, String filledLtrs,
                                 String filledAvg, String current_ODM, String current_ODM_Dttm,
                                 String prev_ODM, String prev_ODM_Dttm, String prev_Ltrs, String url,
                                 Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("TagNo", tagNo);
        requestParameters.put("IMEI", iMEI);
        requestParameters.put("ClientID", clientID);
        requestParameters.put("MobileNo", mobileno);
        requestParameters.put("RTO", rto);
        requestParameters.put("IsFullTank", isFullTank);
        requestParameters.put("FilledLtrs", filledLtrs);
        requestParameters.put("FilledAvg", filledAvg);
        requestParameters.put("Current_ODM", current_ODM);
        requestParameters.put("Current_ODM_Dttm", current_ODM_Dttm);
        requestParameters.put("Prev_ODM", prev_ODM);
        requestParameters.put("Prev_ODM_Dttm", prev_ODM_Dttm);
        requestParameters.put("Prev_Ltrs", prev_Ltrs);
        requestParameters.put("imei1", imei1);
        requestParameters.put("imei2", imei2);
        requestParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(requestParameters,
                METHODE_NAME_FUEL_REQUEST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Requests the refill summary for a tag, using the same identity keys as setNfcFuelData but
     * none of its fuel values.
     */
    public String fuelRefillSummary(String tagNo, String iMEI, String clientID, String mobileno,
                                    String url, Context mContext) {

        String imei1 = Constant.getEmeiId(mContext);
        String imei2 = Constant.getImeiId2(mContext);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("TagNo", tagNo);
        requestParameters.put("IMEI", iMEI);
        requestParameters.put("ClientID", clientID);
        requestParameters.put("MobileNo", mobileno);
        requestParameters.put("imei1", imei1);
        requestParameters.put("imei2", imei2);
        requestParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(requestParameters,
                METHODE_NAME_FUEL_REFILL_SUMMARY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, mContext);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(mContext);
        }
        return jsonResponse;
    }

    /**
     * Sends only the client id plus device ids and time to app_sp_Change_Vehicle at the caller's
     * url.
     */
    public String getVehicleFacilities(String clientId, String url, Context m_context) {
        Map<String, String> reqParameters = new HashMap<String, String>();
        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        reqParameters.put("client_Id", clientId);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_GET_FACILITY_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Requests trip-sheet vehicle details filtered by facility, pickup shift time, type, and a
     * search field and value pair. All filters are forwarded as strings.
     */
    public String getTripSheetVehicleDeatils(String client_Id, String facility, String pickup_Shift_time, String type,
                                             String search_by, String search_value, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("facility", facility);
        reqParameters.put("pickup_Shift_time", pickup_Shift_time);
        reqParameters.put("type", type);
        reqParameters.put("search_by", search_by);
        reqParameters.put("search_value", search_value);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_TRIPSHEET_VEHICLE_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Sends client and shift to free_vehicle. getFreeVehicleList and getFreeVehicleList_V2 below
     * call GetFreeVehicles instead, with a different parameter set.
     */
    public String getFreeVehicles(String client_Id, String pickup_Shift_time, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("pickup_Shift_time", pickup_Shift_time);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_GET_FREE_VEHICLES_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Asks change_Vehicle to put newvehicle_No on the record identified by unique_id for this
     * client.
     */
    public String setChangeVehicle(String client_Id, String unique_id, String newvehicle_No, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("unique_id", unique_id);
        reqParameters.put("newvehicle_No", newvehicle_No);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_SET_CHANGE_VEHICLE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Requests pop-up details of the given popup_type for the client from mobile_popup_details.
     */
    public String getPopUpDeatails(String client_Id, String popup_type, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("popup_type", popup_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_POPUP_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }


    /**
     * Requests a page of cab images. ip serves as both image_ip and the endpoint. limits is sent
     * as list_order and lastImage as last_image_index. empeID goes under mob_number.
     */
    public String getimages(String client_Id, String empeID, String ip, String imgType, String limits,
                            String lastImage, Context mContext) {
        Map<String, String> reqParameters = new HashMap<String, String>();
        String imei1 = Constant.getEmeiId(mContext);
        String imei2 = Constant.getImeiId2(mContext);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        reqParameters.put("client_Id", client_Id);
        reqParameters.put("mob_number", empeID);
        reqParameters.put("image_ip", ip);
        reqParameters.put("image_type", imgType);
        reqParameters.put("list_order", limits);
        reqParameters.put("last_image_index", lastImage);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        // the image server address is also the service URL
        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_CABS_IMAGES, ip);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, mContext);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(mContext);
        }
        return jsonResponse;
    }

    /**
     * Registers a push token under myfleet_register_tokenid. The map holds only the six caller
     * values; imei_number comes from the caller, not from Constant.
     */
    public String notification(String app_name, String user_name, String imei_number, String mob_number,
                               String tokenid, String empid, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("app_name", app_name);
        reqParameters.put("user_name", user_name);
        reqParameters.put("imei_number", imei_number);
        reqParameters.put("mob_number", mob_number);
        reqParameters.put("tokenid", tokenid);
        reqParameters.put("empid", empid);


        // Request and response are both logged. The response line runs after the
        // Constant.gettAppIP call, so an empty response is logged too.
        Log.e(TAG, "notificationNewCheck: " + new Gson().toJson(reqParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_REGISTRATION_TOKEN, url);

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        Log.e(TAG, "notificationNewCheck 1: " + jsonResponse);

        return jsonResponse;
    }

    /**
     * Generic report fetch. report_name names the report, and p1 to p10 are positional slots whose
     * meaning depends on it. All ten are put in the map even when a caller passes null, since
     * HashMap accepts null values.
     */
    public String getReort(String report_name, String client_id, String vehicle_id, String mobile_no, String user_name, String p1,
                           String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10,
                           String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("report_name", report_name);
        reqParameters.put("client_id", client_id);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("user_name", user_name);
        reqParameters.put("p1", p1);
        reqParameters.put("p2", p2);
        reqParameters.put("p3", p3);
        reqParameters.put("p4", p4);
        reqParameters.put("p5", p5);
        reqParameters.put("p6", p6);
        reqParameters.put("p7", p7);
        reqParameters.put("p8", p8);
        reqParameters.put("p9", p9);
        reqParameters.put("p10", p10);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, GET_MYFLEET_REPORT_DATA, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Fetches the client's server list. The endpoint is picked from the saved company_credential
     * preference, not from the clientCredential argument, yet the fallback gate below tests
     * clientCredential. With nothing saved, the default "" starts with none of the prefixes, so
     * the default endpoint is used.
     */
    public String getClientDetails(String phoneno, String client_id, String auth_ip, String clientCredential, Context mContext) {
        String ip_url;
        Map<String, String> reqParameters = new HashMap<String, String>();
        String imei1 = Constant.getEmeiId(mContext);
        String imei2 = Constant.getImeiId2(mContext);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        reqParameters.put("mobilenumber", phoneno);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("client_id", client_id);

        ServerRequestParams params = null;

        String authUrlCredentials = preference.getSavedPrefrenceValue(mContext, "", "company_credential");

        if (authUrlCredentials.startsWith("IBM") || authUrlCredentials.startsWith("ibm")) {
            params = new ServerRequestParams(reqParameters, GET_CLIENT_SERVER_LIST,
                    "http://203.0.113.30:7070/Service1.asmx");
        } else if (authUrlCredentials.startsWith("BACI") || authUrlCredentials.startsWith("baci")) {
            params = new ServerRequestParams(reqParameters, GET_CLIENT_SERVER_LIST,
                    BACI_AUTH_URL);
        } else if (authUrlCredentials.startsWith("AOTBACI") || authUrlCredentials.startsWith("aotbaci")) {
            params = new ServerRequestParams(reqParameters, GET_CLIENT_SERVER_LIST,
                    AOTBACI_AUTH_URL);
        } else {
            params = new ServerRequestParams(reqParameters, GET_CLIENT_SERVER_LIST,
                    "http://203.0.113.10:7000/Service.asmx");
        }

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, mContext);

        // As in authenticateOtp, only a clientCredential starting with upper-case "BACI" skips the
        // retry and the preference write.
        if (!clientCredential.startsWith("BACI")) {
            if (jsonResponse.equalsIgnoreCase("")) {

                // The endpoint swap is the same as in authenticate: primary to secondary,
                // secondary to primary through the later test, and any other auth_ip to "".
                if (auth_ip.equalsIgnoreCase("http://203.0.113.10:7000/Service.asmx"))
                    ip_url = "http://203.0.113.20:7000/Service.asmx";
                else {
                    ip_url = "";
                }

                if (auth_ip.equalsIgnoreCase("http://203.0.113.20:7000/Service.asmx"))
                    ip_url = "http://203.0.113.10:7000/Service.asmx";

                // The retry sends the same map. A non-empty reply saves ip_url so later calls
                // start from the endpoint that answered.
                params = new ServerRequestParams(reqParameters, GET_CLIENT_SERVER_LIST, ip_url);
                jsonResponse = webSvc.callWebService(params, mContext);
                if (!jsonResponse.equalsIgnoreCase("")) {
                    // set new ip to use auth url server
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(mContext, ip_url, "auth_ip_address");
                }
            } else {
                // set old ip to use auth url server
                if (auth_ip.equalsIgnoreCase("http://203.0.113.10:7000/Service.asmx"))
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(mContext,
                            "http://203.0.113.10:7000/Service.asmx", "auth_ip_address");

                if (auth_ip.equalsIgnoreCase("http://203.0.113.20:7000/Service.asmx"))
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(mContext,
                            "http://203.0.113.20:7000/Service.asmx", "auth_ip_address");
            }
        }

        return jsonResponse;
    }

    /**
     * Sends a command to a vehicle. cmd_type, cmd_mode and lat/lon are forwarded as strings, with
     * no coordinate validation.
     */
    public String sendCommand(String client_Id, String vehicle_Id, String cmd_type, String lat, String lon, String cmd_mode,
                              String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("vehicle_Id", vehicle_Id);
        reqParameters.put("cmd_type", cmd_type);
        reqParameters.put("lat", lat);
        reqParameters.put("lon", lon);
        reqParameters.put("cmd_mode", cmd_mode);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, SEND_COMMAND_TO_VEHICLE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Fetches the client's geofences from get_client_geofence with only the client id and device
     * fields.
     */
    public String getGeofenceDetails(String client_id, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, GET_CLIENT_GEOFENCE_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Takes no business arguments: the request carries only the device ids and handset time, so
     * the toll list returned does not depend on the caller's client.
     */
    public String getTollPlazaDetails(String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_TOLL_PLAZA_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Same parameters as getReort and the same remote method name through the second constant.
     * Only the Java method name differs.
     */
    public String speedGraph(String report_name, String client_id, String vehicle_id, String mobile_no, String user_name, String p1,
                             String p2, String p3, String p4, String p5, String p6, String p7, String p8,
                             String p9, String p10, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("report_name", report_name);
        reqParameters.put("client_id", client_id);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("user_name", user_name);
        reqParameters.put("p1", p1);
        reqParameters.put("p2", p2);
        reqParameters.put("p3", p3);
        reqParameters.put("p4", p4);
        reqParameters.put("p5", p5);
        reqParameters.put("p6", p6);
        reqParameters.put("p7", p7);
        reqParameters.put("p8", p8);
        reqParameters.put("p9", p9);
        reqParameters.put("p10", p10);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_MYFLEET_REPORT_DATA, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Asks generate_track_link for a tracking link. It adds no device ids or handset time.
     * exp_dttm is forwarded as given, and eid1 to eid3 are three separate slots, so unused ones
     * should be filled with whatever placeholder the caller's other requests use.
     */
    public String generateLink(String client_Id, String vehicle_Id, String vendor_name, String exp_dttm, String eid1, String eid2,
                               String eid3, String url, Context m_context) {

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("vehicle_Id", vehicle_Id);
        reqParameters.put("vendor_name", vendor_name);
        reqParameters.put("exp_dttm", exp_dttm);
        reqParameters.put("eid1", eid1);
        reqParameters.put("eid2", eid2);
        reqParameters.put("eid3", eid3);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GENERATE_TRACK_LINK, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }


    /**
     * list_type selects which list get_rto_route_list_V2 returns for the client.
     */
    public String getRouteRtoList(String client_Id, String list_type, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("list_type", list_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_RTO_ROUTE_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Assigns a trip with invoice, vehicle, truck, driver, start time, route and vendor. Every
     * field is forwarded as a string and nothing is checked here.
     */
    public String assignTrip(String client_Id, String invoice_no, String invoice_qty, String vehicle_no, String truck_type,
                             String driver_name, String driver_mobile, String start_time, String route_name,
                             String vendor_name, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("invoice_no", invoice_no);
        reqParameters.put("invoice_qty", invoice_qty);
        reqParameters.put("vehicle_no", vehicle_no);
        reqParameters.put("truck_type", truck_type);
        reqParameters.put("driver_name", driver_name);
        reqParameters.put("driver_mobile", driver_mobile);
        reqParameters.put("start_time", start_time);
        reqParameters.put("route_name", route_name);
        reqParameters.put("vendor_name", vendor_name);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_ASSIGN_TRIP, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Only summary_date and the device fields go into the map sent to SchoolSummary.
     */
    public String getSchoolSummary(String client_Id, String summary_date, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("summary_date", summary_date);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_SCHOOL_SUMMARY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Sends summary_date, pord and idx with the device fields to SchoolSummaryDetails. pord and
     * idx are forwarded unchanged.
     */
    public String getTripSummaryDetails(String client_Id, String summary_date, String pord, String idx, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("summary_date", summary_date);
        reqParameters.put("pord", pord);
        reqParameters.put("idx", idx);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_SCHOOL_SUMMARY_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Lists trips for a vendor on trip_dt. trip_type and filter narrow the list on the server.
     */
    public String getVendorAssignTrip(String client_id, String vendor_id, String trip_dt, String trip_type, String filter,
                                      String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_dt", trip_dt);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("filter", filter);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_VENDOR_ASSIGN_TRIP, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }


    /**
     * Requests shift names for a roster date and roster type from GetShiftTime.
     */
    public String getShiftName(String client_id, String roster_dt, String roster_type, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("roster_dt", roster_dt);
        reqParameters.put("roster_type", roster_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_SHIFT_NAME, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Lists vehicles free for a trip through GetFreeVehicles, with vendor, search, trip id, type
     * and shift time.
     */
    public String getFreeVehicleList(String client_id, String vendor_id, String search_by, String trip_id,
                                     String trip_type, String trip_shift_dttm, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("search_by", search_by);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("trip_shift_dttm", trip_shift_dttm);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_FREE_VEHICLE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Sends exactly the same map as getFreeVehicleList; only the remote name GetFreeVehicles_V2
     * differs. A new key added to one should be checked against the other.
     */
    public String getFreeVehicleList_V2(String client_id, String vendor_id, String search_by, String trip_id,
                                        String trip_type, String trip_shift_dttm, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("search_by", search_by);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("trip_shift_dttm", trip_shift_dttm);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_FREE_VEHICLE_V2, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Assigns a vehicle and driver to a trip. vehicle_id and vehicle_rto are sent separately, so
     * the caller must keep them referring to the same vehicle.
     */
    public String assignVehicle(String client_id, String vendor_id, String trip_id, String trip_type, String trip_shift_dttm,
                                String car_type, String driver_mobile, String driver_name, String vehicle_id,
                                String vehicle_rto, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("trip_shift_dttm", trip_shift_dttm);
        reqParameters.put("car_type", car_type);
        reqParameters.put("driver_mobile", driver_mobile);
        reqParameters.put("driver_name", driver_name);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("vehicle_rto", vehicle_rto);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_ASSIGN_VEHICLE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Links a driver, given by mobile and RFID, to the vehicle registration vehicle_rto through
     * VehicleDriverMapping.
     */
    public String assignDriver(String client_id, String vendor_id, String driver_mobile, String driver_rfid,
                               String vehicle_rto, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("driver_mobile", driver_mobile);
        reqParameters.put("driver_rfid", driver_rfid);
        reqParameters.put("vehicle_rto", vehicle_rto);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_ASSIGN_DRIVER, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Clears the vehicle from trip_id through ClearVehicle, with no remarks.
     */
    public String clearVehicle(String client_id, String vendor_id, String trip_id, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_CLEAR_VEHICLE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Same request as clearVehicle plus a remarks field, sent to ClearVehicle_V2.
     */
    public String clearVehicle_v2(String client_id, String vendor_id, String trip_id, String remarks, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("remarks", remarks);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_CLEAR_VEHICLE_V2, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Reports an event for a trip to MyFleetEvent. The event reported is whatever event_name the
     * caller passes; nothing here fixes it to one value.
     */
    public String vehicleLeftFromGarage(String client_id, String vendor_id, String trip_id, String event_name, String url,
                                        Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("event_name", event_name);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_VEHICLE_LEFT_FROM_GARAGE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Lists the employees of a trip for the given trip time and type.
     */
    public String getEmployeeList(String client_id, String vendor_id, String trip_id, String trip_dttm, String trip_type,
                                  String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("trip_dttm", trip_dttm);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_EMPLOYEE_NAME, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Sends trip id, shift time and type to OccupancyFull for the vendor's trip.
     */
    public String clearOccupancy(String client_id, String vendor_id, String trip_id, String trip_shift_dttm, String trip_type, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("trip_shift_dttm", trip_shift_dttm);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_CLEAR_OCCUPANCY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }


    /**
     * Fetches data of data_type from get_misc_data. paramlist is sent as one string, so any list
     * encoding inside it is set by the caller.
     */
    public String getSmcGeofenceDetails(String client_id, String data_type, String paramlist, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("data_type", data_type);
        reqParameters.put("paramlist", paramlist);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_SMC_GEOFENCE_DETAILS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Sends a geofence change to smc_set_geofence. action tells the server what to do with geo_id,
     * name, position, point, zone and ward. The upper-case URL argument is the endpoint.
     */
    public String ModifyOrDelete(String client_id,
                                 String mobile_no, String action, String geo_id,
                                 String geo_name, String lat,String lon,String poi_id,String zone_id,String ward_id,String URL,Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("action", action);
        reqParameters.put("geo_id", geo_id);
        reqParameters.put("geo_name", geo_name);
        reqParameters.put("lat", lat);
        reqParameters.put("lon", lon);
        reqParameters.put("poi_id", poi_id);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_MODIFY_DELETE, URL);

        // String concatenation logs the ServerRequestParams object through its toString, not the
        // JSON of the map, so the output depends on that class.
        Log.e(TAG, "ModifyOrDelete: " + params);

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse1 = webSvc.callWebService(params, m_context);
        if (jsonResponse1.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse1;

    }

    /**
     * Creates or updates a point through CREATE_POI_ROUTE_AMC, sending the same fields as
     * ModifyOrDelete plus house, shop, in/out times and trip id. The context sits in the middle of
     * the argument list, so call sites must follow this order.
     */
    public String ModifyOrDelete1(String client_id,
                                  String mobile_no, String action, String geo_id,
                                  String geo_name, String lat, String lon, String poi_id, String zone_id, String ward_id,
                                  String URL, Context m_context, String house_id, String shop_id, String in_time, String out_time, String TRIPID) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        // house_id and shop_id must be non-null, because equalsIgnoreCase is called on them. An
        // empty value becomes "1": house_id "" is sent as "1", while "0" is sent unchanged.
        if(house_id.equalsIgnoreCase(""))
            house_id="1";

        if(shop_id.equalsIgnoreCase(""))
            shop_id="1";

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("action", action);
        reqParameters.put("geo_id", geo_id);
        reqParameters.put("geo_name", geo_name);
        reqParameters.put("lat", lat);
        reqParameters.put("lon", lon);
        reqParameters.put("poi_id", poi_id);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        reqParameters.put("House_id", house_id);
        reqParameters.put("Shop_id", shop_id);
        reqParameters.put("In_time", in_time);
        reqParameters.put("Out_time", out_time);
        reqParameters.put("TRIPID", TRIPID);

        // The logged map already holds the defaulted house and shop ids, since logging runs after
        // the replacement above.
        Log.e(TAG, "ModifyOrDelete1: " + new Gson().toJson(reqParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_SMC_SET_GEOFENCE_AMC, URL);

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse1 = webSvc.callWebService(params, m_context);
        if (jsonResponse1.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse1;

    }

    /**
     * Sends one route point to CreateRouteAMC: location, coordinates, trip and route fields, the
     * upper-case timing, radius and zone/ward keys, and os_type fixed to "A". mobile_no comes
     * first and URL second, unlike most methods here.
     */
    public String CreateRoute(String mobile_no, String URL, String client_id, String location_name, String latitude, String longitude, String trip_name, String trip_type, String seq, String trip_duration, String route_id,
                              String TRAVEL_TIME, String HALT_TIME, String LATLON, String TRIP_NUMBER, String RADIUS, String ZONEID, String WARDID, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("location_name", location_name);
        reqParameters.put("latitude", latitude);
        reqParameters.put("longitude", longitude);
        reqParameters.put("trip_name", trip_name);
        reqParameters.put("trip_type", trip_type);
        reqParameters.put("seq", seq);
        reqParameters.put("trip_duration", trip_duration);
        reqParameters.put("route_id", route_id);

        reqParameters.put("TRAVEL_TIME", TRAVEL_TIME);
        reqParameters.put("HALT_TIME", HALT_TIME);
        reqParameters.put("LATLON", LATLON);
        reqParameters.put("TRIP_NUMBER", TRIP_NUMBER);
        reqParameters.put("RADIUS", RADIUS);
        reqParameters.put("ZONEID", ZONEID);
        reqParameters.put("WARDID", WARDID);
        reqParameters.put("os_type","A");

        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("mobile_no", mobile_no);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_ADD_ROUTE_AMC, URL);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse1 = webSvc.callWebService(params, m_context);
        if (jsonResponse1.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse1;

    }


    /**
     * Lists zones and wards for the client and mobile number. The endpoint is the first argument
     * here.
     */
    public String getZoneList(String url, String client_id, String mobile_no, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_ZONE_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Sets zone_id and ward_id for the user identified by client and mobile number through
     * SetZoneWard.
     */
    public String setZoneWard(String url, String client_id, String mobile_no, String zone_id, String ward_id, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_SET_WARD_ZONE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Requests a live status summary through get_wb_summary_V3 for a time window filtered by the
     * given ids, vehicle type and registration number.
     */
    public String getLiveStatusSummary(String client_id, String data_type, String fromtime, String totime, String wb_id,
                                       String zone_id, String vehicle_type, String vendor_id, String veh_rto_no,
                                       String url, String mobile_no, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("data_type", data_type);
        reqParameters.put("fromtime", fromtime);
        reqParameters.put("totime", totime);
        reqParameters.put("wb_id", wb_id);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("vehicle_type", vehicle_type);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("veh_rto_no", veh_rto_no);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_WB_SUMMARY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        // only reports a response without a DATA array; the response is returned unchanged
        try {
            new JSONObject(jsonResponse).getJSONArray("DATA");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Same parameter set as getZoneList, sent to GetVendorZoneWardList instead.
     */
    public String getVendorZoneList(String url, String client_id, String mobile_no, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_VENDOR_ZONE_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Sends uname and pwd with the usual client, mobile and device fields to
     * GetMyZoneWardVendorList.
     */
    public String getMyVendorZoneWardList(String url, String client_id, String mobile_no, String uname, String pwd, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("uname", uname);
        reqParameters.put("pwd", pwd);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_MY_VENDOR_ZONE_WARD_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Lists points by data_type, zone, ward and search text. vendor_id is always sent as "". No
     * device ids are added, and the map is logged before sending.
     */
    public String getPOINameList(String data_type, String url, String client_id, String mobile_no, String zone_id,
                                 String ward_id, String search_text, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("data_type", data_type);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("vendor_id", "");
        reqParameters.put("search_text", search_text);

        Log.e(TAG, "getPOINameList: " + new Gson().toJson(reqParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_MY_POI_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Saves utility data through APP_UTILITY_DATA. p7 is fixed to "A". The signature orders p8 and
     * p9 before p4, so a caller passing values in p1 to p10 key order would place them under the
     * wrong keys.
     */
    public String saveQR_PlacerData(String data_type, String url, String userid, String umobile, String p1, String p2,
                                    String p3, String p8, String p9, String p4, String p5, String p6, String p10,
                                    Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("umobile", umobile);
        reqParameters.put("data_type", data_type);
        reqParameters.put("p1", p1);
        reqParameters.put("p2", p2);
        reqParameters.put("p3", p3);
        reqParameters.put("p4", p4);
        reqParameters.put("p5", p5);
        reqParameters.put("p6", p6);
        reqParameters.put("p7", "A");
        reqParameters.put("p8", p8);
        reqParameters.put("p9", p9);
        reqParameters.put("p10", p10);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_APP_UTILITY_DATA, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Sends a QR scan with data_type fixed to "SCAN QR POI". Argument and key names do not line
     * up: the p4 argument goes under key p6, p5 under p8 and p6 under p7. Key p4 carries the
     * device IMEI, p5 is "A", and p9 and p10 are "-".
     */
    public String QR_Reader(String url, String userid, String umobile, String p1, String p2, String p3, String p4, String p5,
                            String p6, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("umobile", umobile);
        reqParameters.put("data_type", "SCAN QR POI");
        reqParameters.put("p1", p1);
        reqParameters.put("p2", p2);
        reqParameters.put("p3", p3);
        reqParameters.put("p4", imei1);
        reqParameters.put("p5", "A");
        reqParameters.put("p6", p4);
        reqParameters.put("p8", p5);
        reqParameters.put("p7", p6);
        reqParameters.put("p9", "-");
        reqParameters.put("p10", "-");

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_APP_UTILITY_DATA, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        // Logged after the call, so the request is logged only once callWebService has returned.
        Log.e(TAG, "QR_ReaderData: " + new Gson().toJson(reqParameters));
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Marks a vehicle's availability for a trip and schedule, optionally naming a replacement
     * vehicle id and registration. uname and upwd are fixed to "-".
     */
    public String setVehicleSatusV2(String url, String client_id, String mobile_no, String vehicle_id, String is_available,
                                    String trip_id, String schedule_time, String new_vehicle_id, String new_vehicle_rto,
                                    Context m_context) {
        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("is_available", is_available);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("schedule_time", schedule_time);
        reqParameters.put("uname", "-");
        reqParameters.put("upwd", "-");
        reqParameters.put("new_vehicle_id", new_vehicle_id);
        reqParameters.put("new_vehicle_rto", new_vehicle_rto);

        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_MARK_VEHICLE_SATATUS_V2, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Builds the same map as setVehicleSatusV2 but sends it to TPMVehicleAssignment.
     */
    public String setTPMVehicleAssignmentV2(String url, String client_id, String mobile_no, String vehicle_id, String is_available,
                                            String trip_id, String schedule_time, String new_vehicle_id, String new_vehicle_rto,
                                            Context m_context) {
        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("is_available", is_available);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("schedule_time", schedule_time);
        reqParameters.put("uname", "-");
        reqParameters.put("upwd", "-");
        reqParameters.put("new_vehicle_id", new_vehicle_id);
        reqParameters.put("new_vehicle_rto", new_vehicle_rto);

        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_TPM_VEHICLE_ASSIGNMENT2, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Same map as setTripVehicleAssignmentV2's siblings plus new driver name and mobile, sent to
     * TRIPVehicleAssignment. The context comes before the two driver arguments, so argument order
     * differs from the other assignment calls.
     */
    public String setTripVehicleAssignmentV2(String url, String client_id, String mobile_no, String vehicle_id, String is_available,
                                             String trip_id, String schedule_time,
                                             String new_vehicle_id, String new_vehicle_rto,
                                             Context m_context, String new_driver_name, String new_driver_mobile) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("is_available", is_available);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("schedule_time", schedule_time);
        reqParameters.put("uname", "-");
        reqParameters.put("upwd", "-");
        reqParameters.put("new_vehicle_id", new_vehicle_id);
        reqParameters.put("new_vehicle_rto", new_vehicle_rto);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        reqParameters.put("new_driver_name", new_driver_name);
        reqParameters.put("new_driver_mobile", new_driver_mobile);

        // Uses the literal tag "API" instead of TAG, so filters on TAG miss this line.
        Log.e("API", "setTripVehicleAssignmentV2: " + new Gson().toJson(reqParameters));
        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_TRIP_VEHICLE_ASSIGNMENT, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Posts to get_vehicle_availability with zone, search text and an availability flag.
     */
    public String setVehicleAvailablity(String url, String client_id, String mobile_no, String zone_id, String search_txt,
                                        String is_available, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("search_txt", search_txt);
        reqParameters.put("is_available", is_available);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_VEHICLE_AVAILABLE, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Sends the extended availability query to get_vehicle_availability_V3. search_txt is sent
     * twice, as search_txt and rto_search_text, so both server fields get the same text.
     */
    public String getVehicleAvailabilityV2(String url, String client_id, String mobile_no, String zone_id, String search_txt,
                                           String is_available, String profile_id, String profile_role,
                                           String vehicle_tpm_status, String tpm_status, String vendor_id,
                                           String ward_id, String list_type, String sort_order, String sort_by,
                                           Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("search_txt", search_txt);
        reqParameters.put("is_available", is_available);
        reqParameters.put("profile_id", profile_id);
        reqParameters.put("profile_role", profile_role);
        reqParameters.put("vehicle_tpm_status", vehicle_tpm_status);
        reqParameters.put("tpm_status", tpm_status);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("list_type", list_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        reqParameters.put("sort_by", sort_by);
        reqParameters.put("sort_order", sort_order);
        reqParameters.put("rto_search_text", search_txt);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_VEHICLE_AVAILABILITY_V2, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Same map as getVehicleAvailabilityV2, but rto_search_text has its own argument and paging is
     * added. no_of_record is fixed at "10" and record_slot comes from the caller.
     */
    public String getVehicleAvailabilityV4(String url, String client_id, String mobile_no, String zone_id, String search_txt,
                                           String is_available, String profile_id, String profile_role,
                                           String vehicle_tpm_status, String tpm_status, String vendor_id,
                                           String ward_id, String list_type, String sort_order, String sort_by,
                                           String record_slot,
                                           String rto_search_text,

                                           Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("search_txt", search_txt);
        reqParameters.put("is_available", is_available);
        reqParameters.put("profile_id", profile_id);
        reqParameters.put("profile_role", profile_role);
        reqParameters.put("vehicle_tpm_status", vehicle_tpm_status);
        reqParameters.put("tpm_status", tpm_status);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("list_type", list_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("sort_by", sort_by);
        reqParameters.put("sort_order", sort_order);
        reqParameters.put("no_of_record", "10");
        reqParameters.put("record_slot", record_slot);
        reqParameters.put("rto_search_text", rto_search_text);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_VEHICLE_AVAILABILITY_V4, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Dashboard data through GetDataList_V2, where data_type selects the data. The context comes
     * before url at the end of the list, the reverse of most methods.
     */
    public String dashboard(String client_id, String mobile_no, String vendor_id, String data_type, String zone_id,
                            String ward_id, String search_by, String search_text, String business_id, Context m_context, String url) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("data_type", data_type);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("search_by", search_by);
        reqParameters.put("search_text", search_text);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("business_id", business_id);

        // Logs under a literal tag string rather than TAG.
        Log.e("POI_SummaryZonePerformance.this", "Pramater: " + new Gson().toJson(reqParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_GETDATALIST_FOR_WB_DASHBOARD, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Sends a leave decision (ReqID, ApprovalStatus, Remarks) with client and mobile number. No
     * device ids are put in the map.
     */
    public String setLeaveApproval(String client_Id, String mob_number, String ReqID, String ApprovalStatus,
                                   String Remarks, String url, Context m_context) {

        String handset_dttm = Constant.getCurrentSystemDateTime();
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_Id", client_Id);
        reqParameters.put("mob_number", mob_number);
        reqParameters.put("ReqID", ReqID);
        reqParameters.put("ApprovalStatus", ApprovalStatus);
        reqParameters.put("Remarks", Remarks);
        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_CSWM_LEAVE_APPROVAL, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Same map as dashboard plus app version and os_type "A", sent to GetDataList_V3. The request,
     * url and response are all logged.
     */
    public String dashboard_v3(String client_id, String mobile_no, String vendor_id, String data_type, String zone_id,
                               String ward_id, String search_by, String search_text, String business_id, Context m_context, String url) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("data_type", data_type);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("search_by", search_by);
        reqParameters.put("search_text", search_text);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("business_id", business_id);

        reqParameters.put("app_version", Constant.getApplicationVersionCode(m_context));
        reqParameters.put("os_type", "A");
        Log.e(TAG, "dashboard_v3: " + new Gson().toJson(reqParameters));

        Log.e(TAG, "dashboard_v3 url: " + url);
        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_GETDATALIST_FOR_WB_DASHBOARD_V3, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        // Runs after the empty check, so an empty response is also logged.
        Log.e(TAG, "dashboard_v3: res " + jsonResponse);
        return jsonResponse;
    }

    /**
     * Maps the caller's client_Id and mob_number to the keys client_id and mobile_no, then sends
     * the filter set to GetDataList.
     */
    public String getRtoList(String client_Id, String mob_number, String vendor_id, String data_type, String zone_id,
                             String ward_id, String search_by, String search_text, String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_Id);
        reqParameters.put("mobile_no", mob_number);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("data_type", data_type);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("search_by", search_by);
        reqParameters.put("search_text", search_text);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_GET_RTO_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Applies a penalty through apply_penalty_V2 with credentials, target, penalty id, instance
     * count, remarks and two document fields.
     */
    public String setPenalty(String client_id, String mobile_no, String uname, String upwd, String apply_to, String penalty_id,
                             String vehicle_vendor_id, String no_of_instances, String remarks, String doc1, String doc2,
                             String url, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("uname", uname);
        reqParameters.put("upwd", upwd);
        reqParameters.put("apply_to", apply_to);
        reqParameters.put("penalty_id", penalty_id);
        reqParameters.put("vehicle_vendor_id", vehicle_vendor_id);
        reqParameters.put("no_of_instances", no_of_instances);
        reqParameters.put("remarks", remarks);
        reqParameters.put("doc1", doc1);
        reqParameters.put("doc2", doc2);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        // the password is masked in the logged copy
        Map<String, String> logParameters = new HashMap<String, String>(reqParameters);
        logParameters.put("upwd", "***");
        Log.e(TAG, "setPenalty: " + new Gson().toJson(logParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_SET_PENALTY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Same as setPenalty plus penalty_amt, sent to apply_penalty_V3. Its log line uses the label
     * setPenalty, so both methods log under the same label.
     */
    public String setPenaltySMC(String client_id, String mobile_no, String uname, String upwd, String apply_to, String penalty_id,
                             String vehicle_vendor_id, String no_of_instances, String remarks, String doc1, String doc2,
                             String url, String penalty_amt,Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("uname", uname);
        reqParameters.put("upwd", upwd);
        reqParameters.put("apply_to", apply_to);
        reqParameters.put("penalty_id", penalty_id);
        reqParameters.put("vehicle_vendor_id", vehicle_vendor_id);
        reqParameters.put("no_of_instances", no_of_instances);
        reqParameters.put("remarks", remarks);
        reqParameters.put("doc1", doc1);
        reqParameters.put("doc2", doc2);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("penalty_amt", penalty_amt);

        // the password is masked in the logged copy
        Map<String, String> logParameters = new HashMap<String, String>(reqParameters);
        logParameters.put("upwd", "***");
        Log.e(TAG, "setPenalty: " + new Gson().toJson(logParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHODE_NAME_SET_PENALTY_V3, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Fetches shift timings for a pickup/drop type and date. There is no empty-response handling:
     * whatever callWebService returns is passed back, and Constant.gettAppIP is not called.
     */
    public String getTimeSlot(String url, String clientId, String PkpDrop, String ShiftDt, Context m_context) {
        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", clientId);
        reqParameters.put("pkp_drop", PkpDrop);
        reqParameters.put("shift_dt", ShiftDt);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_GET_SHIFT_TIMINGS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        return jsonResponse;
    }

    /**
     * Requests a trip summary through GetTripSummary, with employee, app and shift details. Like
     * getTimeSlot, it skips the Constant.gettAppIP step on an empty reply.
     */
    public String getTrips(String url, String clientId, String employeeId, String empMobile, String gcmRegId,
                           String appOsType, String appVersion, String shiftTm, String tripType, String summaryType, Context m_context) {
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", clientId);
        reqParameters.put("Employee_id", employeeId);
        reqParameters.put("emp_mobile", empMobile);
        reqParameters.put("gcm_reg_id", gcmRegId);
        reqParameters.put("app_os_type", appOsType);
        reqParameters.put("app_version", appVersion);
        reqParameters.put("shift_tm", shiftTm);
        reqParameters.put("trip_type", tripType);
        reqParameters.put("summary_type", summaryType);

        reqParameters.put("imei1", Constant.getEmeiId(m_context));
        reqParameters.put("imei2", Constant.getImeiId2(m_context));
        reqParameters.put("handset_dttm", Constant.getCurrentSystemDateTime());

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_GET_TRIP_SUMMARY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        return jsonResponse;
    }



    /**
     * Updates a complaint's status and remarks. Only the five caller values are sent, with no
     * device fields and no empty-response handling.
     */
    public String setUpdateComplaintSataus(String url, String clientId, String mobileNo, String complaintId,
                                           String complaintRemarks, String complaintStatus, Context m_context) {
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", clientId);
        reqParameters.put("mobile_no", mobileNo);
        reqParameters.put("complaint_id", complaintId);
        reqParameters.put("complaint_remarks", complaintRemarks);
        reqParameters.put("complaint_status", complaintStatus);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_GET_UPDATE_COMPLAINT_STATUS, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        return jsonResponse;
    }

    /**
     * Fetches a complaint document chosen by doc_type and doc_index. Only the caller's values are
     * sent.
     */
    public String getUpdateComplaintDocument(String url, String clientId, String mobileNo, String complaintId,
                                             String doc_type, String doc_index, Context m_context) {
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", clientId);
        reqParameters.put("mobile_no", mobileNo);
        reqParameters.put("complaint_id", complaintId);
        reqParameters.put("doc_type", doc_type);
        reqParameters.put("doc_index", doc_index);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_GET_GET_COMPLAINT_DOCUMENT, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        return jsonResponse;
    }

    /**
     * Builds exactly the same map as getTrips and calls the same GetTripSummary method, so the two
     * return the same kind of response for the same arguments.
     */
    public String getEmpStatus(String url, String clientId, String employeeId, String empMobile, String gcmRegId,
                               String appOsType, String appVersion, String shiftTm, String tripType, String summaryType, Context m_context) {
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", clientId);
        reqParameters.put("Employee_id", employeeId);
        reqParameters.put("emp_mobile", empMobile);
        reqParameters.put("gcm_reg_id", gcmRegId);
        reqParameters.put("app_os_type", appOsType);
        reqParameters.put("app_version", appVersion);
        reqParameters.put("shift_tm", shiftTm);
        reqParameters.put("trip_type", tripType);
        reqParameters.put("summary_type", summaryType);

        reqParameters.put("imei1", Constant.getEmeiId(m_context));
        reqParameters.put("imei2", Constant.getImeiId2(m_context));
        reqParameters.put("handset_dttm", Constant.getCurrentSystemDateTime());

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_GET_TRIP_SUMMARY, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        return jsonResponse;
    }

    /**
     * Asks the server for the app's endpoint through GET_APP_IP. The first endpoint follows the
     * credential prefix. For BACI credentials the saved server_ip_address is re-saved when it
     * matches, but every BACI branch sends to the main endpoint. On an empty reply the request is
     * sent once more.
     */
    public String get_app_ip(String app_name, String client_id, String credentials, String mobile_number,
                             String app_version, Context m_context) {

        String url_ip;
        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("app_name", app_name);
        reqParameters.put("client_id", client_id);
        reqParameters.put("credentials", credentials);
        reqParameters.put("mobile_number", mobile_number);
        reqParameters.put("app_version", app_version);

        reqParameters.put("os_type", "A");

        ServerRequestParams params = null;

        // Read with default "". With nothing saved, none of the equality tests below match.
        String authUrlCredentials = preference.getSavedPrefrenceValue(m_context, "", "server_ip_address");

        if (credentials.startsWith("IBM") || credentials.startsWith("ibm")) {
            params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                    "http://203.0.113.30:7070/Service1.asmx");
        } else if (credentials.toUpperCase().startsWith("BACI")) {
            if (authUrlCredentials.equalsIgnoreCase(BACI_AUTH_URL)) {
                preference.setPrefrenceValue(m_context, BACI_AUTH_URL, "server_ip_address");
                params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                        BACI_AUTH_URL);
            } else if (authUrlCredentials.equalsIgnoreCase("https://main.service-host.example:444/App/Service1.asmx")) {
                preference.setPrefrenceValue(m_context, "https://main.service-host.example:444/App/Service1.asmx", "server_ip_address");
                params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                        "https://main.service-host.example:444/App/Service1.asmx");
            } else {
                params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                        "https://main.service-host.example:444/App/Service1.asmx");
            }
        } else if (credentials.startsWith("AOTBACI") || credentials.startsWith("aotbaci")) {
            params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                    "https://aot.service-host.example/App/Service1.asmx");
        } else {
            params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                    "http://203.0.113.10:7000/Service.asmx");
        }

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        // On an empty reply, the saved server_ip_address chooses the retry endpoint: the fixed
        // default used by authenticate_v6, or the main BACI endpoint, each saved again first. If
        // it matches neither, params keeps the first endpoint and the same request is repeated.
        if(jsonResponse=="") {
            if (authUrlCredentials.equalsIgnoreCase("http://backup.service-host.example/App/Service1.asmx")) {
                preference.setPrefrenceValue(m_context, "http://backup.service-host.example/App/Service1.asmx", "server_ip_address");
                params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                        "http://backup.service-host.example/App/Service1.asmx");
            }else if (authUrlCredentials.equalsIgnoreCase("https://main.service-host.example:444/App/Service1.asmx")) {
                preference.setPrefrenceValue(m_context, "https://main.service-host.example:444/App/Service1.asmx", "server_ip_address");
                params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                        "https://main.service-host.example:444/App/Service1.asmx");
            } else if (authUrlCredentials.equalsIgnoreCase("https://main.service-host.example:444/App/Service1.asmx")) {
                preference.setPrefrenceValue(m_context, "https://main.service-host.example:444/App/Service1.asmx", "server_ip_address");
                params = new ServerRequestParams(reqParameters, METHOD_GET_APP_IP,
                        "https://main.service-host.example:444/App/Service1.asmx");
            }

            // The second reply replaces the first and is returned even if it is also empty.
            jsonResponse = webSvc.callWebService(params, m_context);
        }
        return jsonResponse;
    }



    /**
     * Generic MobileApplicationCall request. activity_name selects the action and P1 to P25 carry
     * its arguments. Credential, client id and SMS number come from saved preferences, defaulting
     * to "", rather than from arguments. There is no empty-response handling.
     */
    public String common_API(String activity_name, String employee_id, String driver_id, String vendor_id, String p1, String p2,
                             String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10,
                             String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18,
                             String p19, String p20, String p21, String p22, String p23, String p24, String p25,
                             String url, String token_id, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        String company_credential = preference.getSavedPrefrenceValue(m_context, "", "company_credential");
        String client_id = preference.getSavedPrefrenceValue(m_context, "", "client_id");
        String sms_no = preference.getSavedPrefrenceValue(m_context, "", "Mobile_number");

        Map<String, String> reqParameters = new HashMap<String, String>();
        // Time and device ids are each read twice, for the upper-case keys here and the lower-case
        // ones below. HashMap keys are case-sensitive, so IMEI1 and imei1 are separate entries,
        // and MOBILE_DATETIME and handset_dttm can differ by the moment between the two reads.
        reqParameters.put("MOBILE_DATETIME", Constant.getCurrentSystemDateTime());
        reqParameters.put("APP_NAME", Constant.APP_Name);
        reqParameters.put("OS_TYPE", "A");
        reqParameters.put("ENCRYPTED_INDICATOR", "N");
        reqParameters.put("TOKEN_ID", token_id);
        reqParameters.put("IMEI1", Constant.getEmeiId(m_context));
        reqParameters.put("IMEI2", Constant.getImeiId2(m_context));
        reqParameters.put("CLIENT_CREDENTIAL", company_credential);
        reqParameters.put("CLIENT_ID", client_id);
        reqParameters.put("ACTIVITY_NAME", activity_name);
        reqParameters.put("SMS_NO", sms_no);

        reqParameters.put("EMPLOYEE_ID", employee_id);
        reqParameters.put("DRIVER_ID", driver_id);
        reqParameters.put("VENDOR_ID", vendor_id);

        reqParameters.put("P1", p1);
        reqParameters.put("P2", p2);
        reqParameters.put("P3", p3);
        reqParameters.put("P4", p4);
        reqParameters.put("P5", p5);
        reqParameters.put("P6", p6);
        reqParameters.put("P7", p7);
        reqParameters.put("P8", p8);
        reqParameters.put("P9", p9);
        reqParameters.put("P10", p10);
        reqParameters.put("P11", p11);
        reqParameters.put("P12", p12);
        reqParameters.put("P13", p13);
        reqParameters.put("P14", p14);
        reqParameters.put("P15", p15);
        reqParameters.put("P16", p16);
        reqParameters.put("P17", p17);
        reqParameters.put("P18", p18);
        reqParameters.put("P19", p19);
        reqParameters.put("P20", p20);
        reqParameters.put("P21", p21);
        reqParameters.put("P22", p22);
        reqParameters.put("P23", p23);
        reqParameters.put("P24", p24);
        reqParameters.put("P25", p25);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_COMMON_API, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        return jsonResponse;
    }

    /**
     * Updates a TPM schedule entry. action_type says what to do with the schedule, trip, vehicle,
     * driver and helper ids. The context is the first argument and no device fields are sent.
     */
    public String UpdateTPM(Context m_context,String url,String client_id,String mobile_no,String action_type,String tpm_schedule_id,
                             String zone_id,String ward_id, String trip_id,String schedule_time,String vehicle_id,String driver_id,
                             String helper_id) {


        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();


        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("action_type", action_type);
        reqParameters.put("tpm_schedule_id", tpm_schedule_id);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("trip_id", trip_id);
        reqParameters.put("schedule_time", schedule_time);
        reqParameters.put("vehicle_id", vehicle_id);
        reqParameters.put("driver_id", driver_id);
        reqParameters.put("helper_id", helper_id);

        // Prints the map to standard output rather than through Log, so it does not carry the TAG
        // tag.
        System.out.println("Request :: "+reqParameters);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_UPDATE_TPM_ASSIGNMENT, url);

        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }
    /**
     * Builds the same map as getVehicleAvailabilityV2, with search_txt repeated as
     * rto_search_text, but sends it to GetTPMList.
     */
    public String getTPMList(String url, String client_id, String mobile_no, String zone_id, String search_txt,
                                           String is_available, String profile_id, String profile_role,
                                           String vehicle_tpm_status, String tpm_status, String vendor_id,
                                           String ward_id, String list_type, String sort_order, String sort_by,
                                           Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("zone_id", zone_id);
        reqParameters.put("search_txt", search_txt);
        reqParameters.put("is_available", is_available);
        reqParameters.put("profile_id", profile_id);
        reqParameters.put("profile_role", profile_role);
        reqParameters.put("vehicle_tpm_status", vehicle_tpm_status);
        reqParameters.put("tpm_status", tpm_status);
        reqParameters.put("vendor_id", vendor_id);
        reqParameters.put("ward_id", ward_id);
        reqParameters.put("list_type", list_type);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);
        reqParameters.put("sort_by", sort_by);
        reqParameters.put("sort_order", sort_order);
        reqParameters.put("rto_search_text", search_txt);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_GET_TPM_LIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);

        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }
        return jsonResponse;
    }

    /**
     * Fetches the TPM master list. The credentials travel in the request map, while the logged
     * copy hides pwd.
     */
    public String GetTPM_MasterList(String url, String client_id, String mobile_no, String uname, String pwd, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("uname", uname);
        reqParameters.put("pwd", pwd);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        // the password is masked in the logged copy
        Map<String, String> logParameters = new HashMap<String, String>(reqParameters);
        logParameters.put("pwd", "***");
        Log.e(TAG, "GetTPM_MasterList: " + new Gson().toJson(logParameters));

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_GETTPM_MASTERLIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Same map as GetTPM_MasterList, sent to GetTrip_MasterList, and it is not logged.
     */
    public String Get_Trip_MasterList(String url, String client_id, String mobile_no, String uname, String pwd, Context m_context) {

        String imei1 = Constant.getEmeiId(m_context);
        String imei2 = Constant.getImeiId2(m_context);
        String handset_dttm = Constant.getCurrentSystemDateTime();

        Map<String, String> reqParameters = new HashMap<String, String>();
        reqParameters.put("client_id", client_id);
        reqParameters.put("mobile_no", mobile_no);
        reqParameters.put("uname", uname);
        reqParameters.put("pwd", pwd);
        reqParameters.put("imei1", imei1);
        reqParameters.put("imei2", imei2);
        reqParameters.put("handset_dttm", handset_dttm);

        ServerRequestParams params = new ServerRequestParams(reqParameters, METHOD_NAME_GET_TRIP_MASTERLIST, url);
        WebServiceCommunicator webSvc = WebServiceCommunicator.getInstance();
        String jsonResponse = webSvc.callWebService(params, m_context);
        if (jsonResponse.equals("")) {
            Constant.gettAppIP(m_context);
        }

        return jsonResponse;
    }

    /**
     * Builds a JSON request body from about fifty string arguments and returns it without any
     * network call. Header fields use lower-case keys and the payload slots use P1 to P25. The
     * fcmId argument is not used: fcm_id comes from the saved tokenId preference, defaulting to
     * "-".
     */
    public static JSONObject getRequestJsonObject(Context context, String action_name, String mobile_number,
                                                  String credential, String client_id, String app_name,
                                                  String app_version, String os_type, String imei_no1,
                                                  String imei_no2, String fcmId, String handset_make, String handset_dttm,
                                                  String request_token, String os_id, String iccid1, String iccid2, String is_encrypted, String id1, String id2,
                                                  String id3, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9,
                                                  String p10, String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18, String p19,
                                                  String p20, String p21, String p22, String p23, String p24, String p25) {
        JSONObject object = null;
        try {
            // Created inside the try, so after a JSONException the caller gets the object filled
            // up to the failing put, not null.
            object = new JSONObject();
            SharedPrefrenceManager sharedPref = SharedPrefrenceManager.getInstance();
            // the saved token is sent instead of the fcmId argument
            String fcm_id = sharedPref.getSavedPrefrenceValue(context, "-", "tokenId");
            //put value in json object
            object.put("action_name", action_name);
            object.put("mobile_number", mobile_number);
            object.put("credential", credential);
            object.put("client_id", client_id);
            object.put("app_name", app_name);
            object.put("app_version", app_version);
            object.put("os_type", os_type);
            object.put("imei_no1", imei_no1);
            object.put("imei_no2", imei_no2);
            object.put("fcm_id", fcm_id);
            object.put("handset_make", handset_make);
            object.put("handset_dttm", handset_dttm);
            object.put("request_token", request_token);
            object.put("os_id", os_id);
            object.put("iccid1", iccid1);
            object.put("iccid2", iccid2);
            object.put("is_encrypted", is_encrypted);
            object.put("id1", id1);
            object.put("id2", id2);
            object.put("id3", id3);
            object.put("P1", p1);
            object.put("P2", p2);
            object.put("P3", p3);
            object.put("P4", p4);
            object.put("P5", p5);
            object.put("P6", p6);
            object.put("P7", p7);
            object.put("P8", p8);
            object.put("P9", p9);
            object.put("P10", p10);
            object.put("P11", p11);
            object.put("P12", p12);
            object.put("P13", p13);
            object.put("P14", p14);
            object.put("P15", p15);
            object.put("P16", p16);
            object.put("P17", p17);
            object.put("P18", p18);
            object.put("P19", p19);
            object.put("P20", p20);
            object.put("P21", p21);
            object.put("P22", p22);
            object.put("P23", p23);
            object.put("P24", p24);
            object.put("P25", p25);

            // Logs the object through Gson before returning it.
            Log.e(TAG, "getRequestJsonObject: " + new Gson().toJson(object));

        } catch (JSONException e) {
            // A JSONException from put is printed and logged but not rethrown, so callers cannot
            // tell a partial object from a complete one.
            e.printStackTrace();
            Log.e(TAG, "getRequestJsonObject: " + e.getMessage());
        }
        return object;
    }



}
