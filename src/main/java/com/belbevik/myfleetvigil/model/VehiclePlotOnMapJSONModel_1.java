/*
 * Builds one map-marker record from a JSONObject, with the same public String fields and the same
 * key-to-field copying as VehiclePlotOnMapJSONModel, but without a method for arrays. Every field
 * starts as "", and getModel overwrites only the fields whose key is present, so a missing key
 * reads back as an empty string.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class VehiclePlotOnMapJSONModel_1 extends DefaultHandler implements Serializable {



    //--------- Vehicle Info  -----------------------

    public String VEHICLE_ID = "", VEHICLE_LATITUDE = "", VEHICLE_LONGITUDE = "", VEHICLE_GPS_DATETIME = "", VEHICLE_SPEED = "",
            VEHICLE_RTO_NO = "", VEHICLE_ALIAS = "", VEHICLE_LOCATION = "", CONNECTED_FLAG = "", ZONE_NAME = "",IDEALTIMEMIN = "",DC_IND = "";

    /**
     * The four numbered alert fields and their _TXT partners are read from independent keys, and
     * nothing ties a code to its text.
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
     * Leaves every field at ""; getModel starts from this state.
     */
    public VehiclePlotOnMapJSONModel_1(){}

    /**
     * Each recognised key present in the JSON replaces its default. ZONE_NAME is never read, so it
     * is always "" on models built here. Extra keys are ignored, and a JSONException from
     * getString on a present key ends the call with no model.
     */
    public static VehiclePlotOnMapJSONModel_1 getModel(JSONObject jsonObject) throws JSONException {
        VehiclePlotOnMapJSONModel_1 model = new VehiclePlotOnMapJSONModel_1();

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

        // Example: {"VEHICLE_ID":"7","IDEALTIMEMIN":"15"} gives VEHICLE_ID "7" and IDEALTIMEMIN
        // "15", with all other fields "".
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
     * Returns one model, not a list; it only forwards to getModel.
     */
    public static VehiclePlotOnMapJSONModel_1 getModels(JSONObject jsonObject) throws JSONException{
        return getModel(jsonObject);
    }
}
