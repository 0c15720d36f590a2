/*
 * Turns the "DATA" array of a response into RunningPreviousRouteModel points, each with
 * coordinates, time, direction, speed, odometer, location and an index number. getModels takes the
 * array and calls getModel for each element in order. The fields have no initializer, so any key
 * missing from a record leaves its field null rather than empty.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningPreviousRouteModel implements Serializable {
	public String LATITUDE;

	public String LONGITUDE;

	public String DATEANDTIME;

	public String DIRECTION;

	public String SPEED;

	public String ODOMETER;

	public String LOCATION;


	public String INDEX_NO;

	public static RunningPreviousRouteModel getModel(JSONObject jsonChild) throws JSONException {
		RunningPreviousRouteModel model = new RunningPreviousRouteModel();

		if (jsonChild.has("LATITUDE")) {
			model.LATITUDE = jsonChild.getString("LATITUDE");

		}

		if (jsonChild.has("LONGITUDE")) {
			model.LONGITUDE = jsonChild.getString("LONGITUDE");

		}

		// DATEANDTIME, SPEED and LOCATION are trimmed, and the other values are stored untrimmed.
		if (jsonChild.has("DATEANDTIME")) {
			model.DATEANDTIME = jsonChild.getString("DATEANDTIME").trim();
		}

		if (jsonChild.has("DIRECTION")) {
			model.DIRECTION = jsonChild.getString("DIRECTION");
		}

		if (jsonChild.has("SPEED")) {
			model.SPEED = jsonChild.getString("SPEED").trim();
		}

		if (jsonChild.has("ODOMETER")) {
			model.ODOMETER = jsonChild.getString("ODOMETER");
		}

		if (jsonChild.has("LOCATION")) {
			model.LOCATION = jsonChild.getString("LOCATION").trim();
		}

		if (jsonChild.has("INDEX_NO")) {
			model.INDEX_NO = jsonChild.getString("INDEX_NO");
		}

		return model;
	}

	/**
	 * Prints six fields and leaves out LATITUDE and LONGITUDE; any field that is still null prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "RunningPreviousRouteModel{" +
				"DATEANDTIME='" + DATEANDTIME + '\'' +
				", DIRECTION='" + DIRECTION + '\'' +
				", SPEED='" + SPEED + '\'' +
				", ODOMETER='" + ODOMETER + '\'' +
				", LOCATION='" + LOCATION + '\'' +
				", INDEX_NO='" + INDEX_NO + '\'' +
				'}';
	}

	/**
	 * Needs a "DATA" key that holds an array, or getJSONArray throws and no list is returned. An
	 * empty array yields an empty list.
	 */
	public static ArrayList<RunningPreviousRouteModel> getModels(JSONObject jsonObject) throws JSONException {

		ArrayList<RunningPreviousRouteModel> models = new ArrayList<>();

		JSONArray vehicle = jsonObject.getJSONArray("DATA");
		for (int i = 0; i < vehicle.length(); i++) {

			RunningPreviousRouteModel model = getModel(vehicle.getJSONObject(i));

			models.add(model);
		}

		return models;
	}
}
