/*
 * Entry points for each driver-app web call. Every method fills a map of SOAP parameters,
 * registers the calling Context with the shared dispatcher, wraps the parameters with a SOAP
 * method name and the WSDL URL, and hands them to the communicator with a numeric request ID. That
 * ID is the only way listeners tell responses apart, because the dispatcher sends every response
 * to every registered listener. Calls that pass true also pass a title and a message; calls that
 * pass false pass empty strings for both.
 */
package com.belbevik.driver.webservice;

import android.content.Context;

import com.belbevik.driver.sharedprefrence.SharedPrefrenceManager;

import java.util.HashMap;

public class WebMethodsContainer
{

	/**
	 * Sent as request ID 1, with the mobile number under the VID key and the device IMEI under
	 * IMEI.
	 */
	public static void authenticateMobileNumber(String mobileNo, String imei, Context iServerResponse)
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("VID", mobileNo);
		properties.put("IMEI", imei);

		// The Context must also implement IServerResponse, otherwise this cast throws
		// ClassCastException before any request is made. Registering before the call keeps the
		// caller listening before the response can arrive.
		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		ServerRequestParams params = new ServerRequestParams(properties, "Authenticate_User", "http://203.0.113.10:5021/?WSDL");

		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 1, true, "Please Wait..",
			"Authenticating User");

	}

	/**
	 * Sent as request ID 9; all four values go as strings, login_flag included.
	 */
	public static void authenticateDriver(Context iServerResponse, String driverId, String mobileNo, String tripId, String loginFlag)
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("driver_id", driverId);
		properties.put("mobile_no", mobileNo);
		properties.put("trip_id", tripId);
		properties.put("login_flag", loginFlag);

		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		ServerRequestParams params = new ServerRequestParams(properties, "Driver_autentication", "http://203.0.113.10:5021/?WSDL");

		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 9, true, "Please Wait..",
			"Authenticating Driver");

	}

	public static void getTripSheet(Context iServerResponse)
	{
		// The mobile number comes from saved preferences rather than from a parameter, and is sent
		// under the cabNo key together with a fixed client_id.
		String mobileNo = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(iServerResponse, "", "Mobile_number");
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("cabNo", mobileNo);
		properties.put("client_id", "sampleclient");

		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		ServerRequestParams params = new ServerRequestParams(properties, "Get_Trip_Details", "http://203.0.113.10:5021/?WSDL");

		// Request ID 2, sent with the flag false and no title or message.
		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 2, false, "", "");

	}

	public static void updateTripAcknowledgment(Context iServerResponse, String tripId)
	{
		// Like getTripSheet, reads the stored mobile number and sends it as VID with the trip ID,
		// as request ID 3.
		String mobileNo = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(iServerResponse, "", "Mobile_number");
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("VID", mobileNo);
		properties.put("TripId", tripId);

		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		ServerRequestParams params = new ServerRequestParams(properties, "Trip_acknowledgment", "http://203.0.113.10:5021/?WSDL");

		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 3, false, "", "");

	}

	public static void getApkFile(Context iServerResponse)
	{
		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		HashMap<String, String> properties = new HashMap<String, String>();
		// A fixed version value of 1 is sent, so the request does not reflect the installed build.
		properties.put("version", "1");

		ServerRequestParams params = new ServerRequestParams(properties, "GetApk", "http://203.0.113.10:5021/?WSDL");

		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 8, true, "Please Wait..", "Checking for updates");

	}

	/**
	 * Request ID 6; the mobile number is passed in by the caller here rather than read from
	 * preferences.
	 */
	public static void endTrip(String mobileNo, String tripId, Context iServerResponse)
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("VID", mobileNo);
		properties.put("TripId", tripId);

		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		ServerRequestParams params = new ServerRequestParams(properties, "Trip_End_Command", "http://203.0.113.10:5021/?WSDL");

		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 6, true, "Please wait..", "Ending current Trip.");

	}

	/**
	 * Request ID 7, with flag false; type is passed through unchanged alongside the trip and
	 * employee IDs.
	 */
	public static void callSmsAcknowledgement(String mobileNo, String tripId, String employeeId, String type, Context iServerResponse)
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("VID", mobileNo);
		properties.put("TripId", tripId);
		properties.put("Employee_ID", employeeId);
		properties.put("type", type);

		ServerDataDispatcher.getInstance().registerForServerResponse((IServerResponse) iServerResponse);

		ServerRequestParams params = new ServerRequestParams(properties, "Call_SMS_acknowledgment", "http://203.0.113.10:5021/?WSDL");

		WebServiceCommunicator.getInstance().callWebServices(iServerResponse, params, 7, false, "", "");

	}

}
