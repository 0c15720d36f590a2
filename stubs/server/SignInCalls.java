/* Sign-in and session answers of the stand-in server (stubs/server/StandInServer.java): device
   authentication by mobile number and OTP, version check, login and logout, user settings, client
   and server lists, app addresses, push tokens, and the driver app's authentication, login and
   day's trip sheet. Each answer takes the form the app's code parses (the SAX models, org.json
   keys and status words named below) and is computed from the data file and the request. */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.Data.App;
import server.Data.Client;
import server.Data.Device;
import server.Data.Driver;
import server.Data.Employee;
import server.Data.Trip;
import server.Data.User;
import server.Data.Vehicle;

final class SignInCalls {

    /** MENU_PARAMS, in the order myfleetvigil/LoginActivity.saveLoginDetails stores them. */
    static final String[] MENU_KEYS = {"is_fuel", "image_flag", "vehicl_change_flag", "consulted_report_menu",
            "geofence_menu", "trip_assignment", "school_trip_summary", "trip_assignment_for_e2e", "smc_poi",
            "smc_zone_selection", "smc_weighbridge", "smc_vehicle_availabiltiy", "menu_profile", "menu_tollbooth",
            "menu_new_reports", "menu_settings", "is_qrcodeplacer", "is_createpoi", "is_tpmassignment",
            "is_poiactivity"};

    /** SETTINGS_PARAMS, same source; positions 3, 15 and 17 are not read by the app. */
    static final String[] SETTING_KEYS = {"is_immobilizer", "is_single_vehicle_summary", "is_speed_graph",
            "unused_3", "is_vehicle_type_filter_enable", "is_auto_refresh_on", "is_filter_on", "wb_filter",
            "is_chart_avail", "is_route_playback", "is_navigation", "is_share_loc", "is_new_sumaary_report_avail",
            "is_generate_web_link", "is_occupancy_full", "unused_15", "is_not_working", "unused_17",
            "is_driver_change"};

    /** The driver app's settings (DRVAPP_PARAMS of the fleet login, params of the driver login), in
        the order both LoginActivity classes store them. */
    static final String[] DRIVER_KEYS = {"isTrackingEnable", "isActualTripCheckingEnable",
            "isVirtualTripCheckingEnable", "isOtpCheckingEnable", "isFemaleCallCheckingEnable", "isShowTripKmDialog",
            "tripStartBufferTime", "tripEndBufferTime", "driverProfileEnableAtServer",
            "driverProfileEditPicEnableAtServer", "driverProfileEditNameEnableAtServer", "driverAdhocEnableAtServer",
            "driverSpeedLimitAtServer", "isEmployeePickupInOutEnable", "isEmployeeDropInOutEnable",
            "driverAdhocMarshalEnableAtServer", "isTripClose", "isCallMasking", "isDateTimeFormat", "isAppOnTop",
            "trackingInterval", "isShowMobileNumber", "isPickupReachEnable", "isDropReachEnable",
            "isDriverLicenceNoEditEnable", "isMarshalPhotoShow", "isPanicBtnShow", "isTripBaseTrack"};

