/*
 * Builds employee records from JSON. getModels walks an array and calls getModel on each element,
 * and getModel copies up to eight known string keys into a new Serializable model.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class EmployeeModel implements Serializable{
    /**
     * Each field starts as an empty string, so a key absent from the JSON reads back as "" rather
     * than null.
     */
    public String EMPLOYEE_ID="";
    public String PROCESSCODE="";
    public String EMP_PICKUPPOINT="";
    public String EMP_GENDER="";
    public String PUDRPLACE="";
    public String SEQUENCE="";
    public String EMP_NAME="";
    public String PDTIME="";
    
    
    public static EmployeeModel getModel(org.json.JSONObject ob) throws JSONException
    {
    	EmployeeModel model=new EmployeeModel();
    	
    	// Each key is copied only if present, and keys not in this list are ignored.
    	if(ob.has("EMPLOYEE_ID")){
        	model.EMPLOYEE_ID=ob.getString("EMPLOYEE_ID");
        }
    	
    	if(ob.has("PROCESSCODE")){
        	model.PROCESSCODE=ob.getString("PROCESSCODE");
        }
        		
        if(ob.has("EMP_PICKUPPOINT")){
        	model.EMP_PICKUPPOINT=ob.getString("EMP_PICKUPPOINT");
        }
        
        if(ob.has("EMP_GENDER")){
        	model.EMP_GENDER=ob.getString("EMP_GENDER");
        }
        
        if(ob.has("PUDRPLACE")){
        	model.PUDRPLACE=ob.getString("PUDRPLACE");
        }
        
        if(ob.has("SEQUENCE")){
        	model.SEQUENCE=ob.getString("SEQUENCE");
        }
        
        if(ob.has("EMP_NAME")){
        	model.EMP_NAME=ob.getString("EMP_NAME");
        }
        
        if(ob.has("PDTIME")){
        	model.PDTIME=ob.getString("PDTIME");
        }
        
        return model;
    }
    
    public static ArrayList<EmployeeModel> getModels(org.json.JSONArray jsonArray) throws JSONException
	{
		
		ArrayList<EmployeeModel> modelList=new ArrayList<EmployeeModel>();
		
		int len=jsonArray.length();
		
		for(int i=0;i<len;i++)
		{
			// The result follows array order and an empty array gives an empty list. An element
			// that is not an object makes getJSONObject throw JSONException, which ends the whole
			// call.
			modelList.add(getModel(jsonArray.getJSONObject(i)));
		}
		
		return modelList;
		
	}


}
