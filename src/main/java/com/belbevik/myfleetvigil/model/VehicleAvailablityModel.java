/*
 * Turns JSON objects describing a vehicle's position, availability, trip, ward, driver and helper
 * into objects with one public String field per value. getModels walks a JSONArray and hands each
 * element to getModel, which copies each key it recognises into the matching field. Every field
 * starts as an empty string, so a key missing from the JSON leaves "" rather than null.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class VehicleAvailablityModel extends DefaultHandler implements Serializable {
    /**
     * No field is numeric, so coordinates, speed and dates stay exactly as the JSON text gave
     * them, and callers must parse them.
     */
    public String VEHICLE_ID="", VEHICLE_LATITUDE="", VEHICLE_LONGITUDE="", VEHICLE_GPS_DATETIME="", VEHICLE_SPEED="",
            VEHICLE_RTO_NO="", VEHICLE_ALIAS="", VEHICLE_LOCATION="", CONNECTED_FLAG="", ZONE_NAME="",IS_AVLBL="",
            TPM_NAME="",VNAME= "",ZONE_ID="",IS_PRESENT = "",V_NAME = "",FROM_DATE="",SPARE_RTO_NO = "",SPARE_VEHICLE_ID = "",
    TRIP_ID = "",TPM_SCHEDULE_ID = "",WARD_ID = "",WARD_NAME = "",TRIP_NAME = "",SCHEDULE_TIME = "",DRIVER_ID = "",DRIVER_NAME = "",
    DRIVER_MOB_NO = "", VEHICLE_TYPE = "", VEHICLE_MODEL = "", HELPER_ID = "", HELPER_NAME = "", HELPER_MOB_NO = "";



    /**
     * Stays "" on models from getModel, which fills DRIVERMOBILENO from the DRIVER_MOBILE key
     * instead.
     */
    public String DRIVER_MOBILE = "";
    public String DRIVERMOBILENO = "";
    /**
     * Leaves every field at its "" default; getModel starts from this state.
     */
    public VehicleAvailablityModel(){}

    /**
     * Each key is checked with has before getString, so only present keys overwrite a default, and
     * keys that no check names are ignored. If getString throws JSONException for a present key,
     * the exception reaches the caller and no partial model is returned.
     */
    public static VehicleAvailablityModel getModel(JSONObject jsonObject) throws JSONException {
        VehicleAvailablityModel model = new VehicleAvailablityModel();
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
        if (jsonObject.has("ZONE_NAME")){
            model.ZONE_NAME = jsonObject.getString("ZONE_NAME");
        }
        if (jsonObject.has("IS_AVLBL")){
            model.IS_AVLBL = jsonObject.getString("IS_AVLBL");
        }
        if (jsonObject.has("TPM_NAME")){
            model.TPM_NAME = jsonObject.getString("TPM_NAME");
        }
        if (jsonObject.has("VNAME")){
            model.VNAME = jsonObject.getString("VNAME");
        }
        if (jsonObject.has("ZONE_ID")){
            model.ZONE_ID = jsonObject.getString("ZONE_ID");
        }
        if (jsonObject.has("IS_PRESENT")){
            model.IS_PRESENT = jsonObject.getString("IS_PRESENT");
        }
        if (jsonObject.has("V_NAME")){
            model.V_NAME = jsonObject.getString("V_NAME");
        }
        if (jsonObject.has("FROM_DATE")){
            model.FROM_DATE = jsonObject.getString("FROM_DATE");
        }
        if (jsonObject.has("SPARE_RTO_NO")){
            model.SPARE_RTO_NO = jsonObject.getString("SPARE_RTO_NO");
        }
        if (jsonObject.has("TRIP_ID")){
            model.TRIP_ID = jsonObject.getString("TRIP_ID");
        }
        if (jsonObject.has("SPARE_VEHICLE_ID")){
            model.SPARE_VEHICLE_ID = jsonObject.getString("SPARE_VEHICLE_ID");
        }
        if (jsonObject.has("TPM_SCHEDULE_ID")){
            model.TPM_SCHEDULE_ID = jsonObject.getString("TPM_SCHEDULE_ID");
        }
        if (jsonObject.has("WARD_ID")){
            model.WARD_ID = jsonObject.getString("WARD_ID");
        }
        if (jsonObject.has("WARD_NAME")){
            model.WARD_NAME = jsonObject.getString("WARD_NAME");
        }
        if (jsonObject.has("TRIP_NAME")){
            model.TRIP_NAME = jsonObject.getString("TRIP_NAME");
        }
        if (jsonObject.has("SCHEDULE_TIME")){
            model.SCHEDULE_TIME = jsonObject.getString("SCHEDULE_TIME");
        }
        if (jsonObject.has("DRIVER_ID")){
            model.DRIVER_ID = jsonObject.getString("DRIVER_ID");
        }
        if (jsonObject.has("DRIVER_NAME")){
            model.DRIVER_NAME = jsonObject.getString("DRIVER_NAME");
        }
        if (jsonObject.has("DRIVER_MOB_NO")){
            model.DRIVER_MOB_NO = jsonObject.getString("DRIVER_MOB_NO");
        }
        if (jsonObject.has("VEHICLE_TYPE")){
            model.VEHICLE_TYPE = jsonObject.getString("VEHICLE_TYPE");
        }
        if (jsonObject.has("VEHICLE_MODEL")){
            model.VEHICLE_MODEL = jsonObject.getString("VEHICLE_MODEL");
        }
        if (jsonObject.has("HELPER_ID")){
            model.HELPER_ID = jsonObject.getString("HELPER_ID");
        }
        if (jsonObject.has("HELPER_NAME")){
            model.HELPER_NAME = jsonObject.getString("HELPER_NAME");
        }
        if (jsonObject.has("HELPER_MOB_NO")){
            model.HELPER_MOB_NO = jsonObject.getString("HELPER_MOB_NO");
        }
        // Key and field names differ here. For example, {"DRIVER_MOBILE":"x"} yields
        // DRIVERMOBILENO = "x" while DRIVER_MOBILE stays "".
        if (jsonObject.has("DRIVER_MOBILE")){
            model.DRIVERMOBILENO = jsonObject.getString("DRIVER_MOBILE");
        }
        return model;
    }

    /**
     * Builds one model per element in index order, so models.get(i) comes from element i, and an
     * empty array gives an empty list. getJSONObject throws JSONException for an element that is
     * not a JSON object, which ends the whole call and discards the models already built.
     */
    public static ArrayList<VehicleAvailablityModel> getModels(JSONArray jsonArray) throws JSONException{
        ArrayList<VehicleAvailablityModel> models = new ArrayList<>();
        for (int i=0; i<jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            models.add(getModel(jsonObject));
        }
        return models;
    }

}
