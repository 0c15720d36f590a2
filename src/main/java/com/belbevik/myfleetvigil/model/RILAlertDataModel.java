/*
 * Builds alert records from JSON. getModels walks a JSON array in order and hands each object to
 * getModel, which copies up to five known keys into a new instance. The fields start as empty
 * strings, so a key missing from the object leaves that value empty rather than null.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class RILAlertDataModel extends DefaultHandler implements Serializable {
    public String VEHICLE_GPS_DATETIME = "";
    public String VEHICLE_SPEED = "";
    public String VEHICLE_RTO_NO = "";
    public String VEHICLE_LOCATION = "";
    public String DESC = "";


    public static RILAlertDataModel getModel(JSONObject jsonOB) throws JSONException {
        RILAlertDataModel model = new RILAlertDataModel();
        // Some JSON keys differ from the field names: VEHICLE_GPSDATETIME fills
        // VEHICLE_GPS_DATETIME and POPUP_DESC fills DESC.
        if (jsonOB.has("VEHICLE_GPSDATETIME")) {
            model.VEHICLE_GPS_DATETIME = jsonOB.getString("VEHICLE_GPSDATETIME");
        }
        if (jsonOB.has("VEHICLE_SPEED")) {
            model.VEHICLE_SPEED = jsonOB.getString("VEHICLE_SPEED");
        }
        if (jsonOB.has("VEHICLE_RTO_NO")) {
            model.VEHICLE_RTO_NO = jsonOB.getString("VEHICLE_RTO_NO");
        }
        if (jsonOB.has("VEHICLE_LOCATION")) {
            model.VEHICLE_LOCATION = jsonOB.getString("VEHICLE_LOCATION");
        }
        if (jsonOB.has("POPUP_DESC")) {
            model.DESC = jsonOB.getString("POPUP_DESC");
        }
        return model;
    }

    public static ArrayList<RILAlertDataModel> getModels(JSONArray jsonArray) throws JSONException {
        ArrayList<RILAlertDataModel> modelsObject = new ArrayList<>();
        // An element that is not a JSON object makes getJSONObject throw, and the whole list is
        // lost instead of that one entry being skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            modelsObject.add(getModel(jsonArray.getJSONObject(i)));
        }
        return modelsObject;
    }
}
