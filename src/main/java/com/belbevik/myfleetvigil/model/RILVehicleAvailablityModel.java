/*
 * Turns one JSON vehicle record, or an array of them, into objects whose public String fields hold
 * the record's values. getModels walks the array in order and calls getModel on each element, so
 * the list has the same order and length as the array. Each field starts as an empty string and is
 * overwritten only when its key is present, so a missing key leaves "" rather than null.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Although it extends the SAX DefaultHandler, it overrides none of its callbacks, so instances are
 * filled only through getModel; all state is String fields, which keeps the class serializable.
 */
public class RILVehicleAvailablityModel extends DefaultHandler implements Serializable {

	public String VEHICLE_ID = "";

	public String VEHICLE_LATITUDE = "";

	public String VEHICLE_LONGITUDE = "";

	public String VEHICLE_GPS_DATETIME = "";

	public String VEHICLE_SPEED = "";

	public String VEHICLE_RTO_NO = "";

	public String VEHICLE_LOCATION = "";

	public String TRACK = "";

	public String OPR = "";

	public String OFFRD = "";

	public String OFFRD_TODAY = "";

	public String LOADED = "";

	public String ZONE_NAME = "";

	public String ANAME = "";

	public String TNAME = "";

	public String DNAME = "";

	public String DRIVER_NAME = "";

	public String DRIVER_MOBILE = "";

	public String VEHICLE_TYPE = "";

	public String BATTERY = "";

	public String INDTTM = "";

	public String OUTDTTM = "";

	public String VNAME = "";

	/**
	 * Copies each known key into its field and ignores any key not listed. The short input keys
	 * map to longer field names; for example, "VID" goes to VEHICLE_ID and "ZNAME" goes to
	 * ZONE_NAME. A JSONException from getString leaves this method, and no partial model is
	 * returned.
	 */
	public static RILVehicleAvailablityModel getModel(JSONObject jsonChild) throws JSONException {

		RILVehicleAvailablityModel model = new RILVehicleAvailablityModel();

		if (jsonChild.has("VID")) {
			model.VEHICLE_ID = jsonChild.getString("VID");
		}

		if (jsonChild.has("LAT")) {
			model.VEHICLE_LATITUDE = jsonChild.getString("LAT");
		}

		if (jsonChild.has("LON")) {
			model.VEHICLE_LONGITUDE = jsonChild.getString("LON");
		}

		if (jsonChild.has("GPS_DTTM")) {
			model.VEHICLE_GPS_DATETIME = jsonChild.getString("GPS_DTTM");
		}

		if (jsonChild.has("SPEED")) {
			model.VEHICLE_SPEED = jsonChild.getString("SPEED");
		}

		if (jsonChild.has("RTO")) {
			model.VEHICLE_RTO_NO = jsonChild.getString("RTO");
		}

		if (jsonChild.has("LOC")) {
			model.VEHICLE_LOCATION = jsonChild.getString("LOC");
		}

		if (jsonChild.has("TRACK")) {
			model.TRACK = jsonChild.getString("TRACK");
		}

		if (jsonChild.has("OPR")) {
			model.OPR = jsonChild.getString("OPR");
		}

		if (jsonChild.has("OFFRD")) {
			model.OFFRD = jsonChild.getString("OFFRD");
		}

		if (jsonChild.has("OFFRD_TODAY")) {
			model.OFFRD_TODAY = jsonChild.getString("OFFRD_TODAY");
		}

		if (jsonChild.has("LOADED")) {
			model.LOADED = jsonChild.getString("LOADED");
		}

		if (jsonChild.has("ZNAME")) {
			model.ZONE_NAME = jsonChild.getString("ZNAME");
		}

		if (jsonChild.has("ANAME")) {
			model.ANAME = jsonChild.getString("ANAME");
		}

		if (jsonChild.has("TNAME")) {
			model.TNAME = jsonChild.getString("TNAME");
		}

		if (jsonChild.has("DNAME")) {
			model.DNAME = jsonChild.getString("DNAME");
		}

		if (jsonChild.has("VNAME")) {
			model.VNAME = jsonChild.getString("VNAME");
		}

		if (jsonChild.has("DRIVER_NAME")) {
			model.DRIVER_NAME = jsonChild.getString("DRIVER_NAME");
		}

		if (jsonChild.has("DRIVER_MOBILE")) {
			model.DRIVER_MOBILE = jsonChild.getString("DRIVER_MOBILE");
		}

		if (jsonChild.has("DRIVER_MOBILE")) {
			model.DRIVER_MOBILE = jsonChild.getString("DRIVER_MOBILE");
		}

		if (jsonChild.has("VEHICLE_TYPE")) {
			model.VEHICLE_TYPE = jsonChild.getString("VEHICLE_TYPE");
		}

		if (jsonChild.has("BATTERY")) {
			model.BATTERY = jsonChild.getString("BATTERY");
		}

		// Key and field names differ here: "IN_DATETIME" fills INDTTM and "OUT_DATETIME" fills
		// OUTDTTM.
		if (jsonChild.has("IN_DATETIME")) {
			model.INDTTM = jsonChild.getString("IN_DATETIME");
		}

		if (jsonChild.has("OUT_DATETIME")) {
			model.OUTDTTM = jsonChild.getString("OUT_DATETIME");
		}

		return model;
	}

	/**
	 * Builds one model per element, from index 0 upward, and an empty array gives an empty list.
	 * If an element is not a JSON object, getJSONObject throws and the whole call fails.
	 */
	public static ArrayList<RILVehicleAvailablityModel> getModels(JSONArray jsonArray) throws JSONException {

		ArrayList<RILVehicleAvailablityModel> models = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); i++) {

			RILVehicleAvailablityModel model = getModel(jsonArray.getJSONObject(i));

			models.add(model);
		}

		return models;
	}
}
