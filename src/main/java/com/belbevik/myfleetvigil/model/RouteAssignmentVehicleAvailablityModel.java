/*
 * Maps JSON route-assignment vehicle records to objects with one public String field per key.
 * getModels iterates over the array and passes each element to getModel, which keeps order and
 * count. The JSON keys here match the field names exactly; for example, "VEHICLE_ID" fills
 * VEHICLE_ID. Every field defaults to an empty string, so an absent key leaves it as "".
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends DefaultHandler without overriding any callback, so data enters only through getModel.
 */
public class RouteAssignmentVehicleAvailablityModel extends DefaultHandler implements Serializable {

	public String VEHICLE_ID = "";

	public String VEHICLE_LATITUDE = "";

	public String VEHICLE_LONGITUDE = "";

	public String VEHICLE_GPS_DATETIME = "";

	public String VEHICLE_SPEED = "";

	public String VEHICLE_RTO_NO = "";

	public String VEHICLE_ALIAS = "";

	public String VEHICLE_LOCATION = "";

	public String CONNECTED_FLAG = "";

	public String ZONE_NAME = "";

	public String IS_AVLBL = "";

	public String TPM_NAME = "";

	public String VNAME = "";

	public String ZONE_ID = "";

	public String IS_PRESENT = "";

	public String FROM_DATE = "";

	public String SPARE_RTO_NO = "";

	public String SPARE_VEHICLE_ID = "";

	public String TRIP_ID = "";

	public String DRIVER_NAME = "";

	public String DRIVER_MOBILE = "";

	public String VEHICLE_TYPE = "";

	public String VEHICLE_MODEL = "";

	/**
	 * Checks each key with has() before calling getString, so a missing key is skipped instead of
	 * throwing. A key whose value getString rejects still throws a JSONException out of this
	 * method.
	 */
	public static RouteAssignmentVehicleAvailablityModel getModel(JSONObject jsonChild) throws JSONException {

		RouteAssignmentVehicleAvailablityModel model = new RouteAssignmentVehicleAvailablityModel();

		if (jsonChild.has("VEHICLE_ID")) {
			model.VEHICLE_ID = jsonChild.getString("VEHICLE_ID");
		}

		if (jsonChild.has("VEHICLE_LATITUDE")) {
			model.VEHICLE_LATITUDE = jsonChild.getString("VEHICLE_LATITUDE");
		}

		if (jsonChild.has("VEHICLE_LONGITUDE")) {
			model.VEHICLE_LONGITUDE = jsonChild.getString("VEHICLE_LONGITUDE");
		}

		if (jsonChild.has("VEHICLE_GPS_DATETIME")) {
			model.VEHICLE_GPS_DATETIME = jsonChild.getString("VEHICLE_GPS_DATETIME");
		}

		if (jsonChild.has("VEHICLE_SPEED")) {
			model.VEHICLE_SPEED = jsonChild.getString("VEHICLE_SPEED");
		}

		if (jsonChild.has("VEHICLE_RTO_NO")) {
			model.VEHICLE_RTO_NO = jsonChild.getString("VEHICLE_RTO_NO");
		}

		if (jsonChild.has("VEHICLE_ALIAS")) {
			model.VEHICLE_ALIAS = jsonChild.getString("VEHICLE_ALIAS");
		}

		if (jsonChild.has("VEHICLE_LOCATION")) {
			model.VEHICLE_LOCATION = jsonChild.getString("VEHICLE_LOCATION");
		}

		if (jsonChild.has("CONNECTED_FLAG")) {
			model.CONNECTED_FLAG = jsonChild.getString("CONNECTED_FLAG");
		}

		if (jsonChild.has("ZONE_NAME")) {
			model.ZONE_NAME = jsonChild.getString("ZONE_NAME");
		}

		if (jsonChild.has("IS_AVLBL")) {
			model.IS_AVLBL = jsonChild.getString("IS_AVLBL");
		}

		if (jsonChild.has("TPM_NAME")) {
			model.TPM_NAME = jsonChild.getString("TPM_NAME");
		}

		if (jsonChild.has("VNAME")) {
			model.VNAME = jsonChild.getString("VNAME");
		}

		if (jsonChild.has("ZONE_ID")) {
			model.ZONE_ID = jsonChild.getString("ZONE_ID");
		}

		if (jsonChild.has("IS_PRESENT")) {
			model.IS_PRESENT = jsonChild.getString("IS_PRESENT");
		}

		if (jsonChild.has("FROM_DATE")) {
			model.FROM_DATE = jsonChild.getString("FROM_DATE");
		}

		// SPARE_RTO_NO and SPARE_VEHICLE_ID are filled independently, so a record may carry one
		// without the other.
		if (jsonChild.has("SPARE_RTO_NO")) {
			model.SPARE_RTO_NO = jsonChild.getString("SPARE_RTO_NO");
		}

		if (jsonChild.has("TRIP_ID")) {
			model.TRIP_ID = jsonChild.getString("TRIP_ID");
		}

		if (jsonChild.has("SPARE_VEHICLE_ID")) {
			model.SPARE_VEHICLE_ID = jsonChild.getString("SPARE_VEHICLE_ID");
		}

		if (jsonChild.has("DRIVER_NAME")) {
			model.DRIVER_NAME = jsonChild.getString("DRIVER_NAME");
		}

		if (jsonChild.has("VEHICLE_TYPE")) {
			model.VEHICLE_TYPE = jsonChild.getString("VEHICLE_TYPE");
		}

		if (jsonChild.has("DRIVER_MOBILE")) {
			model.DRIVER_MOBILE = jsonChild.getString("DRIVER_MOBILE");
		}

		if (jsonChild.has("VEHICLE_MODEL")) {
			model.VEHICLE_MODEL = jsonChild.getString("VEHICLE_MODEL");
		}

		return model;
	}

	/**
	 * An empty array yields an empty list. If an element is not an object, getJSONObject throws
	 * and no list is returned.
	 */
	public static ArrayList<RouteAssignmentVehicleAvailablityModel> getModels(JSONArray jsonArray) throws JSONException {

		ArrayList<RouteAssignmentVehicleAvailablityModel> models = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); i++) {

			RouteAssignmentVehicleAvailablityModel model = getModel(jsonArray.getJSONObject(i));

			models.add(model);
		}

		return models;
	}
}
