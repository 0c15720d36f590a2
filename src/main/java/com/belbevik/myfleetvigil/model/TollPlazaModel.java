/*
 * Turns JSON objects with the keys NH, PN, LAT, LON and ST into TollPlazaModel instances, one at a
 * time through getModel or as a list through getModels, which calls getModel for each array
 * element in order.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TollPlazaModel {
    /**
     * Each field starts as "" and keeps it when its key is absent.
     */
    public String nh = "",pn="",lat="",lon="",st="";

    public static TollPlazaModel getModel(JSONObject object) throws JSONException {
        TollPlazaModel model = new TollPlazaModel();
        if(object.has("NH")){
            model.nh =object.getString("NH");
        }
        if(object.has("LAT")){
            // Only the coordinates are trimmed, so " 12.3 " is stored as "12.3".
            model.lat =object.getString("LAT").trim();
        }
        if(object.has("LON")){
            model.lon  =object.getString("LON").trim();
        }
        if(object.has("PN")){
            model.pn =object.getString("PN");
        }
        if(object.has("ST")){
            model.st =object.getString("ST");
        }
        return model;
    }

    public static ArrayList<TollPlazaModel> getModels(JSONArray array) throws JSONException {
        ArrayList<TollPlazaModel> models = new ArrayList<>();
        // An element that is not an object makes getJSONObject throw JSONException, which ends the
        // call without returning a list.
        for (int i = 0; i<array.length(); i++){
            models.add(getModel(array.getJSONObject(i)));
        }
        return models;
    }
}
