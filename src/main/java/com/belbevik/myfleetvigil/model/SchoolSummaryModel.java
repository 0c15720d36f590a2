/*
 * Parses PORD, IDX, TITLE and TXT entries from a JSON array into serializable objects, one for
 * each element, in array order. All four values stay as text, so IDX is not treated as a number
 * and is not used to sort.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSummaryModel implements Serializable {
   /**
    * Empty-string defaults mean a missing key gives "" rather than null.
    */
   public String PORD="";
    public String IDX="";
    public String TITLE="";
    public String TXT="";
    /**
     * Reads each key on its own, so an object with only TITLE yields a model whose other three
     * fields stay empty.
     */
    public static SchoolSummaryModel getModel(JSONObject object) throws JSONException {
        SchoolSummaryModel models=new SchoolSummaryModel();
        if(object.has("PORD")){
            models.PORD=object.getString("PORD");
        }
        if(object.has("IDX")){
            models.IDX=object.getString("IDX");
        }
        if(object.has("TITLE")){
            models.TITLE=object.getString("TITLE");
        }
        if(object.has("TXT")){
            models.TXT=object.getString("TXT");
        }
        return models;
    }
    public static ArrayList<SchoolSummaryModel> getModels(JSONArray array) throws JSONException {
        ArrayList<SchoolSummaryModel> models=new ArrayList<>();
        for (int i=0;i<array.length();i++){
            SchoolSummaryModel model=getModel(array.getJSONObject(i));
            models.add(model);
        }
        return models;
    }
}