    /** The trip's PARAMS, as driver/TripSheetActivity.showTripListDialog reads them (6, 7, 8, 12-14). */
    static final String[] TRIP_PARAM_KEYS = {"p0", "p1", "p2", "p3", "p4", "p5", "isGpsMandatory",
            "isNetworkTrackingEnable", "isTripBaseTrack", "p9", "p10", "p11", "isEmployeeGeofenceCheck",
            "employeeGeofenceCheckRadius", "employeeGeofenceEtaBufferTime"};

    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        // fleet app: myfleetvigil/webservice/Api.java (MOBILE_AUTHENTICATE_* also the driver app's)
        s.soap("MOBILE_AUTHENTICATE_V3", SignInCalls::authenticate);
        s.soap("MOBILE_AUTHENTICATE_V6", SignInCalls::authenticateV6);
        s.soap("MOBILE_AUTHENTICATE_OTP_V3", SignInCalls::authenticateOtp);
        s.soap("CheckVersion_V21", SignInCalls::checkVersion);
        s.soap("MF_LOGIN_LOGOUT_REGISTRATION_V6", SignInCalls::loginLogout);
        s.soap("MF_USER_SETTING", SignInCalls::userSetting);
        s.soap("GET_CLIENT_SERVER_LIST_V3", SignInCalls::clientServerList);
        s.soap("GET_APP_IP", SignInCalls::appIp);
        s.soap("myfleet_register_tokenid", SignInCalls::fleetToken);
        s.soap("client_authentication", SignInCalls::clientAuthentication);
        // driver app: driver/webservice/Api.java
        s.soap("GET_APP_IP_V2", SignInCalls::driverAppIp);
        s.soap("driver_login_logout_V4", SignInCalls::driverLoginLogout);
        s.soap("register_tokenid", SignInCalls::driverToken);
        s.soap("driver_get_trip_sheet_data_all_V6", SignInCalls::tripSheet);
        // driver app: driver/webservice/WebMethodsContainer.java (http://203.0.113.10:5021/?WSDL)
        s.soap("Authenticate_User", SignInCalls::authenticateUser);
        s.soap("Driver_autentication", SignInCalls::driverAuthentication);
        s.soap("Get_Trip_Details", SignInCalls::tripDetails);
        s.soap("Trip_acknowledgment", SignInCalls::tripAcknowledgment);
    }

    // ---------------------------------------------------------------- device authentication

    /** MOBILE_AUTHENTICATE_V3 (userid, mobilenumber, client_credential, app_name, imei_no), read by
        the AuthenticateModel handlers: RESPONSE with STATUS, FLAG (AUTH / NAUTH), OTP,
        SHOW_OTP_TIMER, OTP_RESEND_SECONDS, and the driver's TITLE, IS_GPS_MANDATE, RTO_LOGIN. */
    static String authenticate(Call c) {
        return sendOtp(c, c.p("userid"), true, "");
    }

    /** MOBILE_AUTHENTICATE_V6 (client_credential, mobilenumber, app_name, imei_no, os_type,
        app_version): no account id; an expired version is refused. */
    static String authenticateV6(Call c) {
        return sendOtp(c, "", false, c.p("app_version"));
    }

    private static String sendOtp(Call c, String account, boolean checkAccount, String version) {
        Data d = c.data;
        String mobile = Data.mobile(c.p("mobilenumber"));
        String credential = c.p("client_credential");
        App app = d.app(c.p("app_name"));
        if (app == null) {
            return notAuthenticated("Application " + c.p("app_name") + " is not registered");
        }
        Client client = d.clientByCredential(credential);
        if (client == null) {
            return notAuthenticated("Invalid client credential " + credential);
        }
        if (checkAccount && !client.account.equalsIgnoreCase(account)) {
            return notAuthenticated("Client ID " + account + " does not match the client credential");
        }
        if (!checkAccount && "EXPIRED".equals(versionStatus(app, version))) {
            return notAuthenticated("Application version " + version + " has expired, please update to " + app.current);
        }
        Device dev = d.device(mobile);
        if (dev == null || !dev.client.equalsIgnoreCase(client.id)) {
            return notAuthenticated("Mobile number " + mobile + " is not registered with " + client.name);
        }
        if (!dev.apps.contains(app.kind)) {
            return notAuthenticated("Mobile number " + mobile + " is not registered for the " + app.kind + " app");
        }
        String imei = c.p("imei_no");
        boolean known = dev.authenticated && (dev.imei.isEmpty() || dev.imei.equals(imei));
        dev.otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        dev.otpImei = imei;
        dev.otpApp = app.kind;
        return Reply.xml().open("RESPONSE")
                .el("STATUS", known ? "APPROVED" : "ADDED")
                .el("FLAG", "AUTH")
                .el("OTP", dev.otp)
                .el("SHOW_OTP_TIMER", client.otpTimer)
                .el("OTP_RESEND_SECONDS", client.otpSeconds)
                .el("TITLE", client.name)
                .el("IS_GPS_MANDATE", client.gpsMandatory)
                .el("RTO_LOGIN", client.rtoLogin)
                .close("RESPONSE").toString();
    }

    private static String notAuthenticated(String message) {
        return Reply.xml().open("RESPONSE").el("STATUS", message).el("FLAG", "NAUTH").close("RESPONSE").toString();
    }

    /** MOBILE_AUTHENTICATE_OTP_V3 (USERID, mobilenumber, CLIENT_CREDENTIAL, OTP, addedapprovedflag,
        APP_NAME): JSON with FLAG (AUTH / NAUTH), CLIENTID, SERVERIP, FV_LINK, E2E_LINK, SOCKET_IP,
        CALL_API, MSG; the fleet OtpActivity reads all but SOCKET_IP/CALL_API with getString, so
        every key is always present. FV_LINK is the app server of the app that asked for the OTP. */
    static String authenticateOtp(Call c) {
        Data d = c.data;
        String mobile = Data.mobile(c.p("mobilenumber"));
        Client client = d.clientByCredential(c.p("CLIENT_CREDENTIAL"));
        if (client == null) {
            return otpRefused("Invalid client credential " + c.p("CLIENT_CREDENTIAL"));
        }
        String account = c.p("USERID");
        if (!account.isEmpty() && !client.account.equalsIgnoreCase(account)) {
            return otpRefused("Client ID " + account + " does not match the client credential");
        }
        Device dev = d.device(mobile);
        if (dev == null || !dev.client.equalsIgnoreCase(client.id)) {
            return otpRefused("Mobile number " + mobile + " is not registered with " + client.name);
        }
        if (dev.otp == null) {
            return otpRefused("No OTP was sent to " + mobile + ", please authenticate first");
        }
        if (!dev.otp.equals(c.p("OTP"))) {
            return otpRefused("OTP is incorrect");
        }
        App app = d.app(c.p("APP_NAME"));
        String kind = app != null ? app.kind : dev.otpApp;
        dev.authenticated = true;
        dev.imei = dev.otpImei == null ? "" : dev.otpImei;
        dev.otp = null;
        String server = "driver".equals(kind) ? client.driverServer : client.fleetServer;
        String message = "ADDED".equalsIgnoreCase(c.p("addedapprovedflag"))
                ? "Mobile number " + mobile + " registered" : "Mobile number " + mobile + " verified";
        return Reply.json().put("FLAG", "AUTH").put("CLIENTID", client.id).put("SERVERIP", server)
                .put("FV_LINK", server).put("E2E_LINK", client.e2eServer).put("SOCKET_IP", client.socketHost)
                .put("CALL_API", client.callApi).put("MSG", message).toString();
    }

    private static String otpRefused(String message) {
        return Reply.json().put("FLAG", "NAUTH").put("CLIENTID", "").put("SERVERIP", "").put("FV_LINK", "")
                .put("E2E_LINK", "").put("SOCKET_IP", "").put("CALL_API", "").put("MSG", message).toString();
    }

    // ---------------------------------------------------------------- version, addresses, lists

    /** CheckVersion_V21 (emp_id, client_id, mobile_no, imei1, imei2, fcm_id, app_name, os_type,
        app_version, handset_dttm), read by VersionCheckResponseModel: RESPONCE with VERSION_STATUS
        (VALID / OLD / EXPIRED, INVALID for an unknown app), MSG, IS_GMAIL, GM_KEY, GDR_KEY, GPL_KEY,
        CALL_API. A registered handset's fcm_id is kept as its push token. */
    static String checkVersion(Call c) {
        Data d = c.data;
        App app = d.app(c.p("app_name"));
        String version = c.p("app_version");
        Device dev = d.device(c.p("mobile_no"));
        if (dev != null && !c.p("fcm_id").isEmpty() && !"-".equals(c.p("fcm_id"))) {
            dev.token = c.p("fcm_id");
        }
        Client client = dev != null ? d.client(dev.client) : d.client(c.p("client_id"));
        String status;
        String message;
        if (app == null) {
            status = "INVALID";
            message = "Application " + c.p("app_name") + " is not registered";
        } else {
            status = versionStatus(app, version);
            message = "VALID".equals(status) ? "Application is up to date"
                    : "OLD".equals(status) ? "Version " + app.current + " is available, please update"
                    : "Version " + version + " has expired, please update to " + app.current;
        }
        Map<String, String> keys = app == null ? Map.of() : app.keys;
        return Reply.xml().open("RESPONCE")
                .el("VERSION_STATUS", status)
                .el("MSG", message)
                .el("IS_GMAIL", keys.getOrDefault("isGmail", "N"))
                .el("GM_KEY", keys.getOrDefault("mapKey", "-"))
                .el("GDR_KEY", keys.getOrDefault("directionKey", "-"))
                .el("GPL_KEY", keys.getOrDefault("placesKey", "-"))
                .el("CALL_API", client == null ? "-" : client.callApi)
                .close("RESPONCE").toString();
    }

    /** GET_APP_IP (app_name, client_id, credentials, mobile_number, app_version, os_type): the
        fleet server address as plain text (myfleetvigil/utils/Constant.gettAppIP stores the answer
        as server_ip_address); "" when neither the login id, the credential nor the mobile number
        is known. */
    static String appIp(Call c) {
        Data d = c.data;
        Device dev = d.device(c.p("mobile_number"));
        Client client = null;
        if (dev != null) {
            for (User u : d.usersOf(dev)) {
                if (u.login.equalsIgnoreCase(c.p("client_id"))) {
                    client = d.client(u.client);
                }
            }
        }
        if (client == null) {
            client = d.clientByCredential(c.p("credentials"));
        }
        if (client == null && dev != null) {
            client = d.client(dev.client);
        }
        return client == null ? "" : client.fleetServer;
    }

    /** GET_APP_IP_V2 (app_name, client_id, credentials, mobile_number, app_version, os_type, errmsg,
        handset_config, other), read by driver/Constant.getIPAddress: JSON with STATUS (TRUE /
        FALSE), FV_LINK, E2E_LINK, SOCKET_IP, CALL_API, MSG. */
    static String driverAppIp(Call c) {
        Data d = c.data;
        Driver driver = d.driver(c.p("mobile_number"));
        Client client = driver != null ? d.client(driver.client) : d.client(c.p("client_id"));
        if (client == null) {
            client = d.clientByCredential(c.p("credentials"));
        }
        if (client == null) {
            return Reply.json().put("STATUS", "FALSE")
                    .put("MSG", "Mobile number " + Data.mobile(c.p("mobile_number")) + " is not registered").toString();
        }
        return Reply.json().put("STATUS", "TRUE").put("FV_LINK", client.driverServer)
                .put("E2E_LINK", client.e2eServer).put("SOCKET_IP", client.socketHost)
                .put("CALL_API", client.callApi).put("MSG", "Server addresses of " + client.name).toString();
    }

    /** GET_CLIENT_SERVER_LIST_V3 (mobilenumber, imei1, imei2, handset_dttm, client_id), read by
        ClientDetailModel: RESPONCE with FLAG, STATUS, one RW (CID = login id, SIP = its client's
        server, CLIENT_CREDENTIALS) per login id of the handset, and an RW1 with the handset owner's
        SERVICE_USER_BRANCH, SERVICE_USER_NAME, SERVICE_USER_ROLE (LoginActivity reads RW1 row 0). */
    static String clientServerList(Call c) {
        Data d = c.data;
        String mobile = Data.mobile(c.p("mobilenumber"));
        Device dev = d.device(mobile);
        if (dev == null || !dev.apps.contains("fleet")) {
            return listRefused("Mobile number " + mobile + " is not registered");
        }
        String imei = c.p("imei1");
        if (!dev.imei.isEmpty() && !imei.isEmpty() && !dev.imei.equals(imei)) {
            return listRefused("Mobile number " + mobile + " is registered with another handset, please authenticate again");
        }
        List<User> users = d.usersOf(dev);
        if (users.isEmpty()) {
            return listRefused("No login id is linked to mobile number " + mobile);
        }
        String clientId = c.p("client_id");
        boolean linked = clientId.isEmpty();
        for (User u : users) {
            linked |= u.client.equalsIgnoreCase(clientId) || u.login.equalsIgnoreCase(clientId);
        }
        if (!linked) {
            return listRefused("Client " + clientId + " is not linked to mobile number " + mobile);
        }
        Reply r = Reply.xml().open("RESPONCE").el("FLAG", "TRUE")
                .el("STATUS", users.size() + " login id(s) for " + mobile);
        for (User u : users) {
            Client client = d.client(u.client);
            r.open("RW").el("CID", u.login).el("SIP", client == null ? "" : client.fleetServer)
                    .el("CLIENT_CREDENTIALS", client == null ? "" : client.credential).close("RW");
        }
        r.open("RW1").el("SERVICE_USER_BRANCH", dev.branch).el("SERVICE_USER_NAME", dev.owner)
                .el("SERVICE_USER_ROLE", dev.role).close("RW1");
        return r.close("RESPONCE").toString();
    }

    private static String listRefused(String message) {
        return Reply.xml().open("RESPONCE").el("FLAG", "FALSE").el("STATUS", message).close("RESPONCE").toString();
    }

    // ---------------------------------------------------------------- fleet login and settings

    /** MF_LOGIN_LOGOUT_REGISTRATION_V6 (user_name = the CID chosen, password ("-" when empty),
        imei_number, mob_number, requser_type ("L" login; "O"/"LO" logout), app_version, app_name,
        os_type, fcm_reg_id, imei1, imei2, handset_dttm), read by myfleetvigil LoginLogoutModel:
        RESPONCE with FLAG (TRUE / FALSE), STATUS ("REAUTH" for an unknown number, "FORCE LOGOUT"
        for another handset, else a message), VERSION (VALID / OLD / EXPIRED) and, on TRUE, the
        user's MENU_PARAMS, SETTINGS_PARAMS, RPT_PARAMS, DRVAPP_PARAMS (driver users),
        DRVAPP_RPT_SETTINGS, E2E_IP_PORT, MASTER_CLIENT, VENDOR_ID, PROFILE_* and the client's
        VENDOR/VENDOR_NAME list. */
    static String loginLogout(Call c) {
        Data d = c.data;
        App app = d.app(c.p("app_name"));
        String version = c.p("app_version");
        String vs = app == null ? "VALID" : versionStatus(app, version);
        String mobile = Data.mobile(c.p("mob_number"));
        Device dev = d.device(mobile);
        if (dev == null || !dev.apps.contains("fleet")) {
            return loginRefused("REAUTH", vs);
        }
        String imei = c.p("imei_number");
        if (!dev.imei.isEmpty() && !imei.isEmpty() && !dev.imei.equals(imei)) {
            return loginRefused("FORCE LOGOUT", vs);
        }
        if (app == null) {
            return loginRefused("Application " + c.p("app_name") + " is not registered", vs);
        }
        User user = null;
        for (User u : d.usersOf(dev)) {
            if (u.login.equalsIgnoreCase(c.p("user_name"))) {
                user = u;
            }
        }
        if (user == null) {
            return loginRefused("Invalid user name " + c.p("user_name"), vs);
        }
        String type = c.p("requser_type").toUpperCase();
        if (type.equals("O") || type.equals("LO") || type.equals("LOGOUT")) {
            user.sessionMobile = null;
            Driver driver = d.driver(user.driver);
            if (driver != null) {
                driver.loggedIn = false;
            }
            return Reply.xml().open("RESPONCE").el("FLAG", "TRUE").el("STATUS", "Logout successfully")
                    .el("VERSION", vs).close("RESPONCE").toString();
        }
        if (!type.equals("L")) {
            return loginRefused("Unknown request type " + c.p("requser_type"), vs);
        }
        String password = c.p("password");
        if (!user.password.isEmpty() && !user.password.equals(password)) {
            return loginRefused("Invalid password", vs);
        }
        if ("EXPIRED".equals(vs)) {
            return loginRefused("Application version " + version + " has expired", vs);
        }
        Client client = d.client(user.client);
        user.sessionMobile = mobile;
        String fcm = c.p("fcm_reg_id");
        if (!fcm.isEmpty() && !"-".equals(fcm)) {
            dev.token = fcm;
        }
        Driver driver = d.driver(user.driver);
        if (driver != null) {
            driver.loggedIn = true;
        }
        Reply r = Reply.xml().open("RESPONCE")
                .el("FLAG", "TRUE")
                .el("STATUS", "Welcome " + user.name)
                .el("VERSION", vs)
                .el("MENU_PARAMS", csv(user.menu, MENU_KEYS, "N"))
                .el("SETTINGS_PARAMS", csv(user.settings, SETTING_KEYS, "N"))
                .el("RPT_PARAMS", user.reports)
                .el("E2E_IP_PORT", client == null ? "" : client.e2eServer)
                .el("MASTER_CLIENT", client == null ? "" : client.master)
                .el("VENDOR_ID", user.vendor)
                .el("PROFILE_ID", user.profileId)
                .el("PROFILE_NAME", user.name)
                .el("PROFILE_ROLE", user.role)
                .el("PROFILE_ZONE", user.zone)
                .el("PROFILE_WARD", user.ward);
        if (driver != null) {
            r.el("DRVAPP_PARAMS", driverParams(driver)).el("DRVAPP_RPT_SETTINGS", driverReportParams(driver));
        }
        if (client != null) {
            for (Data.Vendor v : client.vendors) {
                r.open("VENDOR").el("VENDOR_NAME", v.name).close("VENDOR");
            }
        }
        return r.close("RESPONCE").toString();
    }

    private static String loginRefused(String status, String version) {
        return Reply.xml().open("RESPONCE").el("FLAG", "FALSE").el("STATUS", status).el("VERSION", version)
                .close("RESPONCE").toString();
    }

    /** MF_USER_SETTING (mob_number, user_name, email_id, _request_type, overspeed_limit,
        user_reports, imei1, imei2, handset_dttm), read by UserSettingModel: RESPONCE with FLAG and
        STATUS, plus the user's EMAIL_ID, OVERSPEED_LIMIT, USER_REPORTS, MENU_PARAMS, SETTINGS_PARAMS.
        A request type starting with G reads; any other saves the non-empty values sent. */
    static String userSetting(Call c) {
        Data d = c.data;
        Device dev = d.device(c.p("mob_number"));
        User user = null;
        if (dev != null) {
            for (User u : d.usersOf(dev)) {
                if (u.login.equalsIgnoreCase(c.p("user_name"))) {
                    user = u;
                }
            }
        }
        String type = c.p("_request_type");
        String status;
        if (user == null) {
            return listRefused("Invalid user name " + c.p("user_name") + " for mobile number " + Data.mobile(c.p("mob_number")));
        } else if (type.isEmpty()) {
            return listRefused("Request type is missing");
        } else if (type.toUpperCase().startsWith("G")) {
            status = "Settings of " + user.login;
        } else {
            if (!c.p("email_id").isEmpty()) {
                user.email = c.p("email_id");
            }
            if (c.p("overspeed_limit").matches("\\d+")) {
                user.overspeed = c.p("overspeed_limit");
            }
            if (!c.p("user_reports").isEmpty()) {
                user.reports = c.p("user_reports");
            }
            status = "Settings saved for " + user.login;
        }
        return Reply.xml().open("RESPONCE").el("FLAG", "TRUE").el("STATUS", status)
                .el("EMAIL_ID", user.email).el("OVERSPEED_LIMIT", user.overspeed).el("USER_REPORTS", user.reports)
                .el("MENU_PARAMS", csv(user.menu, MENU_KEYS, "N"))
                .el("SETTINGS_PARAMS", csv(user.settings, SETTING_KEYS, "N"))
                .close("RESPONCE").toString();
    }

    /** myfleet_register_tokenid (app_name, user_name, imei_number, mob_number, tokenid, empid): with
        app_name "PN ACK" (MyFirebaseMessagingService) it acknowledges push message tokenid for trip
        empid, else it registers tokenid as the handset's push token. NEWDATASET with RESPONSE and
        STATUS (the fleet app does not read the answer). */
    static String fleetToken(Call c) {
        Device dev = c.data.device(c.p("mob_number"));
        if (dev == null) {
            return tokenAnswer("FALSE", "Mobile number " + Data.mobile(c.p("mob_number")) + " is not registered");
        }
        if ("PN ACK".equalsIgnoreCase(c.p("app_name"))) {
            dev.pushAcks.add(c.p("tokenid") + "/" + c.p("empid"));
            return tokenAnswer("TRUE", "Notification " + c.p("tokenid") + " acknowledged");
        }
        if (c.p("tokenid").isEmpty()) {
            return tokenAnswer("FALSE", "Token id is missing");
        }
        dev.token = c.p("tokenid");
        return tokenAnswer("TRUE", "Token registered for " + dev.mobile);
    }

    private static String tokenAnswer(String flag, String status) {
        return Reply.xml().open("NEWDATASET").el("RESPONSE", flag).el("STATUS", status).close("NEWDATASET").toString();
    }

    /** client_authentication: no call site in the app; its answer form is that of
        omnitalk/myfleet/model/TrasporterLoginModel (NewDataSet/client_authentication with status and
        client_rcm_password). Reads client_id (or user_name) and password. */
    static String clientAuthentication(Call c) {
        String login = !c.p("client_id").isEmpty() ? c.p("client_id") : c.p("user_name");
        User user = null;
        for (User u : c.data.users) {
            if (u.login.equalsIgnoreCase(login) && (u.password.isEmpty() || u.password.equals(c.p("password")))) {
                user = u;
            }
        }
        Reply r = Reply.xml().open("NewDataSet").open("client_authentication");
        if (user == null) {
            r.el("status", "FALSE").el("client_rcm_password", "-");
        } else {
            r.el("status", "TRUE").el("client_rcm_password", user.password);
        }
        return r.close("client_authentication").close("NewDataSet").toString();
    }

    // ---------------------------------------------------------------- driver app

    /** driver_login_logout_V4 (client_id, driver_mob_no, login_logout_flag LI / LO, lat, lon,
        date_time, rto_no, imei_number, app_version), read by driver LoginLogoutModel: NewDataSet/
        Table with Response (TRUE / FALSE / REAUTH), Status, params (DRIVER_KEYS), version, E2E_IP,
        RPT_SETTINGS. Login binds the driver to the vehicle rto_no (of the driver's client). */
    static String driverLoginLogout(Call c) {
        Data d = c.data;
        String vs = versionStatus(driverApp(d), c.p("app_version"));
        String mobile = Data.mobile(c.p("driver_mob_no"));
        Driver driver = d.driver(mobile);
        Device dev = d.device(mobile);
        if (driver == null || dev == null || !dev.apps.contains("driver")) {
            return driverAnswer("REAUTH", "Mobile number " + mobile + " is not registered, please authenticate again", vs);
        }
        if (!driver.client.equalsIgnoreCase(c.p("client_id"))) {
            return driverAnswer("REAUTH", "Mobile number " + mobile + " is not registered with client " + c.p("client_id"), vs);
        }
        String imei = c.p("imei_number");
        if (!dev.imei.isEmpty() && !imei.isEmpty() && !dev.imei.equals(imei)) {
            return driverAnswer("REAUTH", "Mobile number " + mobile + " is registered with another handset", vs);
        }
        String flag = c.p("login_logout_flag").toUpperCase();
        if (flag.equals("LO")) {
            driver.loggedIn = false;
            driver.loggedInVehicle = null;
            return driverAnswer("TRUE", "Logout successfully", vs);
        }
        if (!flag.equals("LI")) {
            return driverAnswer("FALSE", "Unknown login flag " + c.p("login_logout_flag"), vs);
        }
        if ("EXPIRED".equals(vs)) {
            return driverAnswer("FALSE", "Application version " + c.p("app_version") + " has expired", vs);
        }
        Client client = d.client(driver.client);
        String rto = c.p("rto_no");
        Vehicle vehicle;
        if (rto.isEmpty()) {
            if ("Y".equalsIgnoreCase(client.rtoLogin)) {
                return driverAnswer("FALSE", "Please enter the vehicle registration number", vs);
            }
            vehicle = d.vehicle(client, driver.vehicle);
        } else {
            vehicle = d.vehicle(client, rto);
            if (vehicle == null) {
                return driverAnswer("FALSE", "Vehicle " + rto + " is not registered with " + client.name, vs);
            }
        }
        driver.loggedIn = true;
        driver.loggedInVehicle = vehicle == null ? null : vehicle.rto;
        if (vehicle != null) {
            vehicle.driver = driver.mobile;
            double lat = number(c.p("lat")), lon = number(c.p("lon"));
            if (lat != 0 || lon != 0) {
                vehicle.lat = lat;
                vehicle.lon = lon;
            }
        }
        return Reply.xml().open("NewDataSet").open("Table")
                .el("Response", "TRUE")
                .el("Status", "Login successfully" + (vehicle == null ? "" : ", vehicle " + vehicle.rto))
                .el("params", driverParams(driver))
                .el("version", vs)
                .el("E2E_IP", client.e2eServer)
                .el("RPT_SETTINGS", driverReportParams(driver))
                .close("Table").close("NewDataSet").toString();
    }

    /** NewDataSet/Table with Response, Status and (when not null) version. */
    private static String driverAnswer(String response, String status, String version) {
        Reply r = Reply.xml().open("NewDataSet").open("Table").el("Response", response).el("Status", status);
        if (version != null) {
            r.el("version", version);
        }
        return r.close("Table").close("NewDataSet").toString();
    }

    /** register_tokenid (client_id, driver_mob_no, tokenid), read by FcmModel: NEWDATASET with
        RESPONSE (TRUE / FALSE) and STATUS. */
    static String driverToken(Call c) {
        Driver driver = c.data.driver(c.p("driver_mob_no"));
        if (driver == null || !driver.client.equalsIgnoreCase(c.p("client_id"))) {
            return tokenAnswer("FALSE", "Mobile number " + Data.mobile(c.p("driver_mob_no")) + " is not registered");
        }
        if (c.p("tokenid").isEmpty()) {
            return tokenAnswer("FALSE", "Token id is missing");
        }
        driver.token = c.p("tokenid");
        return tokenAnswer("TRUE", "Token registered for " + driver.mobile);
    }

    /** driver_get_trip_sheet_data_all_V6 (client_id, vehicle_id, imei_no, fcm_id, driver_mobile_no,
        app_version, handset_dttm), read by TripDataModel: DATA with RESP (TRUE / FALSE / REAUTH /
        FORCE LOGOUT), STS, VERSION and one TRIP/EMPDATA/EMP... per trip of the driver (or of the
        vehicle) on the handset's date; each employee's last event as CRD_STS and EMP_STS and their
        rating as SP_REMARKS, the trip's pause and breakdown (TripSheetCalls' events). */
    static String tripSheet(Call c) {
        Data d = c.data;
        String vs = versionStatus(driverApp(d), c.p("app_version"));
        String mobile = Data.mobile(c.p("driver_mobile_no"));
        Driver driver = d.driver(mobile);
        if (driver == null || !driver.client.equalsIgnoreCase(c.p("client_id"))) {
            return tripAnswer("REAUTH", "Mobile number " + mobile + " is not registered with client " + c.p("client_id"), vs);
        }
        if ("EXPIRED".equals(vs)) {
            return tripAnswer("FALSE", "Application version " + c.p("app_version") + " has expired", vs);
        }
        if (!driver.loggedIn) {
            return tripAnswer("FORCE LOGOUT", "Driver " + driver.name + " is not logged in, please login again", vs);
        }
        String fcm = c.p("fcm_id");
        if (!fcm.isEmpty() && !fcm.equals("-") && !fcm.startsWith("TRIP-")) {
            driver.token = fcm;
        }
        LocalDate day = date(c.p("handset_dttm"));
        String vehicle = c.p("vehicle_id");
        return trips(d, driver, vehicle, day, vs);
    }

    private static String trips(Data d, Driver driver, String vehicle, LocalDate day, String version) {
        Client client = d.client(driver.client);
        Vehicle asked = d.vehicle(client, vehicle);
        List<Trip> list = new ArrayList<>();
        for (Trip t : d.trips) {
            boolean mine = t.driver.equals(driver.mobile) || (asked != null && d.vehicle(client, t.vehicle) == asked);
            if (mine && t.client.equalsIgnoreCase(driver.client) && LocalDate.now().plusDays(t.day).equals(day)) {
                list.add(t);
            }
        }
        if (list.isEmpty()) {
            return tripAnswer("FALSE", "No trip is assigned for " + day, version);
        }
        Reply r = Reply.xml().open("DATA").el("RESP", "TRUE").el("STS", list.size() + " trip(s) for " + day)
                .el("VERSION", version);
        long buffer = (long) number(client.tripParams.getOrDefault("employeeGeofenceEtaBufferTime", "0"));
        for (Trip t : list) {
            Vehicle v = d.vehicle(client, t.vehicle);
            r.open("TRIP").open("EMPDATA");
            int seq = 0;
            for (Employee e : t.employees) {
                seq++;
                List<Map<String, String>> events = TripSheetCalls.events(d, t, e);
                String mark = events.isEmpty() ? "-" : events.get(events.size() - 1).get("event");
                r.open("EMP")
                        .el("ETID", t.id).el("SEQ", seq).el("ENM", e.name).el("EID", e.id).el("EMNO", e.mobile)
                        .el("ADR", e.address).el("EETA", day + " " + e.eta).el("OSEQ", t.type)
                        .el("PSHIFT_TM", day + " " + t.shift).el("GN", e.gender)
                        .el("ELAT", e.lat).el("ELON", e.lon).el("CRD_STS", mark).el("delete_flag", "0")
                        .el("OTP", e.otp.isEmpty() ? code(t.id + "/" + e.id + "/in") : e.otp)
                        .el("OTP2", code(t.id + "/" + e.id + "/out"))
                        .el("FC", t.facility).el("FCLAT", t.facilityLat).el("FCLON", t.facilityLon)
                        .el("RID", t.acknowledged ? "-" : t.id)
                        .el("MYCAB_EMP_STS", "-").el("EMP_STS", mark)
                        .el("VLAT", v == null ? 0 : v.lat).el("VLON", v == null ? 0 : v.lon)
                        .el("AR", "-").el("VW", t.seen ? "Y" : "-").el("SC_STS", "-")
                        .el("SP_REMARKS", TripSheetCalls.attendance(d, t, e, buffer))
                        .el("ECRDNO", "-").el("PARAMS", csv(client.tripParams, TRIP_PARAM_KEYS, "N"))
                        .el("IS_TRIP_STARTED", t.started ? "Y" : "N").el("RTO_NO", t.vehicle)
                        .el("ROUTE_NO", t.route).el("DRIVER_NO", t.driver)
                        .el("IS_PAUSE_TRIP", TripSheetCalls.paused(d, t) ? "Y" : "N")
                        .el("IS_BREAKDOWN", TripSheetCalls.last(d, t, "VEHICLE BREAKDOWN") == null ? "N" : "Y")
                        .close("EMP");
            }
            r.close("EMPDATA").close("TRIP");
        }
        return r.close("DATA").toString();
    }

    private static String tripAnswer(String flag, String status, String version) {
        return Reply.xml().open("DATA").el("RESP", flag).el("STS", status).el("VERSION", version).close("DATA").toString();
    }

    /** Authenticate_User (VID = mobile number, IMEI): no reader in the app; NewDataSet/Table with
        Response (TRUE / FALSE), Status, CLIENT_ID, DRIVER_ID, DRIVER_NAME. */
    static String authenticateUser(Call c) {
        Driver driver = c.data.driver(c.p("VID"));
        Device dev = c.data.device(c.p("VID"));
        if (driver == null || dev == null) {
            return driverAnswer("FALSE", "Mobile number " + Data.mobile(c.p("VID")) + " is not registered", null);
        }
        if (!dev.imei.isEmpty() && !c.p("IMEI").isEmpty() && !dev.imei.equals(c.p("IMEI"))) {
            return driverAnswer("FALSE", "Mobile number " + dev.mobile + " is registered with another handset", null);
        }
        return Reply.xml().open("NewDataSet").open("Table").el("Response", "TRUE").el("Status", "Authenticated")
                .el("CLIENT_ID", driver.client).el("DRIVER_ID", driver.id).el("DRIVER_NAME", driver.name)
                .close("Table").close("NewDataSet").toString();
    }

    /** Driver_autentication (driver_id, mobile_no, trip_id, login_flag 1/Y/LI in, 0/N/LO out): no
        reader in the app; NewDataSet/Table with Response and Status. */
    static String driverAuthentication(Call c) {
        Driver driver = c.data.driver(c.p("mobile_no"));
        if (driver == null || !driver.id.equalsIgnoreCase(c.p("driver_id"))) {
            return driverAnswer("FALSE", "Driver " + c.p("driver_id") + " is not registered with mobile number "
                    + Data.mobile(c.p("mobile_no")), null);
        }
        String tripId = c.p("trip_id");
        if (!tripId.isEmpty() && !tripId.equals("-") && trip(c.data, driver, tripId) == null) {
            return driverAnswer("FALSE", "Trip " + tripId + " is not assigned to " + driver.name, null);
        }
        String flag = c.p("login_flag").toUpperCase();
        if (flag.equals("1") || flag.equals("Y") || flag.equals("LI")) {
            driver.loggedIn = true;
            return driverAnswer("TRUE", "Driver " + driver.name + " logged in", null);
        }
        if (flag.equals("0") || flag.equals("N") || flag.equals("LO")) {
            driver.loggedIn = false;
            return driverAnswer("TRUE", "Driver " + driver.name + " logged out", null);
        }
        return driverAnswer("FALSE", "Unknown login flag " + c.p("login_flag"), null);
    }

    /** Get_Trip_Details (cabNo = driver's mobile number, client_id (the app sends "sampleclient")):
        the server day's trips of that driver, in the DATA form of the trip sheet. A client_id that
        names a known client other than the driver's gets FALSE. */
    static String tripDetails(Call c) {
        Driver driver = c.data.driver(c.p("cabNo"));
        if (driver == null) {
            return tripAnswer("FALSE", "Cab " + Data.mobile(c.p("cabNo")) + " is not registered", "VALID");
        }
        Client named = c.data.client(c.p("client_id"));
        if (named != null && !named.id.equalsIgnoreCase(driver.client)) {
            return tripAnswer("FALSE", "Cab " + driver.mobile + " is not registered with client " + named.id, "VALID");
        }
        return trips(c.data, driver, "", LocalDate.now(), "VALID");
    }

    /** Trip_acknowledgment (VID = driver's mobile number, TripId): marks the trip acknowledged
        (its RID becomes "-"). NewDataSet/Table with Response and Status. */
    static String tripAcknowledgment(Call c) {
        Driver driver = c.data.driver(c.p("VID"));
        Trip trip = driver == null ? null : trip(c.data, driver, c.p("TripId"));
        if (trip == null) {
            return driverAnswer("FALSE", "Trip " + c.p("TripId") + " is not assigned to " + Data.mobile(c.p("VID")), null);
        }
        trip.acknowledged = true;
        return driverAnswer("TRUE", "Trip " + trip.id + " acknowledged", null);
    }

    // ---------------------------------------------------------------- helpers

    /** VALID at or above the app's current version, OLD at or above its oldest, else EXPIRED; a
        request that names no version is not judged (VALID). */
    static String versionStatus(App app, String version) {
        if (app == null || version == null || version.trim().isEmpty() || version.equals("-")) {
            return "VALID";
        }
        if (compare(version, app.current) >= 0) {
            return "VALID";
        }
        return compare(version, app.oldest) >= 0 ? "OLD" : "EXPIRED";
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static App driverApp(Data d) {
        for (App a : d.apps) {
            if ("driver".equals(a.kind)) {
                return a;
            }
        }
        return null;
    }

    private static Trip trip(Data d, Driver driver, String id) {
        for (Trip t : d.trips) {
            if (t.id.equalsIgnoreCase(id) && t.driver.equals(driver.mobile)) {
                return t;
            }
        }
        return null;
    }

    static String driverParams(Driver driver) {
        return csv(driver.params, DRIVER_KEYS, "N");
    }

    static String driverReportParams(Driver driver) {
        return driver.params.getOrDefault("driverTripDetailReportEnableAtServer", "N");
    }

    /** The values of keys in order, comma separated; a key the data leaves out gives def. */
    static String csv(Map<String, String> values, String[] keys, String def) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(out.length() == 0 ? "" : ",").append(values.getOrDefault(key, def));
        }
        return out.toString();
    }

    /** A four-digit code that stays the same for the same text. */
    static String code(String text) {
        return String.valueOf(1000 + Math.floorMod(text.hashCode(), 9000));
    }

    /** The date of "yyyy-MM-dd HH:mm:ss" (the apps' handset time), or the server's today. */
    static LocalDate date(String dateTime) {
        try {
            return LocalDate.parse(dateTime.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
