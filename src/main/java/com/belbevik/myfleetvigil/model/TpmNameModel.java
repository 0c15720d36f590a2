/*
 * Builds TpmNameModel instances holding VEHICLE_ID and VEHICLE_RTO_NO from JSON, one object
 * through getModel or an array through getModels. toString returns only VEHICLE_RTO_NO, so that
 * value is what shows wherever an instance is turned into text. DefaultHandler is inherited
 * without any overridden callbacks.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class TpmNameModel extends DefaultHandler implements Serializable {

    public String VEHICLE_ID = "";
    public String VEHICLE_RTO_NO = "";

    public TpmNameModel() {
    }

    /**
     * Keys are matched exactly, case included; an absent key leaves its field as "".
     */
    public static TpmNameModel getModel(JSONObject object) throws JSONException {
        TpmNameModel model = new TpmNameModel();
        if (object.has("VEHICLE_ID")) {
            model.VEHICLE_ID = object.getString("VEHICLE_ID");
        }
        if (object.has("VEHICLE_RTO_NO")) {
            model.VEHICLE_RTO_NO = object.getString("VEHICLE_RTO_NO");
        }

        return model;
    }

    public static ArrayList<TpmNameModel> getModels(JSONArray array) throws JSONException {
        ArrayList<TpmNameModel> models = new ArrayList<>();
        // Keeps the array order; a non-object element throws JSONException and no list is
        // returned.
        for (int i = 0; i < array.length(); i++) {
            models.add(getModel(array.getJSONObject(i)));
        }
        return models;
    }

    @Override
    public String toString() {
        // Returns "" when the JSON had no VEHICLE_RTO_NO key.
        return this.VEHICLE_RTO_NO;
    }

}
