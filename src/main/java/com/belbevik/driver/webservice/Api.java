/*
 * Builds and sends the driver app's web-service requests. Each public method puts its arguments
 * into a HashMap keyed by server field names. It wraps that map with an operation name and URL in
 * ServerRequestParams, sends it through the WebServiceCommunicator singleton, and returns the raw
 * response string, where an empty string is the only failure the code checks for. The three
 * login-style calls (authenticate, authenticateOtp, getIP) pick a retry URL from the credential
 * prefix, retry once, and save the URL that answered in SharedPrefrenceManager under a key for
 * that prefix; getIP reads these keys to choose its first URL. Every other call except
 * sendNetworkData passes its operation name to Constant.getIPAddress on an empty reply and still
 * returns the empty string.
 */
package com.belbevik.driver.webservice;

import android.content.Context;
import android.util.Log;

import com.belbevik.driver.Constant;
import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * Api has no instance fields. The only state its methods change lives in SharedPrefrenceManager
 * preferences and, in getTripSheetDetails, in static fields of Constant.
 */
public class Api {
	/**
	 * AUTH_URL_91 and AUTH_URL_98 are the pair the default credential branch switches between on
	 * retry. Any other URL in that branch makes the retry go to an empty URL.
	 */
	public static final String AUTH_URL_91 = "http://203.0.113.10:7000/Service.asmx";
	public static final String AUTH_URL_98 = "http://203.0.113.11:7000/Service.asmx";
	/**
	 * PRIMARY and SECONDARY hold identical strings, so a URL taken from either constant passes the
	 * equalsIgnoreCase checks against AUTH_URL_BOA_PRIMARY.
	 */
	public static final String AUTH_URL_BOA_PRIMARY = "https://staging.client-one.example:444/DRIVER_APP/Service1.asmx";
	public static final String AUTH_URL_BOA_SECONDARY = "https://staging.client-one.example:444/DRIVER_APP/Service1.asmx";

	public static final String AUTH_URL_BOA_TEST_PRIMARY = "https://secondary.vendor-host.example/DRIVER_APP/Service1.asmx";
	public static final String AUTH_URL_BOA_TEST_SECONDARY = "https://secondary.vendor-host.example/DRIVER_APP/Service1.asmx";

	/**
	 * These two are also identical strings, so the primary check in the matching credential branch
	 * accepts both.
	 */
	public static final String AUTH_URL_IBM_PRIMARY = "http://203.0.113.12:7070/Service1.asmx";
	public static final String AUTH_URL_IBM_SECONDARY = "http://203.0.113.12:7070/Service1.asmx";

	/**
	 * Operation names passed to ServerRequestParams. The same constant is also passed to
	 * Constant.getIPAddress on failure, so one name identifies the operation in both places.
	 */
	public static final String METHOD_NAME_AUTHENTICATE = "MOBILE_AUTHENTICATE_V3";
	public static final String METHOD_NAME_OTP_AUTHENTICATE = "MOBILE_AUTHENTICATE_OTP_V3";
	public static final String METHOD_NAME_DRIVER_LOGIN_LOGOUT = "driver_login_logout_V4";
	public static final String METHOD_NAME_DRIVER_PANIC_ALERT = "driver_panic_alert";
	public static final String METHOD_NAME_GET_TRIP_SHEET_DATA = "driver_get_trip_sheet_data_all_V6";
	public static final String METHOD_NAME_SET_EMPLOYEE_EVENT = "driver_set_employee_event_V4";
	public static final String METHOD_NAME_TRIP_EVENT = "trip_events_V4";
	public static final String METHOD_NAME_ADD_EMPLOYEE_IN_TRIP = "add_emp_guard_in_trip_V2";
	public static final String METHOD_NAME_REGISTER_TOKEN_ID = "register_tokenid";
	public static final String METHOD_NAME_GET_IP_ADDRESS = "GET_APP_IP_V2";
	public static final String METHOD_NAME_UPDATE_DRIVER_PROFLE = "driver_profile";
	public static final String METHOD_NAME_SYNC_DRIVER_PROFILE = "sync_driver_profile";
	public static final String METHOD_NAME_GET_DRIVER_PHOTO = "GetDriverPhoto";
	public static final String METHOD_NAME_GET_DRIVER_TRIP_REPORT = "get_report_data";
	public static final String METHOD_NAME_NETWORK_DATA_SEND = "MTR_VEHICLE_LOCATION";
	public static final String METHOD_NAME_GET_MARSHAL_PHOTO = "GetMarshalPhoto";
	public static final String METHOD_NAME_CLIENT_AUTHENTICATION = "client_authentication";

