/*
 * Turns weighbridge detail JSON into objects. getModel copies each known key of one JSON object
 * into the public String field of the same name, and getModels applies it to every element of an
 * array, keeping array order.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMCweighModelList {
    public String NetWeight;
    public String NoOfTrips;
    public String NoofTrucks;
    public String OCPOffice;
    public String Region;
    public String Talchar;
    public String Vehicle;
    public String VendorName;
    public String WBName;
    public String AreaID;
    public String WBID;
    public String AreaOffice;
    public String OCPID;

    /**
     * Each key is copied only if it is present, so a missing key leaves its field null, and keys
     * not listed here are ignored. The checks are separate if statements, so all thirteen keys are
     * tried whatever the earlier ones found.
     */
    public static SMCweighModelList getModel(JSONObject object) throws JSONException {
        SMCweighModelList models=new SMCweighModelList();
        if(object.has("NetWeight")){
            models.NetWeight=object.getString("NetWeight");
        }  if(object.has("NoOfTrips")){
            models.NoOfTrips=object.getString("NoOfTrips");
        }  if(object.has("NoofTrucks")){
            models.NoofTrucks=object.getString("NoofTrucks");
        }  if(object.has("OCPOffice")){
            models.OCPOffice=object.getString("OCPOffice");
        }  if(object.has("Region")){
            models.Region=object.getString("Region");
        }  if(object.has("Talchar")){
            models.Talchar=object.getString("Talchar");
        }  if(object.has("Vehicle")){
            models.Vehicle=object.getString("Vehicle");
        }  if(object.has("VendorName")){
            models.VendorName=object.getString("VendorName");
        }  if(object.has("WBName")){
            models.WBName=object.getString("WBName");
        }  if(object.has("AreaID")){
            models.AreaID=object.getString("AreaID");
        }  if(object.has("WBID")){
            models.WBID=object.getString("WBID");
        }  if(object.has("AreaOffice")){
            models.AreaOffice=object.getString("AreaOffice");
        }  if(object.has("OCPID")){
            models.OCPID=object.getString("OCPID");
        }
        return models;
    }

    /**
     * An empty array returns an empty list. An element that is not a JSON object makes
     * getJSONObject throw JSONException, and the partly filled list is never returned.
     */
    public static ArrayList<SMCweighModelList> getModels(JSONArray array) throws JSONException {
        ArrayList<SMCweighModelList> models=new ArrayList<>();
        for (int i=0;i<array.length();i++){
            SMCweighModelList model=getModel(array.getJSONObject(i));
            models.add(model);
        }
        return models;
    }
}
