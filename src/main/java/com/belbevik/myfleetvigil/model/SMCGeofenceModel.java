/*
 * Builds geofence records from JSON objects; each record holds GID, LAT, LON and GNM plus id and
 * name pairs under the POI_, ZN_ and WD_ keys. getModels maps a JSON array element by element
 * through getModel. A key that is absent leaves its field as an empty string.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMCGeofenceModel {

	public String GID = "";

	public String LAT = "";

	public String LON = "";

	public String GNM = "";

	public String POI_ID = "";

	public String POI_NM = "";

	public String ZN_ID = "";

	public String ZN_NM = "";

	public String WD_ID = "";

	public String WD_NM = "";


	public static SMCGeofenceModel getModel(JSONObject jsonChild) throws JSONException {

		SMCGeofenceModel model = new SMCGeofenceModel();

		if (jsonChild.has("GID")) {

			model.GID = jsonChild.getString("GID");
		}
		// Only LAT and LON are trimmed, so the coordinate strings lose surrounding whitespace
		// before they are stored; ids and names are kept as received.
		if (jsonChild.has("LAT")) {

			model.LAT = jsonChild.getString("LAT").trim();
		}
		if (jsonChild.has("LON")) {

			model.LON = jsonChild.getString("LON").trim();
		}

		if (jsonChild.has("GNM")) {

			model.GNM = jsonChild.getString("GNM");
		}

		if (jsonChild.has("POI_ID")) {

			model.POI_ID = jsonChild.getString("POI_ID");
		}
		if (jsonChild.has("POI_NM")) {

			model.POI_NM = jsonChild.getString("POI_NM");
		}
		if (jsonChild.has("ZN_ID")) {

			model.ZN_ID = jsonChild.getString("ZN_ID");
		}
		if (jsonChild.has("ZN_NM")) {

			model.ZN_NM = jsonChild.getString("ZN_NM");
		}
		if (jsonChild.has("WD_ID")) {

			model.WD_ID = jsonChild.getString("WD_ID");
		}
		if (jsonChild.has("WD_NM")) {

			model.WD_NM = jsonChild.getString("WD_NM");
		}

		return model;
	}

	/**
	 * Returns a list in array order, empty for an empty array. If any element is not an object,
	 * getJSONObject throws and the whole call fails.
	 */
	public static ArrayList<SMCGeofenceModel> getModels(JSONArray jsonArray) throws JSONException {

		ArrayList<SMCGeofenceModel> models = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); i++) {

			SMCGeofenceModel model = getModel(jsonArray.getJSONObject(i));

			models.add(model);
		}

		return models;
	}
}
