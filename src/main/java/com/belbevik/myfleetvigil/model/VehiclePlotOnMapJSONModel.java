/*
 * Converts JSON objects for vehicles drawn on a map into objects holding position, speed,
 * CONNECTED_FLAG, IDEALTIMEMIN, DC_IND and four MF_ALERT code/text pairs as public Strings.
 * getModel reads one JSONObject, getModelsArray applies it to each element of a JSONArray, and
 * getModels wraps getModel for a single object. Fields start as "", so absent keys leave empty
 * strings rather than null.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class VehiclePlotOnMapJSONModel extends DefaultHandler implements Serializable {

    //--------- Vehicle Info  -----------------------

    public String VEHICLE_ID = "", VEHICLE_LATITUDE = "", VEHICLE_LONGITUDE = "", VEHICLE_GPS_DATETIME = "", VEHICLE_SPEED = "",
            VEHICLE_RTO_NO = "", VEHICLE_ALIAS = "", VEHICLE_LOCATION = "", CONNECTED_FLAG = "", ZONE_NAME = "",IDEALTIMEMIN = "",DC_IND = "";

    /**
     * MF_ALERTn and MF_ALERTn_TXT for the same n come from separate keys, so either can be present
     * without the other.
     */
    public String MF_ALERT1 = "";
    public String MF_ALERT2 = "";
    public String MF_ALERT3 = "";
    public String MF_ALERT4 = "";

    public String MF_ALERT1_TXT = "";
    public String MF_ALERT2_TXT = "";
    public String MF_ALERT3_TXT = "";
    public String MF_ALERT4_TXT = "";


    /**
     * Only keys confirmed by has are read, each into the field of the same name. ZONE_NAME has no
     * check, so it stays "" on every model built here. A JSONException from getString on a present
     * key leaves this method with no model returned.
     */
    public static VehiclePlotOnMapJSONModel getModel(JSONObject jsonObject) throws JSONException {
        VehiclePlotOnMapJSONModel model = new VehiclePlotOnMapJSONModel();

        if (jsonObject.has("VEHICLE_ID")){
            model.VEHICLE_ID = jsonObject.getString("VEHICLE_ID");
        }

        if (jsonObject.has("VEHICLE_LATITUDE")){
            model.VEHICLE_LATITUDE = jsonObject.getString("VEHICLE_LATITUDE");
        }

        if (jsonObject.has("VEHICLE_LONGITUDE")){
            model.VEHICLE_LONGITUDE = jsonObject.getString("VEHICLE_LONGITUDE");
        }


        if (jsonObject.has("VEHICLE_GPS_DATETIME")){
            model.VEHICLE_GPS_DATETIME = jsonObject.getString("VEHICLE_GPS_DATETIME");
        }

        if (jsonObject.has("VEHICLE_SPEED")){
            model.VEHICLE_SPEED = jsonObject.getString("VEHICLE_SPEED");
        }

        if (jsonObject.has("VEHICLE_RTO_NO")){
            model.VEHICLE_RTO_NO = jsonObject.getString("VEHICLE_RTO_NO");
        }

        if (jsonObject.has("VEHICLE_ALIAS")){
            model.VEHICLE_ALIAS = jsonObject.getString("VEHICLE_ALIAS");
        }

        if (jsonObject.has("VEHICLE_LOCATION")){
            model.VEHICLE_LOCATION = jsonObject.getString("VEHICLE_LOCATION");
        }

        if (jsonObject.has("CONNECTED_FLAG")){
            model.CONNECTED_FLAG = jsonObject.getString("CONNECTED_FLAG");
        }

        if (jsonObject.has("IDEALTIMEMIN")){
            model.IDEALTIMEMIN = jsonObject.getString("IDEALTIMEMIN");
        }

        if (jsonObject.has("DC_IND")){
            model.DC_IND = jsonObject.getString("DC_IND");
        }

        if (jsonObject.has("MF_ALERT1")){
            model.MF_ALERT1 = jsonObject.getString("MF_ALERT1");
        }
        if (jsonObject.has("MF_ALERT2")){
            model.MF_ALERT2 = jsonObject.getString("MF_ALERT2");
        }
        if (jsonObject.has("MF_ALERT3")){
            model.MF_ALERT3 = jsonObject.getString("MF_ALERT3");
        }
        if (jsonObject.has("MF_ALERT4")){
            model.MF_ALERT4 = jsonObject.getString("MF_ALERT4");
        }
        if (jsonObject.has("MF_ALERT1_TXT")){
            model.MF_ALERT1_TXT = jsonObject.getString("MF_ALERT1_TXT");
        }
        if (jsonObject.has("MF_ALERT2_TXT")){
            model.MF_ALERT2_TXT = jsonObject.getString("MF_ALERT2_TXT");
        }
        if (jsonObject.has("MF_ALERT3_TXT")){
            model.MF_ALERT3_TXT = jsonObject.getString("MF_ALERT3_TXT");
        }
        if (jsonObject.has("MF_ALERT4_TXT")){
            model.MF_ALERT4_TXT = jsonObject.getString("MF_ALERT4_TXT");
        }
        return model;
    }

    /**
     * Keeps the array order and returns an empty list for an empty array. Any element that is not
     * a JSON object stops the loop with JSONException, discarding the models already built.
     */
    public static ArrayList<VehiclePlotOnMapJSONModel> getModelsArray(JSONArray jsonArray) throws JSONException{
        ArrayList<VehiclePlotOnMapJSONModel> vehiclePlotOnMapModels = new ArrayList<>();
        for (int i=0; i<jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            vehiclePlotOnMapModels.add(getModel(jsonObject));
        }
        return vehiclePlotOnMapModels;
    }

    /**
     * Despite the plural name, returns a single model and behaves exactly like getModel.
     */
    public static VehiclePlotOnMapJSONModel getModels(JSONObject jsonObject) throws JSONException{
        return getModel(jsonObject);
    }
}
