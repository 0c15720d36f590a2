/*
 * Parses rows holding RTO, DRV_NAME and CONDTR_NAME from a JSON array into serializable objects,
 * one for each element, in array order.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSummaryDeatilsModel implements Serializable {
    /**
     * Fields default to empty strings, so a key missing from the JSON leaves "" rather than null,
     * and callers can use the value without a null check.
     */
    public  String RTO="";
    public  String DRV_NAME="";
    public  String CONDTR_NAME="";
    public static SchoolSummaryDeatilsModel getModel(JSONObject object) throws JSONException {
        SchoolSummaryDeatilsModel models=new SchoolSummaryDeatilsModel();
        if(object.has("RTO")){
            models.RTO=object.getString("RTO");
        }
        if(object.has("DRV_NAME")){
            models.DRV_NAME=object.getString("DRV_NAME");
        }
        if(object.has("CONDTR_NAME")){
            models.CONDTR_NAME=object.getString("CONDTR_NAME");
        }

        return models;
    }
    /**
     * Returns an empty list for an empty array; a non-object element throws JSONException, and
     * then no list is returned.
     */
    public static ArrayList<SchoolSummaryDeatilsModel> getModels(JSONArray array) throws JSONException {
        ArrayList<SchoolSummaryDeatilsModel> models=new ArrayList<>();
        for (int i=0;i<array.length();i++){
            SchoolSummaryDeatilsModel model=getModel(array.getJSONObject(i));
            models.add(model);
        }
        return models;
    }
}