	public static final String KOO_KOO_API_URL = "https://ivr.vendor-host.example:8443/BACIIVR/BACI";

	public static final String DEFAULT_IP = "http://203.0.113.13/";

	public static final String BOA_DMZ_PRIMARY_CERTIFICATE = "https://staging.client-one.example:444/DRIVER_APP/Service1.asmx";

	public static final String BOA_DMZ_SECONDARY_CERTIFICATE = "https://staging.client-one.example:444/DRIVER_APP/Service1.asmx";

	public static final String BOA_LIVE_PRIMARY_CERTIFICATE = "https://primary.vendor-host.example:444/DRIVER_APP/Service1.asmx";

	public static final String BOA_LIVE_SECONDARY_CERTIFICATE = "https://secondary.vendor-host.example/DRIVER_APP/Service1.asmx";

	/**
	 * Sends the login request to urlString. On an empty reply it retries once on a URL chosen by
	 * the credential prefix of imeiIccid, then saves the URL that gave a non-empty answer.
	 * imeiIccid must be non-null because toUpperCase is called on it. The Constant prefixes are
	 * tested in a fixed order and the first match wins, so the branch order decides which
	 * preference key is written. The caller gets the last response, which is still empty if both
	 * attempts failed.
	 */
	public String authenticate(String user, String mobNo, String imeiIccid,
							   String passcode, String appName, Context mContext, String urlString)
			throws ClientProtocolException, IOException {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userid", user);
		params.put("mobilenumber", mobNo);
		params.put("client_credential", imeiIccid);
		// app_name is always the literal CSWM-DRIVER-APP here, whatever appName holds.
		params.put("app_name", "CSWM-DRIVER-APP");
		// The passcode argument is sent under the key imei_no.
		params.put("imei_no", passcode);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_AUTHENTICATE,urlString);

