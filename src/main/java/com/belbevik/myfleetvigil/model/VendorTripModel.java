/*
 * Turns trip records from a JSON reply into plain objects whose fields are all strings. getModels
 * walks an array and passes each element to getModel, which copies each known key into the field
 * of the same name. A key that is absent leaves that field at its empty-string default, so callers
 * never see null for a missing key.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorTripModel implements Serializable {

	/**
	 * Each field starts as "" so that a key missing from the JSON leaves an empty string rather
	 * than null.
	 */
	public String TRIPID = "";
	public String TRIPTYPE = "";
	public String TRIPTOTALEMP = "";
	public String TRIPKMS = "";
	public String PUDRPLACE = "";
	public String NOLADYMESSAGE = "";
	public String VENDOR_NAME = "";
	
	public String DRIVERNAME = "";
	public String CABNO = "";
	public String DRIVER_CONTACT_NO = "";
	public String TRIPREJECTEDREASON = "";
	public String TRIPSTARTTIME = "";
	
	
	public VendorTripModel() {

	}

	/**
	 * Builds a new object on each call, and checks each key with has before reading it. Keys it
	 * does not know are ignored, and any getString failure is passed to the caller as a
	 * JSONException.
	 */
	public static VendorTripModel getModel(JSONObject object)
			throws JSONException {
		VendorTripModel model = new VendorTripModel();
		if (object.has("TRIPID")) {
			model.TRIPID = object.getString("TRIPID");
		}

		if (object.has("TRIPTYPE")) {
			model.TRIPTYPE = object.getString("TRIPTYPE");
		}

		if (object.has("TRIPTOTALEMP")) {
			model.TRIPTOTALEMP = object.getString("TRIPTOTALEMP");
		}

		if (object.has("TRIPKMS")) {
			model.TRIPKMS = object.getString("TRIPKMS");

		}
		if (object.has("PUDRPLACE")) {
			model.PUDRPLACE = object.getString("PUDRPLACE");

		}
		
		if (object.has("NOLADYMESSAGE")) {

			model.NOLADYMESSAGE = object.getString("NOLADYMESSAGE");
		}

		if (object.has("VENDOR_NAME")) {
			model.VENDOR_NAME = object.getString("VENDOR_NAME");
		}
		
		if (object.has("CABNO")) {
			model.CABNO = object.getString("CABNO");
		}
		
		if (object.has("DRIVERNAME")) {
			model.DRIVERNAME = object.getString("DRIVERNAME");
		}
		
		if (object.has("DRIVER_CONTACT_NO")) {
			model.DRIVER_CONTACT_NO = object.getString("DRIVER_CONTACT_NO");
		}
		
		if (object.has("TRIPREJECTEDREASON")) {
			model.TRIPREJECTEDREASON = object.getString("TRIPREJECTEDREASON");
		}
		
		if (object.has("TRIPSTARTTIME")) {
			model.TRIPSTARTTIME = object.getString("TRIPSTARTTIME");
		}

		
		return model;

	}

	/**
	 * Keeps the array order. An empty array gives an empty list, and an element that is not a JSON
	 * object makes getJSONObject throw, which ends the whole conversion.
	 */
	public static ArrayList<VendorTripModel> getModels(JSONArray data)
			throws JSONException {
		ArrayList<VendorTripModel> list = new ArrayList<VendorTripModel>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject object = data.getJSONObject(i);
			VendorTripModel model = getModel(object);
			list.add(model);
		}
		return list;

	}

}
