/*
 * Builds a weighbridge report from a JSON array. The totals come from the first element only, and
 * every element's wbDetails array is parsed by SMCweighModelList.getModels and appended to list in
 * array order.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SMCWeighModel implements Serializable {
    public String TotalNetWeight;
    public String TotalNoOfTrips;
    public String TotalNoofTrucks;

    /**
     * An empty array makes getJSONObject(0) throw JSONException before any detail is read, and so
     * does any element without a wbDetails array. Two elements with 3 and 2 details give a list of
     * 5.
     */
    public static SMCWeighModel getModels(JSONArray array) throws JSONException {
        SMCWeighModel object = new SMCWeighModel();
        object.TotalNetWeight = array.getJSONObject(0).getString("TotalNetWeight");
        object.TotalNoOfTrips = array.getJSONObject(0).getString("TotalNoOfTrips");
        object.TotalNoofTrucks = array.getJSONObject(0).getString("TotalNoofTrucks");
        for (int i =0;i <array.length();i++){
            object.list.addAll(SMCweighModelList.getModels(array.getJSONObject(i).getJSONArray("wbDetails")));
        }
        return object;
    }
   public ArrayList<SMCweighModelList> list=new ArrayList<>();

}