		// First attempt, on the URL the caller passed in.
		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// On an empty response retry once and remember the server that answered
		if(imeiIccid.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)){
			// For this prefix the retry keeps urlString only when it equals AUTH_URL_IBM_PRIMARY,
			// ignoring case; any other URL becomes "". For example, a first call to
			// AUTH_URL_IBM_PRIMARY that returns "" is retried on that same URL.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)){
					urlString = AUTH_URL_IBM_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)){
					urlString = AUTH_URL_IBM_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				// Only a non-empty retry is saved, so a failed retry leaves the stored URL as it
				// was.
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"ibm_auth_server_ip_address");

				}
			} else {

				// The first call answered. The URL is stored under this prefix's key only if it
				// matches the known primary, so an unrecognized URL that answered is never saved.
				if (urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_IBM_PRIMARY,
							"ibm_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_IBM_PRIMARY,
							"ibm_auth_server_ip_address");

				}
			}
		} else if(imeiIccid.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)){
			// The same rule as the branch above, with AUTH_URL_BOA_PRIMARY as the only URL kept
			// for the retry and boa_auth_server_ip_address as the key.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)){
					urlString = AUTH_URL_BOA_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)){
					urlString = AUTH_URL_BOA_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"boa_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_PRIMARY,
							"boa_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_PRIMARY,
							"boa_auth_server_ip_address");

				}
			}
		} else if(imeiIccid.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)){
			// The same rule again, for the test credential prefix, with its own primary URL and
			// the key boa_test_auth_server_ip_address.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)){
					urlString = AUTH_URL_BOA_TEST_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)){
					urlString = AUTH_URL_BOA_TEST_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"boa_test_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_TEST_PRIMARY,
							"boa_test_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_TEST_PRIMARY,
							"boa_test_auth_server_ip_address");

				}
			}
		} else {
			// Credentials matching no prefix fall here. Example: the first call to AUTH_URL_98
			// returns "", so urlString becomes AUTH_URL_91 and the request is sent again. If that
			// reply is non-empty, AUTH_URL_91 is saved under auth_server_ip_address, so the next
			// getIP starts from it.
			if (response.equalsIgnoreCase("")) {
				// Switch to the other of the two default servers
				if(urlString.equalsIgnoreCase(AUTH_URL_98)){
					urlString = AUTH_URL_91;
				} else if(urlString.equalsIgnoreCase(AUTH_URL_91)){
					urlString = AUTH_URL_98;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"auth_server_ip_address");

				}
			} else {

				// The two URLs differ, so at most one check matches. A working default server is
				// saved again on every successful first attempt.
				if (urlString.equalsIgnoreCase(AUTH_URL_98)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_98,
							"auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_91)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_91,
							"auth_server_ip_address");

				}
			}
		}



		// An empty string here means both attempts failed.
		return response;
	}

	/**
	 * Uses the same retry-and-save scheme as authenticate, with METHOD_NAME_OTP_AUTHENTICATE, and
	 * writes the same preference keys. A successful OTP call can therefore change which URL getIP
	 * reads next. imeiIccid must be non-null.
	 */
	public String authenticateOtp(String mobNo, String user, String imeiIccid,
								  String otp, String check, String appName, Context mContext,
								  String urlString)
			throws ClientProtocolException, IOException {
		HashMap<String, String> params = new HashMap<String, String>();

		// Some field names here are uppercase (USERID, CLIENT_CREDENTIAL, OTP, APP_NAME), unlike
		// in authenticate, and they are sent exactly as written. The check argument goes out as
		// addedapprovedflag.
		params.put("USERID", user);
		params.put("mobilenumber", mobNo);
		params.put("CLIENT_CREDENTIAL", imeiIccid);
		params.put("OTP", otp);
		params.put("addedapprovedflag", check);
		params.put("APP_NAME", appName);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_OTP_AUTHENTICATE, urlString);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// On an empty response retry once and remember the server that answered
		if(imeiIccid.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)){
			// The retry keeps urlString only if it equals AUTH_URL_IBM_PRIMARY; otherwise it
			// retries on "".
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)){
					urlString = AUTH_URL_IBM_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)){
					urlString = AUTH_URL_IBM_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_OTP_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				// A failed retry leaves the saved URL unchanged.
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"ibm_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_IBM_PRIMARY,
							"ibm_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_IBM_PRIMARY,
							"ibm_auth_server_ip_address");

				}
			}
		} else if(imeiIccid.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)){
			// Same handling for the second prefix, saved under boa_auth_server_ip_address.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)){
					urlString = AUTH_URL_BOA_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)){
					urlString = AUTH_URL_BOA_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_OTP_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"boa_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_PRIMARY,
							"boa_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_PRIMARY,
							"boa_auth_server_ip_address");

				}
			}
		} else if(imeiIccid.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)){
			// Same handling for the test prefix, saved under boa_test_auth_server_ip_address.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)){
					urlString = AUTH_URL_BOA_TEST_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)){
					urlString = AUTH_URL_BOA_TEST_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_OTP_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"boa_test_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_TEST_PRIMARY,
							"boa_test_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_BOA_TEST_PRIMARY,
							"boa_test_auth_server_ip_address");

				}
			}
		} else {

			// Example: a first call to AUTH_URL_91 returns "", so the retry goes to AUTH_URL_98.
			// If that answers, AUTH_URL_98 replaces the stored value under auth_server_ip_address.
			if (response.equalsIgnoreCase("")) {
				// Switch to the other of the two default servers
				if(urlString.equalsIgnoreCase(AUTH_URL_98)){
					urlString = AUTH_URL_91;
				} else if(urlString.equalsIgnoreCase(AUTH_URL_91)){
					urlString = AUTH_URL_98;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_OTP_AUTHENTICATE, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, mContext);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, urlString,
							"auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_98)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_98,
							"auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_91)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							mContext, AUTH_URL_91,
							"auth_server_ip_address");

				}
			}
		}
		// The result is the retry's reply when a retry happened, otherwise the first reply.
		return response;
	}

	/**
	 * Reports a login or logout event with position and time. The flag, coordinates and timestamp
	 * are passed on unchanged as strings.
	 */
	public String driverLoginLogout(String imeiNo, String driverMobileNo,
									String loginLogoutStr, String latitude, String longitude,
									String dateTimeString, String rtoNumber, String headerSet,
									String deviceId, String url, Context mContext)
			throws ClientProtocolException, IOException {

		HashMap<String, String> params = new HashMap<String, String>();

		// imeiNo is sent as client_id, deviceId as imei_number, and headerSet fills the
		// app_version field.
		params.put("client_id", imeiNo);
		params.put("driver_mob_no", driverMobileNo);
		params.put("login_logout_flag", loginLogoutStr);
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("date_time", dateTimeString);
		params.put("rto_no", rtoNumber);
		params.put("imei_number", deviceId);
		params.put("app_version", headerSet);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_DRIVER_LOGIN_LOGOUT, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// On an empty reply, Constant.getIPAddress receives this operation's name and the empty
		// response is still returned, so callers must treat "" as failure.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext,
					METHOD_NAME_DRIVER_LOGIN_LOGOUT);

		}
		return response;
	}

	/**
	 * Sends a panic alert with the driver's position and time. The mobile number field here is
	 * driver_mobile_no, not driver_mob_no as in driverLoginLogout.
	 */
	public String setDriverPanic(String imeiNo, String driverMobileNo,
								 String rtoNumber, String latitude, String longitude,
								 String dateTimeString, String headerSet, String url,
								 Context mContext)
			throws ClientProtocolException, IOException {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("client_id", imeiNo);
		params.put("driver_mobile_no", driverMobileNo);
		params.put("rto_no", rtoNumber);
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("date_time", dateTimeString);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_DRIVER_PANIC_ALERT, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// Same failure handling as driverLoginLogout; the empty string is returned after the call.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_DRIVER_PANIC_ALERT);

		}
		return response;
	}

	/**
	 * Fetches trip sheet data for a vehicle and driver.
	 */
	public String getTripSheetDetails(String imeiNo, String rtoNumber,
									  String deviceId, String macAddress, String mobileNumber,
									  String headerSet, String dateTimeString, String url,
									  Context mContext)
			throws ClientProtocolException, IOException {
		// The URL and operation name are written to static fields of Constant before the network
		// call, so those fields describe this request whether or not it fails. A later call to
		// this method overwrites them.
		Constant.mServiceCallErrorURL = url;
		Constant.mServiceCallErrorMethodName = METHOD_NAME_GET_TRIP_SHEET_DATA;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("client_id", imeiNo);
		params.put("vehicle_id", rtoNumber);
		params.put("imei_no", deviceId);
		// macAddress is sent under fcm_id, and rtoNumber under vehicle_id.
		params.put("fcm_id", macAddress);
		params.put("driver_mobile_no", mobileNumber);
		params.put("app_version", headerSet);
		params.put("handset_dttm", dateTimeString);
		// Logs the whole field map as JSON through Gson, then the URL, at error level under the
		// tag TAG.
		Log.e("TAG", "getTripSheetDetails: "+new Gson().toJson(params) );
		Log.e("TAG", "getTripSheetDetails1: "+url );

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_GET_TRIP_SHEET_DATA, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// An empty reply passes this operation's name to Constant.getIPAddress before "" is
		// returned.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_GET_TRIP_SHEET_DATA);

		}
		return response;
	}



	/**
	 * Records an employee event within a trip. eventType goes out as seq, orderEventType as
	 * orderseq, and odometer as km.
	 */
	public String setEmployeeEvent(String imeiNo, String rtoNumber,
								   String requestType, String driverEmpId, String latitude,
								   String longitude, String dateTimeString, String tripId,
								   String eventType, String orderEventType, String MobileNumber,
								   String odometer, String horc, String url, Context mContext)
			throws ClientProtocolException, IOException {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("rto_no", rtoNumber);
		params.put("client_id", imeiNo);
		params.put("request_type", requestType);
		params.put("emp_id", driverEmpId);
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("date_time", dateTimeString);
		params.put("trip_id", tripId);
		params.put("seq", eventType);
		params.put("orderseq", orderEventType);
		params.put("driver_number", MobileNumber);
		params.put("km", odometer);
		params.put("horc", horc);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_SET_EMPLOYEE_EVENT, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// Same empty-reply handling, with METHOD_NAME_SET_EMPLOYEE_EVENT.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_SET_EMPLOYEE_EVENT);

		}
		return response;
	}


	/**
	 * Sends a trip-level event together with an image string under CameraImage. encoded is placed
	 * in the map as given, so any encoding has to be done by the caller.
	 */
	public String setTripEvent(String imeiNo, String rtoNumber,
							   String MobileNumber, String tripId, String tripEventFinish,
							   String dateTimeString, String latitude, String longitude,
							   String odometer, String horc, String statusSetting1, String url,
							   Context mContext, String encoded)
			throws ClientProtocolException, IOException {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("client_id", imeiNo);
		params.put("rto_no", rtoNumber);
		params.put("driver_number", MobileNumber);
		params.put("trip_id", tripId);
		// tripEventFinish is sent as event_type and dateTimeString as event_time.
		params.put("event_type", tripEventFinish);
		params.put("event_time", dateTimeString);
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("km", odometer);
		params.put("horc", horc);
		params.put("status_settings", statusSetting1);
		params.put("CameraImage", encoded);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_TRIP_EVENT, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// Same empty-reply handling, with METHOD_NAME_TRIP_EVENT.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_TRIP_EVENT);

		}
		return response;
	}

	/**
	 * Adds a person to a trip. flag is sent as emp_type, requestType as req_type, and
	 * driverEmployeeId as empid.
	 */
	public String addEmployee(String imeiNo, String rtoNumber,
							  String tripId, String driverEmployeeId, String type,
							  String driverMobileNumber, String latitude, String longitude,
							  String dataTime, String flag, String requestType, String url,
							  Context mContext)
			throws ClientProtocolException, IOException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rto_no", rtoNumber);
		params.put("client_id", imeiNo);
		params.put("trip_id", tripId);
		params.put("driver_number", driverMobileNumber);
		params.put("empid", driverEmployeeId);
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("event_time", dataTime);
		params.put("emp_type", flag);
		params.put("req_type", requestType);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_ADD_EMPLOYEE_IN_TRIP, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// Same empty-reply handling, with METHOD_NAME_ADD_EMPLOYEE_IN_TRIP.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_ADD_EMPLOYEE_IN_TRIP);

		}
		return response;
	}

	/**
	 * Registers a token id for the driver. Unlike the methods above, this one and those after it
	 * declare no checked exceptions.
	 */
	public String registerTokenId(String imei, String driverMobileNumber,
								  String tokenId, String url, Context mContext) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", imei);
		params.put("driver_mob_no", driverMobileNumber);
		params.put("tokenid", tokenId);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_REGISTER_TOKEN_ID, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// Same empty-reply handling, with METHOD_NAME_REGISTER_TOKEN_ID.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_REGISTER_TOKEN_ID);

		}
		return response;

	}

	/**
	 * Uploads the driver's name, licence number and an image string under CameraImage, using the
	 * same field name as setTripEvent.
	 */
	public String updateDriverProfile(String imei, String driverName,
									  String driverMobileNumber, String encoded, String licenseNo,
									  String url, Context mContext) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", imei);
		params.put("driver_name", driverName);
		params.put("driver_mobile", driverMobileNumber);
		params.put("CameraImage", encoded);
		params.put("license_no", licenseNo);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_UPDATE_DRIVER_PROFLE, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		// Same empty-reply handling, with METHOD_NAME_UPDATE_DRIVER_PROFLE.
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_UPDATE_DRIVER_PROFLE);

		}
		return response;

	}

	/**
	 * Sends METHOD_NAME_SYNC_DRIVER_PROFILE with only client_id and driver_mobile, and returns the
	 * raw reply for the caller to parse.
	 */
	public String getDriverProfile(String imei, String driverMobileNumber,
								   String url, Context mContext) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", imei);
		params.put("driver_mobile", driverMobileNumber);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_SYNC_DRIVER_PROFILE, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_SYNC_DRIVER_PROFILE);

		}
		return response;

	}

	/**
	 * The driver number goes out as drivernumber, with no underscore.
	 */
	public String getDriverPhoto(String clientId, String driverMobileNumber,
								 String url, Context mContext) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientId);
		params.put("drivernumber", driverMobileNumber);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_GET_DRIVER_PHOTO, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_GET_DRIVER_PHOTO);

		}
		return response;

	}

	/**
	 * Sends a photo request that identifies the marshal, the trip, the handset time and two IMEI
	 * values, each under its own key.
	 */
	public String getMarshalPhoto(String clientId, String driverNumber,
								  String marshalId, String tripId, String handsetDttm,
								  String imei1, String imei2, String url, Context mContext) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientId);
		params.put("drivernumber", driverNumber);
		params.put("marshal_id", marshalId);
		params.put("trip_id", tripId);
		params.put("handset_dttm", handsetDttm);
		params.put("imei1", imei1);
		params.put("imei2", imei2);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_GET_MARSHAL_PHOTO, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_GET_MARSHAL_PHOTO);

		}
		return response;

	}

	/**
	 * Requests a named report. reportName selects it and the remaining values fill the numbered
	 * slots p1 and p2.
	 */
	public String getDriverLastTripDetails(String clientId,
										   String driverMobileNumber,
										   String lastTripDistance, String url, Context mContext,
										   String reportName, String lastTripNumber) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientId);
		params.put("driver_mobile", driverMobileNumber);
		params.put("report_name", reportName);
		params.put("p1", lastTripDistance);
		params.put("p2", lastTripNumber);
		// p3 to p10 are always sent as empty strings, so every request carries all ten slots.
		params.put("p3", "");
		params.put("p4", "");
		params.put("p5", "");
		params.put("p6", "");
		params.put("p7", "");
		params.put("p8", "");
		params.put("p9", "");
		params.put("p10", "");

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_GET_DRIVER_TRIP_REPORT, url);

		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);
		if (response.equalsIgnoreCase("")) {

			Constant.getIPAddress(mContext, METHOD_NAME_GET_DRIVER_TRIP_REPORT);

		}
		return response;

	}

	/**
	 * Sends METHOD_NAME_GET_IP_ADDRESS with app and device details. Unlike authenticate, it
	 * chooses its own first URL from the saved preferences instead of taking one from the caller,
	 * then applies the same one-retry-and-save rules.
	 */
	public String getIP(String appName, String clientId, String mobileNumber,
						String appVersion, String errMsg, String deviceInfo,
						String param, String credentialData, Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_name", appName);
		params.put("client_id", clientId);
		params.put("credentials", credentialData);
		params.put("mobile_number", mobileNumber);
		params.put("app_version", appVersion);
		// os_type is fixed to A, and the credential string goes out as credentials.
		params.put("os_type", "A");
		params.put("errmsg", errMsg);
		params.put("handset_config", deviceInfo);
		params.put("other", param);

		String urlString = AUTH_URL_98;
		// Reads the value under auth_server_ip_address, the key that authenticate and
		// authenticateOtp write, passing AUTH_URL_98 as the value argument.
		urlString = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, AUTH_URL_98, "auth_server_ip_address");

		// credentialData must be non-null. The prefix order matches authenticate, so each
		// credential reads the same key it was saved under.
		if(credentialData.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)){
			urlString = AUTH_URL_IBM_PRIMARY;
			urlString = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, AUTH_URL_IBM_PRIMARY, "ibm_auth_server_ip_address");
		} else if(credentialData.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)){
			urlString = AUTH_URL_BOA_PRIMARY;
			urlString = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, AUTH_URL_BOA_PRIMARY, "boa_auth_server_ip_address");
		}else if(credentialData.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)){
			urlString = AUTH_URL_BOA_TEST_PRIMARY;
			urlString = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, AUTH_URL_BOA_TEST_PRIMARY, "boa_test_auth_server_ip_address");
		}


		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_GET_IP_ADDRESS, urlString);

		// First attempt, on the URL read from preferences.
		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, context);

		// On an empty response retry once and remember the server that answered
		if(credentialData.toUpperCase().startsWith(Constant.IBM_CREDENTIAL)){
			// The retry keeps the URL only if it equals AUTH_URL_IBM_PRIMARY; otherwise it retries
			// on "".
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)){
					urlString = AUTH_URL_IBM_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)){
					urlString = AUTH_URL_IBM_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_GET_IP_ADDRESS, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, context);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, urlString,
							"ibm_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_IBM_PRIMARY,
							"ibm_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_IBM_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_IBM_PRIMARY,
							"ibm_auth_server_ip_address");

				}
			}
		} else if(credentialData.toUpperCase().startsWith(Constant.BOA_CREDENTIAL)){
			// Same handling for the second prefix, under boa_auth_server_ip_address.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)){
					urlString = AUTH_URL_BOA_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)){
					urlString = AUTH_URL_BOA_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_GET_IP_ADDRESS, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, context);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, urlString,
							"boa_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_BOA_PRIMARY,
							"boa_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_BOA_PRIMARY,
							"boa_auth_server_ip_address");

				}
			}
		}  else if(credentialData.toUpperCase().startsWith(Constant.BOA_TEST_CREDENTIAL)){
			// Same handling for the test prefix, under boa_test_auth_server_ip_address.
			if (response.equalsIgnoreCase("")) {
				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)){
					urlString = AUTH_URL_BOA_TEST_PRIMARY;
				} else {
					urlString = "";
				}

				if(urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)){
					urlString = AUTH_URL_BOA_TEST_PRIMARY;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_GET_IP_ADDRESS, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, context);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, urlString,
							"boa_test_auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_BOA_TEST_PRIMARY,
							"boa_test_auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_BOA_TEST_PRIMARY)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_BOA_TEST_PRIMARY,
							"boa_test_auth_server_ip_address");

				}
			}
		} else {

			// Example: the preference held AUTH_URL_98 and the call returned "", so the retry goes
			// to AUTH_URL_91. If that succeeds, AUTH_URL_91 is stored for the next call.
			if (response.equalsIgnoreCase("")) {
				// Switch to the other of the two default servers
				if(urlString.equalsIgnoreCase(AUTH_URL_98)){
					urlString = AUTH_URL_91;
				} else if(urlString.equalsIgnoreCase(AUTH_URL_91)){
					urlString = AUTH_URL_98;
				} else {
					urlString = "";
				}

				requestParams = new ServerRequestParams(
						params, METHOD_NAME_GET_IP_ADDRESS, urlString);

				response = WebServiceCommunicator.getInstance().callWebService(
						requestParams, context);
				if(!response.equalsIgnoreCase("")){

					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, urlString,
							"auth_server_ip_address");

				}
			} else {

				if (urlString.equalsIgnoreCase(AUTH_URL_98)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_98,
							"auth_server_ip_address");

				}
				if (urlString.equalsIgnoreCase(AUTH_URL_91)) {
					SharedPrefrenceManager.getInstance().setPrefrenceValue(
							context, AUTH_URL_91,
							"auth_server_ip_address");

				}
			}
		}

		// Returns the retry's reply if a retry ran, otherwise the first reply.
		return response;
	}

	/**
	 * Posts a location and connectivity snapshot. All 32 values are put into the map, each under
	 * its own key, without changes.
	 */
	public String sendNetworkData(String driverNumber, String vehicleRTONumber,
								  String vehicleId, String latitude, String longitude,
								  String clientId, String currentDtTm, String gpsString,
								  String gpsStatus, String version, String gcmRegId,
								  String appOsType, String gprs, String wifi, String network,
								  String radius, String speed, String gpsSetting,
								  String lastOrCurrent, String location, String lastFixAt,
								  String internet, String flightMode, String batteryPercentage,
								  String imei, String gpsLatitude, String gpsLongitude,
								  String gpsDateTime, String networkLatitude,
								  String networkLongitude, String networkDateTime,
								  String odometer, String url, Context mContext) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driver_mobile_no", driverNumber);
		params.put("vehicle_rto_no", vehicleRTONumber);
		params.put("vehicle_id", vehicleId);
		params.put("lat", latitude);
		params.put("lon", longitude);
		params.put("client_id", clientId);
		params.put("current_datetime", currentDtTm);
		params.put("gpsstring", gpsString);
		params.put("gpsstatus", gpsStatus);
		params.put("app_version", version);
		params.put("gcm_reg_id", gcmRegId);
		params.put("app_os_type", appOsType);
		params.put("gprs", gprs);
		params.put("wifi", wifi);
		params.put("network", network);
		params.put("radius", radius);
		params.put("speed", speed);
		params.put("gps_setting", gpsSetting);
		params.put("last_or_current", lastOrCurrent);
		params.put("location", location);
		params.put("last_fix_at", lastFixAt);
		params.put("internet", internet);
		params.put("flightmode", flightMode);
		params.put("batteryper", batteryPercentage);
		params.put("imei", imei);
		params.put("gps_lat", gpsLatitude);
		params.put("gps_lon", gpsLongitude);
		params.put("gps_dttm", gpsDateTime);
		params.put("net_lat", networkLatitude);
		params.put("net_lon", networkLongitude);
		params.put("net_dttm", networkDateTime);
		params.put("odometer", odometer);

		ServerRequestParams requestParams = new ServerRequestParams(params,
				METHOD_NAME_NETWORK_DATA_SEND, url);

		// Unlike the other calls, an empty reply is returned as is, with no retry and no call to
		// Constant.getIPAddress.
		String response = WebServiceCommunicator.getInstance().callWebService(
				requestParams, mContext);

		return response;

	}
}
