/*
 * Converts a playback response into an ordered list of points; each point holds flag, status,
 * position, speed, direction, odometer and timestamp as strings. getModels reads the "Vehicle"
 * array from the given object and calls getModel for each entry. Fields default to empty strings
 * when a key is missing.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutePlayBackModel implements Serializable {
	public String flag = "";

	public String status = "";

	public String lat = "";

	public String lon = "";

	public String speed = "";

	public String direction = "";

	public String odometer = "";

	public String date_time = "";

	public static RoutePlayBackModel getModel(JSONObject jsonChild) throws JSONException {
		RoutePlayBackModel model = new RoutePlayBackModel();

		if (jsonChild.has("Flag")) {
			model.flag = jsonChild.getString("Flag");
		}

		if (jsonChild.has("Status")) {
			model.status = jsonChild.getString("Status");
		}

		// Latitude, speed and odometer are trimmed, while longitude, direction and date-time are
		// stored as received. The input key read for latitude is "LATTITUDE".
		if (jsonChild.has("LATTITUDE")) {
			model.lat = jsonChild.getString("LATTITUDE").trim();
		}

		if (jsonChild.has("LONGITUDE")) {
			model.lon = jsonChild.getString("LONGITUDE");
		}

		if (jsonChild.has("SPEED")) {
			model.speed = jsonChild.getString("SPEED").trim();
		}

		if (jsonChild.has("VEHICLE_DIRECTION")) {
			model.direction = jsonChild.getString("VEHICLE_DIRECTION");
		}

		if (jsonChild.has("ODOMETER")) {
			model.odometer = jsonChild.getString("ODOMETER").trim();
		}

		if (jsonChild.has("DATETIME")) {
			model.date_time = jsonChild.getString("DATETIME");
		}

		return model;
	}

	/**
	 * getJSONArray throws a JSONException when "Vehicle" is missing or is not an array, so such a
	 * response fails instead of returning an empty list.
	 */
	public static ArrayList<RoutePlayBackModel> getModels(JSONObject jsonObject) throws JSONException {

		ArrayList<RoutePlayBackModel> models = new ArrayList<>();

		JSONArray vehicle = jsonObject.getJSONArray("Vehicle");
		for (int i = 0; i < vehicle.length(); i++) {

			RoutePlayBackModel model = getModel(vehicle.getJSONObject(i));

			models.add(model);
		}

		return models;
	}
}
