/*
 * Turns JSON into vehicle records. getModels maps each object in an array through getModel, which
 * copies nine known string keys, from VCABNO to VEHICLE_GPS_DATETIME, into a new Serializable
 * model.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class FreeVehicleModel implements Serializable{

	/**
	 * Because of the "" defaults, a key missing from the JSON leaves an empty string, never null;
	 * CAPACITY and DISTANCE stay text.
	 */
	public String VCABNO="";
   public String VREGISTRATIONCODE="";
   public String VTYPE="";
   public String CAPACITY="";
   public String VENDORID="";
   public String MAINDRIVER="";
   public String MAINMOBILE="";
   public String DISTANCE="";
   public String VEHICLE_GPS_DATETIME="";
   
   
   public static FreeVehicleModel getModel(org.json.JSONObject ob) throws JSONException
   {
	   FreeVehicleModel f=new FreeVehicleModel();
	   
	   // For example, {"VCABNO":"C1","DISTANCE":"2.5"} yields a model with those two fields set
	   // and the other seven left as "".
	   if(ob.has("VCABNO")){
       	f.VCABNO=ob.getString("VCABNO");
       }
   	
   	if(ob.has("VREGISTRATIONCODE")){
       	f.VREGISTRATIONCODE=ob.getString("VREGISTRATIONCODE");
       }
       		
       if(ob.has("VTYPE")){
       	f.VTYPE=ob.getString("VTYPE");
       }
       
       if(ob.has("CAPACITY")){
      	f.CAPACITY=ob.getString("CAPACITY");
      }
       
       if(ob.has("VENDORID")){
      	f.VENDORID=ob.getString("VENDORID");
      }
       
       if(ob.has("MAINDRIVER")){
      	f.MAINDRIVER=ob.getString("MAINDRIVER");
      }
       
       if(ob.has("MAINMOBILE")){
      	f.MAINMOBILE=ob.getString("MAINMOBILE");
      }
       
       if(ob.has("DISTANCE")){
      	f.DISTANCE=ob.getString("DISTANCE");
      }
       
       if(ob.has("VEHICLE_GPS_DATETIME")){
      	f.VEHICLE_GPS_DATETIME=ob.getString("VEHICLE_GPS_DATETIME");
      }
       
       return f;
   }
   
   public static ArrayList<FreeVehicleModel> getModels(org.json.JSONArray jsonArray) throws JSONException
	{
		
		ArrayList<FreeVehicleModel> modelList=new ArrayList<FreeVehicleModel>();
		
		int len=jsonArray.length();
		
		// The output follows array order and an empty array yields an empty list. A non-object
		// element makes getJSONObject throw JSONException, so no partial list is returned.
		for(int i=0;i<len;i++)
		{
			modelList.add(getModel(jsonArray.getJSONObject(i)));
		}
		
		return modelList;
		
	}
}
