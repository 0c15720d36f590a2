/*
 * Converts JSON objects with the keys PORD, IDX, TITLE and TXT into serializable TripModel
 * instances, one at a time through getModel or in array order through getModels.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripModel implements Serializable {

    /**
     * All four fields start as "", which stays when a key is missing.
     */
    public String PORD = "", IDX = "", TITLE = "", TXT = "";

    public TripModel() {
    }

    public static TripModel getModel(JSONObject object) throws JSONException {
        TripModel model = new TripModel();
        if (object.has("PORD")) {
            model.PORD = object.getString("PORD");
        }
        if (object.has("IDX")) {
            model.IDX = object.getString("IDX");
        }
        if (object.has("TITLE")) {
            model.TITLE = object.getString("TITLE");
        }
        if (object.has("TXT")) {
            model.TXT = object.getString("TXT");
        }

        return model;
    }

    public static ArrayList<TripModel> getModels(JSONArray array) throws JSONException {
        ArrayList<TripModel> models = new ArrayList<>();
        // Keeps the array order; any element that is not an object throws JSONException, and no
        // list is returned.
        for (int i = 0; i < array.length(); i++) {
            models.add(getModel(array.getJSONObject(i)));
        }
        return models;
    }

}
