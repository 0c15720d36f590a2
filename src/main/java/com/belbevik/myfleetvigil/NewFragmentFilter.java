/*
 * Builds a filter screen from an XML preference layout and fills its list rows (routes, vehicle
 * types or businesses, vendors, zones, areas, territories, depots) with names fetched from the
 * server. onCreate reads saved "Y"/"N" flags to decide which rows stay on screen and which loaders
 * run: BusinessAPI when is_filter_on is Y, getMyZoneWardList when wb_filter is Y, and
 * getRouteDetails for routes and vehicle types. Each loader does its network call inside a Task.
 * Its callback saves each list as a semicolon-joined string through SharedPrefrenceManager, then
 * sets the row entries from those strings, mostly through the addItemsTo* helpers. A listener on
 * the default SharedPreferences re-runs BusinessAPI whenever a zone, area, territory or depot
 * choice changes, so the dependent lists are re-queried with the new selection.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Xml;
import android.widget.Toast;

import com.belbevik.myfleetvigil.model.BusinessModel;
import com.belbevik.myfleetvigil.model.RouteModel;
import com.belbevik.myfleetvigil.model.SMCAreaModel;
import com.belbevik.myfleetvigil.model.SMCDepotModel;
import com.belbevik.myfleetvigil.model.SMCTerritoryModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.model.VendorModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NewFragmentFilter extends PreferenceFragment
{
	/**
	 * Looked up by resource-string key in onCreate; a row removed from the screen there still
	 * keeps its reference in these fields.
	 */
	private ListPreference vendorList,routeList,sortList,connectionStatusList,NewconnectionStatusList,vehicleTypeList,
    zoneList,areaList,territoryList,depotList,orderByList;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly: a listener
     * referenced nowhere else could be collected and stop firing. onDestroy also needs this same
     * instance to unregister it.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    
    private Context context;
    private Resources resources;
    
	/**
	 * Reads the on/off flags and stores the semicolon-joined lists; every flag check below
	 * compares with "Y" ignoring case, so any other value counts as off.
	 */
	private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
	/**
	 * Read once in onCreate from "is_filter_on"; BusinessAPI's callback and addItemsToVendorList
	 * consult this field, while getMyZoneWardList reads its own copy when its task is created.
	 */
	String isRILFilters;
	
	/**
	 * Hold the result of the last split of each saved list; each addItemsTo* helper overwrites
	 * only its own array.
	 */
	String zone[]=null,area[]=null,territory[]=null,depot[]=null,business[]=null,vendor[]=null;
	/**
	 * Each parse loop creates a new model per JSON item, so after a load these fields point at the
	 * last item parsed.
	 */
	SMCZoneModel model = null; SMCAreaModel area_model = null; SMCTerritoryModel territory_model = null;
	SMCDepotModel depot_model = null; BusinessModel business_model = null; VendorModel vendor_model = null;
	
	String ZONE_ID="0",AREA_ID="0",TERRITORY_ID="0",DEPOT_ID="0",VENDOR_ID="0";
	String AREA_NAME="",TERRITORY_NAME="",DEPOT_NAME="",BUSINESS_NAME="",VENDOR_NAME="";
	
	ArrayList<String> ZONENAME_ARRAY = new ArrayList<>();
	ArrayList<String> AREANAME_ARRAY = new ArrayList<>();
	ArrayList<String> DEPOTNAME_ARRAY = new ArrayList<>();
	ArrayList<String> TERRTORYNAME_ARRAY = new ArrayList<>();
	
	/**
	 * Replaced by fresh empty lists at the start of BusinessAPI and in getMyZoneWardList's
	 * callback, then filled in server order; both loaders write these same fields, so whichever
	 * callback runs last decides their contents.
	 */
	List<SMCZoneModel> zone_list;
	List<SMCAreaModel> area_list;
	List<SMCTerritoryModel> territory_list;
	List<SMCDepotModel> depot_list;
	List<BusinessModel> business_list; 
	List<VendorModel> vendor_list; 
	/**
	 * The activity's default SharedPreferences, kept so onDestroy unregisters the listener from
	 * the same instance it was registered on.
	 */
	SharedPreferences prefs;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// Must come first: every findPreference call below looks up rows that this XML adds to the
		// screen.
		this.addPreferencesFromResource(R.xml.prefrence_filter);
		
		// The hosting activity serves as the Context for the preference reads, network checks and
		// toasts in this class.
		context = getActivity();
		resources = context.getResources();
    
     //=======Radio Button List
	    // Get the list preferences
	     vendorList = (ListPreference)findPreference(resources.getString(R.string.vendor_name_prefrence_key));
	     routeList = (ListPreference)findPreference(resources.getString(R.string.route_name_prefrence_key));
	     sortList = (ListPreference)findPreference(resources.getString(R.string.sorting_filter_name_prefrence_key));
	     connectionStatusList = (ListPreference)findPreference(resources.getString(R.string.connection_status_filter_name_prefrence_key));
	     orderByList = (ListPreference)findPreference(resources.getString(R.string.order_by_filter_name_prefrence_key));
	     vehicleTypeList = (ListPreference)findPreference(resources.getString(R.string.vehicle_type_prefrence_key));
	     
	     zoneList = (ListPreference)findPreference(resources.getString(R.string.zone_list_prefrence_key));
	     areaList = (ListPreference)findPreference(resources.getString(R.string.area_list_prefrence_key));
	     territoryList = (ListPreference)findPreference(resources.getString(R.string.territory_list_prefrence_key));
	     depotList = (ListPreference)findPreference(resources.getString(R.string.depot_list_prefrence_key));
	     
	     // The newer connection status row; only one of the two connection status rows stays on
	     // screen, chosen by is_not_working below.
	     NewconnectionStatusList = (ListPreference)this.findPreference(this.resources.getString(R.string.connection_status_filter_name_prefrence_key_new));
	     
	     String trip_assignment = prefrence.getSavedPrefrenceValue(context,"N","trip_assignment");
	     String is_vehType_filter_enable = prefrence.getSavedPrefrenceValue(context,"N","is_vehicle_type_filter_enable");
	     isRILFilters = prefrence.getSavedPrefrenceValue(context,"N","is_filter_on");
	     // With is_filter_on "Y" the vehicle type row is reused for business names, which the
	     // loaders save under the vehicle type key.
	     if(isRILFilters.equalsIgnoreCase("Y"))
	     {
	    	 vehicleTypeList.setTitle("Business");
	     }
	     
	     String is_not_working = prefrence.getSavedPrefrenceValue(context,"N","is_not_working");
	     
	     PreferenceScreen preferenceScreen = getPreferenceScreen();	     
	     // is_not_working "Y" keeps the new connection status row and removes the older one; any
	     // other value does the reverse.
	     if(is_not_working.equalsIgnoreCase("Y"))
	     {	    	 
	    	 preferenceScreen.removePreference((ListPreference)findPreference(resources.getString(R.string.connection_status_filter_name_prefrence_key)));
	     }else
	     {
	    	 preferenceScreen.removePreference((ListPreference)findPreference(resources.getString(R.string.connection_status_filter_name_prefrence_key_new)));	     
	     }
	     
	     String wb_filter = prefrence.getSavedPrefrenceValue(context,"N","wb_filter");
	     prefrence.getSavedPrefrenceValue(context,"N","client_id");
	     
	     // At most one location loader runs: BusinessAPI when is_filter_on is "Y", otherwise
	     // getMyZoneWardList when wb_filter is "Y". With both off, the four location rows are
	     // removed and never filled.
	     if(isRILFilters.equalsIgnoreCase("Y"))
	     {
	    	 BusinessAPI();
	     }else
	     {
	    	 if(wb_filter.equalsIgnoreCase("Y"))
		     {
	    		 getMyZoneWardList();
		     }
		     else
		     {
		    	 // Removing zone, area, territory and depot preferences from this list.
		    	 preferenceScreen.removePreference((ListPreference)findPreference(resources.getString(R.string.zone_list_prefrence_key)));		    	 
		    	 preferenceScreen.removePreference((ListPreference)findPreference(resources.getString(R.string.area_list_prefrence_key)));		    	 
		    	 preferenceScreen.removePreference((ListPreference)findPreference(resources.getString(R.string.territory_list_prefrence_key)));	
		    	 preferenceScreen.removePreference((ListPreference)findPreference(resources.getString(R.string.depot_list_prefrence_key)));			        
			 }
	     }	     
       
       // getRouteDetails runs asynchronously, so the entries set just below come from the string
       // an earlier load saved, or the "All" passed to the read; the task's callback replaces them
       // once the server answers.
       if(trip_assignment.equalsIgnoreCase("Y"))
       {
    	   // Filling Route List. 
           getRouteDetails("TODAY");
           
           String routeList_items = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.route_name_prefrence_key));
           // For example a saved "All;R1;R2" splits into the three entries All, R1 and R2.
           String pieces[] = routeList_items.split(";");
           routeList.setEntries(pieces);
       }else
       {
    	   // Removing Trip filter preference from this list.
    	   PreferenceScreen preferenceScreen1 = getPreferenceScreen();
    	   
    	   // Without trip assignment both the trip status row and the route row leave the screen.
    	   preferenceScreen1.removePreference((ListPreference)findPreference(resources.getString(R.string.trip_status_filter_name_prefrence_key)));
    	   preferenceScreen1.removePreference((ListPreference)findPreference(resources.getString(R.string.route_name_prefrence_key)));
       }        
       
       if(is_vehType_filter_enable.equalsIgnoreCase("Y"))
       {
    	   // In RIL mode the vehicle type row stays but holds business names filled by
    	   // BusinessAPI, so only the non-RIL case fetches vehicle types here.
    	   if(!isRILFilters.equalsIgnoreCase("Y"))
           {
        	   // Filling VehicleType filter.
        	   getRouteDetails("VEH TYPE");
        	   
        	   String vehicleType = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.vehicle_type_prefrence_key));
        	   String pieces[] = vehicleType.split(";");
        	   vehicleTypeList.setEntries(pieces);
           }
       }
       else
       {    
    	   PreferenceScreen preferenceScreen1 = getPreferenceScreen();
    	   preferenceScreen1.removePreference((ListPreference)findPreference(resources.getString(R.string.vehicle_type_prefrence_key)));
       }
       
       // In RIL mode vendor names come from the server loaders; otherwise the row is filled from
       // the saved "vendors_list_3" string.
       if(!isRILFilters.equalsIgnoreCase("Y"))
       {
    	   // Adding vendor items to the list.
           addItemsToVendorList();  
       }
         
     prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            
     // Each of the four location keys, matched ignoring case, starts a fresh BusinessAPI call with
     // all current selections. Choosing a zone thus re-queries and narrows the area, territory and
     // depot lists, and in RIL mode the business and vendor lists too. Other keys are ignored.
     prefListener = new SharedPreferences.OnSharedPreferenceChangeListener()
     {
		  public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
		  {                    
			  if(key.equalsIgnoreCase(resources.getString(R.string.zone_list_prefrence_key)))
	          {
				  // A failure while starting the load is swallowed; the lists keep whatever
				  // BusinessAPI left in them.
				  try {
					BusinessAPI();
				} catch (Exception e) {}
	          }else if(key.equalsIgnoreCase(resources.getString(R.string.area_list_prefrence_key)))
	          {
	        	  try {
		  			BusinessAPI();
		  		} catch (Exception e) {}
	          }else if(key.equalsIgnoreCase(resources.getString(R.string.territory_list_prefrence_key)))
	          {
	        	  try {
		  			BusinessAPI();
		  		} catch (Exception e) {}
	          }else if(key.equalsIgnoreCase(resources.getString(R.string.depot_list_prefrence_key)))
	          {
	        	  BusinessAPI();
	          }
		  }
	  };
	  
	  prefs.registerOnSharedPreferenceChangeListener(prefListener);
	   	   	  	
    }
    
    @Override
    public void onDestroy()
    {
    	// Unregistered before super.onDestroy so a later preference change no longer starts a
    	// network load for this fragment.
    	prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
    	super.onDestroy();
    }
    
    /**
     * Splits the saved zone string on ";" and sets the entries. String.split drops trailing empty
     * pieces, so "North;South;" as the loaders save it gives two entries. Any exception is
     * swallowed and the previous entries stay.
     */
    private void addItemsToZoneList() 
	{
		try
 		{
 			String zone_list = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.zone_list_prefrence_key));
 			zone = zone_list.split(";");
 			zoneList.setEntries(zone);
 		}catch(Exception e){}
 	}
    /**
     * Same split as the zone list but with no try block, so an exception here propagates to the
     * calling callback.
     */
    private void addItemsToAreaList() 
   	{
   			String area_list = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.area_list_prefrence_key));
   			area = area_list.split(";");
   			areaList.setEntries(area);
   	}
    /**
     * Same pattern for territories; with no try block, exceptions reach the caller.
     */
    private void addItemsToTerritoryList() 
   	{
   			String territory_list = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.territory_list_prefrence_key));
   			territory = territory_list.split(";");
   			territoryList.setEntries(territory);
   	}
    /**
     * Same pattern for depots; exceptions are swallowed here.
     */
    private void addItemsToDepotList() 
   	{
   		try
   		{
   			String depot_list = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.depot_list_prefrence_key));
   			depot = depot_list.split(";");
   			depotList.setEntries(depot);
   		}catch(Exception e){}
   	}
    
    /**
     * In RIL mode the loaders save business names under the vehicle type key, so this reads that
     * key and fills the vehicle type row.
     */
    private void addItemsToBusinessList()
    {
    	try {
    		
    		String business_list = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.vehicle_type_prefrence_key));    		
			business = business_list.split(";");
			vehicleTypeList.setEntries(business);
			
		} catch (Exception e) {}
    }
	
	/**
	 * Two sources: in RIL mode, the vendor names the loaders saved under the vendor key;
	 * otherwise, the separate "vendors_list_3" string.
	 */
	private void addItemsToVendorList() 
	{
		if(isRILFilters.equalsIgnoreCase("Y"))
		{
			String vendor_list = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.vendor_name_prefrence_key));
			vendor = vendor_list.split(";");
			vendorList.setEntries(vendor);
		}
		else
		{
			 try 
			 {
				 String vendorsList = prefrence.getSavedPrefrenceValue(context,"All", "vendors_list_3");
			     String pieces[] = vendorsList.split(";");
			     vendorList.setEntries(pieces);
			     
			 }catch(Exception e) {}
		}		
	}
	
	/**
	 * Shows each row's current choice as its summary, using the resource default text when the
	 * default SharedPreferences holds no value for that key.
	 */
	private void setSelectedValue()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		String vendorPrefValue = prefs.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
	    vendorList.setSummary(vendorPrefValue);
	    
	    String prefValue = prefs.getString(resources.getString(R.string.route_name_prefrence_key), resources.getString(R.string.route_default_filter_name_prefrence_key));
	    routeList.setSummary(prefValue);
	    
	    String sortPrefValue = prefs.getString(resources.getString(R.string.sorting_filter_name_prefrence_key), resources.getString(R.string.sorting_default_filter_name_prefrence_key));
	    sortList.setSummary(sortPrefValue);
	    
	    String connStatusValue = prefs.getString(resources.getString(R.string.connection_status_filter_name_prefrence_key), resources.getString(R.string.connection_default_filter_name_prefrence_key));
	    connectionStatusList.setSummary(connStatusValue);
	}
	
	/**
	 * Fetches either today's routes ("TODAY") or vehicle types ("VEH TYPE"), saves them and
	 * refreshes the matching list's on-screen entries.
	 */
	private void getRouteDetails(String reqPara)
    {
    	// The task is built first but only executed if the network check at the end passes.
    	Task task = new Task(context,"Loading","Please wait..",false) {
			
			@Override
			public Object backgroundTask(Object... params) throws Exception 
			{
				Api api = new Api();
				final String mob_number = prefrence.getSavedPrefrenceValue(context,"", "Mobile_number");
				final String buAddress = prefrence.getSavedPrefrenceValue(context,"", "server_ip_address");
				String xml = api.getRouteRtoList(mob_number,reqPara,buAddress,context);
				
				RouteModel model=new RouteModel();
				try {
					// Xml.parse feeds the response to RouteModel as a SAX content handler. A parse
					// failure is only printed, and the partly filled model's response is still
					// returned, so the callback sees whatever flag and list were set before the
					// failure.
					Xml.parse(xml, model);
				} catch (Exception e) {e.printStackTrace();}
				return model.getResponseModel();
			}
			
			 protected void onPostExecute(Object result) 
			 {
				super.onPostExecute(result);
			
				// A null result shows a retry toast and leaves the entries as they were.
				if(result!=null)
				{
					RouteModel model = (RouteModel)result;
					// Only a flag of "TRUE", ignoring case, counts as success; otherwise the
					// server's status text is shown as the toast.
					if(model.flag.equalsIgnoreCase("TRUE"))
					{
						String routeList_items = model.routeList;
						// "NO DATA" anywhere in the returned string means there are no items.
						// Otherwise "All;" is prepended so All is always the first entry: "R1;R2"
						// is saved and shown as All, R1, R2.
						if(!routeList_items.contains("NO DATA"))
						{
							Resources resources = context.getResources();
							// reqPara is the value captured from the enclosing call. A value other
							// than these two saves nothing and sets nothing.
							if(reqPara.equalsIgnoreCase("TODAY"))
							{
								prefrence.setPrefrenceValue(context, "All;"+routeList_items, resources.getString(R.string.route_name_prefrence_key));
								routeList.setEntries(("All;"+routeList_items).split(";"));
							}
							else if(reqPara.equalsIgnoreCase("VEH TYPE"))
							{
								prefrence.setPrefrenceValue(context, "All;"+routeList_items, resources.getString(R.string.vehicle_type_prefrence_key));
								vehicleTypeList.setEntries(("All;"+routeList_items).split(";"));
							}
						}else
						{
							Toast.makeText(context, "Details not found", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(context, model.status, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Without a network connection the task never starts; only a toast is shown, and the rows
		// keep their previously saved entries.
		if(NetworkAvailability.getInstance().checkNetworkStatus(context))
		{
			task.execute();
		}
		else
		{
			Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_LONG).show();
		}
    }
	
	private void getMyZoneWardList() 
	{		
		// Loader for the wb_filter mode: one call returns the zone, ward, vendor and penalty data,
		// and the callback saves every list and then also starts BusinessAPI.
		Task task = new Task(getActivity(),"Loading..","Please wait",false) 
		{
			// Read on the UI thread when the task is created.
			private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
			final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(),"", "Mobile_number");
			final String client_id = prefrence.getSavedPrefrenceValue(getActivity(),"", "client_id");
			final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(),"", "server_ip_address");
			
			final String uname = "-";
			final String pwd = "-";
			
			// Read when the task is created, separately from the isRILFilters field that onCreate
			// set.
			String isRILFilters_3 = prefrence.getSavedPrefrenceValue(context,"N","is_filter_on");
			
			@Override
			public Object backgroundTask(Object... arg0) throws Exception 
			{				
				Api api = new Api();
								
				String response = api.getMyVendorZoneWardList(ipAddress, client_id, mob_number,uname,pwd,context);
				
				return response;
			}

			protected void onPostExecute(Object result) {
								
				super.onPostExecute(result);
				
				// The lists are replaced before parsing starts, so a failed parse leaves them
				// empty or partly filled.
				zone_list = new ArrayList<SMCZoneModel>();
				area_list = new ArrayList<>();
				territory_list = new ArrayList<>();			
				depot_list = new ArrayList<>();	
				business_list = new ArrayList<>();
				vendor_list = new ArrayList<>();
				
				try {
					
					JSONObject jsonObject = new JSONObject((String) result);
					
					// These values are discarded, but getString throws JSONException when a key is
					// missing, so the parse fails unless Status, MSG and every ACCESS field is
					// present; getJSONObject(0) likewise fails on an empty ACCESS array.
					jsonObject.getString("Status");
					jsonObject.getString("MSG");
										
					JSONArray access = jsonObject.getJSONArray("ACCESS");
					JSONObject jsonObj_1 = access.getJSONObject(0);
					jsonObj_1.getString("AREA_ID");						
					jsonObj_1.getString("DEPOT_ID");
					jsonObj_1.getString("TERITORY_ID");
					jsonObj_1.getString("USER_ROLE_ID");
					jsonObj_1.getString("ZONE_ID");
					
					// All six arrays must exist even when the flag is off and DATA6 and DATA7 go
					// unread. They map as ZONE to zones, WARD to areas, VENDOR to territories,
					// PENALTY to depots, DATA6 to businesses and DATA7 to vendors.
					JSONArray data_1 = jsonObject.getJSONArray("ZONE");
			    	JSONArray data_2 = jsonObject.getJSONArray("WARD");
					JSONArray data_3 = jsonObject.getJSONArray("VENDOR");
					JSONArray data_4 = jsonObject.getJSONArray("PENALTY");
					JSONArray data_5 = jsonObject.getJSONArray("DATA6");
					
					JSONArray data_6 = jsonObject.getJSONArray("DATA7"); 
					
					JSONObject json2 = null;
					String zone_Name = "";
					for(int j=0; j < data_1.length(); j++)
					{
						model = new SMCZoneModel();
						json2 = data_1.getJSONObject(j);			    	
				    	 				    	 
				    	String zoneId = json2.getString("ZID");
						String zoneName = json2.getString("ZNAME");		
									    
					    model.setZone_id(zoneId);
					    model.setZone_name(zoneName);
					    
						zone_list.add(model);
						
						// Each name is followed by ";", so zones North and South give
						// "North;South;", the shape the addItemsTo* helpers split.
						zone_Name = zone_Name + model.zone_name+";";
					}
					Resources resources2 = context.getResources();					
					// Each list is saved as soon as its loop ends, so an exception in a later loop
					// leaves the earlier keys updated and the later ones unchanged.
					prefrence.setPrefrenceValue(context, zone_Name, resources2.getString(R.string.zone_list_prefrence_key));
					
					JSONObject json3 = null;
					String area_Name = "";
					for(int k=0; k < data_2.length(); k++)
					{
						area_model = new SMCAreaModel();
						json3 = data_2.getJSONObject(k);
						String areaId = json3.getString("AID");
						String areaName = json3.getString("ANAME");
						String zoneId2 = json3.getString("ZID");
						
						area_model.setAID(areaId);
						area_model.setANAME(areaName);
						area_model.setZID(zoneId2);
						
						area_list.add(area_model);
						area_Name = area_Name + area_model.getANAME()+";";					
					}
					Resources resources_2 = context.getResources();					
					prefrence.setPrefrenceValue(context, area_Name, resources_2.getString(R.string.area_list_prefrence_key));
					
					JSONObject json4 = null;
					String territory_Name = "";
					for(int l=0; l < data_3.length(); l++)
					{
						territory_model = new SMCTerritoryModel();
						json4 = data_3.getJSONObject(l);
						String territoryId = json4.getString("TID");
						String territoryName = json4.getString("TNAME");
						String zoneId3 = json4.getString("ZID");
						String areaId3 = json4.getString("AID");								
						
						territory_model.setZone_id(zoneId3);
						territory_model.setArea_id(areaId3);
						territory_model.setTerritory_id(territoryId);
						territory_model.setTerritory_name(territoryName);
						
						territory_list.add(territory_model);
						territory_Name = territory_Name + territory_model.getTerritory_name()+";";				
					}
					Resources resources_3 = context.getResources();					
					prefrence.setPrefrenceValue(context, territory_Name, resources_3.getString(R.string.territory_list_prefrence_key));
					
					JSONObject json5 = null;
					String depot_Name = "";
					for(int m=0; m < data_4.length(); m++)
					{
						depot_model = new SMCDepotModel();
						json5 = data_4.getJSONObject(m);
						String zoneId4 = json5.getString("ZID");
						String depotId = json5.getString("DID");
						String depotName = json5.getString("DNAME");
						String areaId4 = json5.getString("AID");
						String territoryId2 = json5.getString("TID");
						
						depot_model.setZone_id(zoneId4);
						depot_model.setArea_id(areaId4);
						depot_model.setTerritory_id(territoryId2);
						depot_model.setDepot_id(depotId);
						depot_model.setDepot_name(depotName);
						
						depot_list.add(depot_model);
						depot_Name = depot_Name + depot_model.getDepot_name()+";";			
					}
					Resources resources_4 = context.getResources();					
					prefrence.setPrefrenceValue(context, depot_Name, resources_4.getString(R.string.depot_list_prefrence_key));	
					
					// Business and vendor names are read and saved only when the flag captured at
					// task creation is "Y".
					if(isRILFilters_3.equalsIgnoreCase("Y"))
					{
						JSONObject json6 = null;
						String business_Name = ""; 							
						for(int n=0; n < data_5.length(); n++)
						{
							business_model = new BusinessModel();
							json6 = data_5.getJSONObject(n);
							
							String zoneId5 = json6.getString("ZID");
							String businessId5 = json6.getString("BID");
							String businessName5 = json6.getString("BNAME");
							String areaId5 = json6.getString("AID");
							String territoryId5 = json6.getString("TID");
							String depotId5 = json6.getString("DID");						
							
							business_model.setZone_id(zoneId5);
							business_model.setArea_id(areaId5);
							business_model.setTerritory_id(territoryId5);
							business_model.setDepot_id(depotId5);
							business_model.setBusiness_id(businessId5);
							business_model.setBusiness_name(businessName5);							
							
							business_list.add(business_model);
							business_Name = business_Name + business_model.getBusiness_name()+";";	
						}							
						Resources resources_5 = context.getResources();					
						prefrence.setPrefrenceValue(context, business_Name, resources_5.getString(R.string.vehicle_type_prefrence_key));	
						
						
						JSONObject json7 = null;
						String vendor_Name = ""; 							
						for(int p=0; p < data_6.length(); p++)
						{
							vendor_model = new VendorModel();
							json7 = data_6.getJSONObject(p);
							
							String zoneId6 = json7.getString("ZID");
							String vendorId6 = json7.getString("VID");
							String vendorName6 = json7.getString("VNAME");
							String areaId6 = json7.getString("AID");
							String territoryId6 = json7.getString("TID");
							String depotId6 = json7.getString("DID");						
							
							vendor_model.setZone_id(zoneId6);
							vendor_model.setArea_id(areaId6);
							vendor_model.setTerritory_id(territoryId6);
							vendor_model.setDepot_id(depotId6);
							vendor_model.setVendor_id(vendorId6);
							vendor_model.setVendor_name(vendorName6);							
							
							vendor_list.add(vendor_model);
							vendor_Name = vendor_Name + vendor_model.getVendor_name()+";";	
						}							
						Resources resources_6 = context.getResources();					
						prefrence.setPrefrenceValue(context, vendor_Name, resources_6.getString(R.string.vendor_name_prefrence_key));	
					}					
					// BusinessAPI starts a second network task that later rewrites these same keys
					// from the current selections. The entries set right below come from the
					// strings just saved and are replaced when that task finishes.
					BusinessAPI();
					addItemsToZoneList();
					addItemsToAreaList();
					addItemsToTerritoryList();
					addItemsToDepotList();
					
					// Only in RIL mode do the business and vendor rows get the names saved above.
					if(isRILFilters_3.equalsIgnoreCase("Y"))
					{
						addItemsToBusinessList();
						addItemsToVendorList();
					}
				}catch(Exception e){e.printStackTrace();}				
			};
		};  
		
		// Without a network connection only a toast is shown and no list is touched.
		if(NetworkAvailability.getInstance().checkNetworkStatus(context))
		{
			//Execute ASync task
			task.execute();
		}
		else
		{
			Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_LONG).show();
		}
	
	}
	
	/**
	 * Loader used in RIL mode and by the change listener. It sends the current zone, area,
	 * territory and depot choices to the dashboard call, then replaces the dependent lists with
	 * what comes back.
	 */
	private void BusinessAPI()
	{
		// Cleared on the calling thread at once, before the network check, so the lists stay empty
		// whenever no task starts or its result is rejected.
		zone_list = new ArrayList<SMCZoneModel>();
		area_list = new ArrayList<>();
		territory_list = new ArrayList<>();			
		depot_list = new ArrayList<>();	
		business_list = new ArrayList<>();
		vendor_list = new ArrayList<>();
		
	    Task task =  new Task(getActivity(),"","Please wait",false) 
		{			
            @Override
			public Object backgroundTask(Object... arg0) throws Exception 
            {
				Api api = new Api();
				final String client_id = prefrence.getSavedPrefrenceValue(getActivity(),"", "client_id");
				final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(),"", "server_ip_address");
				final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(),"", "Mobile_number");	
		    	
		    	// The selections are read when the task runs, so a call from the change listener
		    	// already sees the newly chosen value; a row never chosen sends its resource
		    	// default text.
		    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		     	
		    	// The vendor value read here, and the vehicle type value read below, are
		    	// discarded; only the four location choices reach the server.
		    	prefs.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
		    	String zonePrefValue = prefs.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
				String areaPrefValue = prefs.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
		     	String territoryPrefValue = prefs.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
		     	String depotPrefValue = prefs.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
		     	prefs.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));
		     	
		     	final String parameter = "-";
		    	
				// The request type "BUSINESS VENDOR DATA" and the four selections go to the
				// dashboard call, and its raw response becomes the callback's result.
				String response = api.dashboard(client_id, mob_number,"-", "BUSINESS VENDOR DATA",zonePrefValue, areaPrefValue, territoryPrefValue, depotPrefValue, parameter, context, ipAddress);
				return response;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				// A null result ends the callback with no toast, unlike getRouteDetails.
				if(result!=null)
				{
					try {
						JSONObject jsonObject = new JSONObject((String) result);
						String status = jsonObject.getString("Status");
						jsonObject.getString("MSG");
						// Only a Status of "true", ignoring case, updates anything. DATA1 to DATA6
						// map to zones, areas, territories, depots, businesses and vendors, so
						// business and vendor sit one position earlier than in getMyZoneWardList's
						// response.
						if(status.equalsIgnoreCase("true"))
						{
							JSONArray data_1 = jsonObject.getJSONArray("DATA1"); 
					    	JSONArray data_2 = jsonObject.getJSONArray("DATA2"); 
							JSONArray data_3 = jsonObject.getJSONArray("DATA3"); 
							JSONArray data_4 = jsonObject.getJSONArray("DATA4"); 
							JSONArray data_5 = jsonObject.getJSONArray("DATA5");
							
							JSONArray data_6 = jsonObject.getJSONArray("DATA6"); 	
							
							JSONObject json2 = null;
							String zone_Name="";
							for(int j=0; j < data_1.length(); j++)
							{
								model = new SMCZoneModel();
								json2 = data_1.getJSONObject(j);
								// Only the name is read from each item; the ids that
								// getMyZoneWardList stores are not kept here.
								String zoneName = new String(json2.getString("ZNAME"));
								model.setZone_name(zoneName);
								
								if(model != null)
								{
									zone_list.add(model);
									zone_Name = zone_Name + model.zone_name+";";
								}								
							}
							Resources resources2 = context.getResources();					
							// Saved right after each loop, so an exception in a later loop leaves
							// the earlier keys already updated.
							prefrence.setPrefrenceValue(context, zone_Name, resources2.getString(R.string.zone_list_prefrence_key));
							
							JSONObject json3 = null;
							String area_Name = "";
							for(int k=0; k < data_2.length(); k++)
							{
								area_model = new SMCAreaModel();
								json3 = data_2.getJSONObject(k);
								String areaName = new String(json3.getString("ANAME"));
								area_model.setANAME(areaName);
								
								if(area_model != null)
								{
									area_list.add(area_model);
									area_Name = area_Name + area_model.getANAME()+";";
								}
							}
							Resources resources_2 = context.getResources();					
							prefrence.setPrefrenceValue(context, area_Name, resources_2.getString(R.string.area_list_prefrence_key));
							
							JSONObject json4 = null;
							String territory_Name = "";
							for(int l=0; l < data_3.length(); l++)
							{
								territory_model = new SMCTerritoryModel();
								json4 = data_3.getJSONObject(l);
								String territoryName = new String(json4.getString("TNAME"));
								territory_model.setTerritory_name(territoryName);
								
								if(territory_model != null)
								{
									territory_list.add(territory_model);
									territory_Name = territory_Name + territory_model.getTerritory_name()+";";
								}
								
							}
							Resources resources_3 = context.getResources();					
							prefrence.setPrefrenceValue(context, territory_Name, resources_3.getString(R.string.territory_list_prefrence_key));
							
							JSONObject json5 = null;
							String depot_Name = "";
							for(int m=0; m < data_4.length(); m++)
							{
								depot_model = new SMCDepotModel();
								json5 = data_4.getJSONObject(m);
								String depotName = new String(json5.getString("DNAME"));
								depot_model.setDepot_name(depotName);
								
								if(depot_model != null)
								{
									depot_list.add(depot_model);
									depot_Name = depot_Name + depot_model.getDepot_name()+";";	
								}
							}
							Resources resources_4 = context.getResources();					
							prefrence.setPrefrenceValue(context, depot_Name, resources_4.getString(R.string.depot_list_prefrence_key));
							
							// Business and vendor names are saved only inside this branch. The
							// zone, area, territory and depot entries are refreshed after it
							// whether the flag is on or off.
							if(isRILFilters.equalsIgnoreCase("Y"))
							{
								JSONObject json6 = null;
								String business_Name = ""; 							
								for(int n=0; n < data_5.length(); n++)
								{
									business_model = new BusinessModel();
									json6 = data_5.getJSONObject(n);
									String businessName = new String(json6.getString("BNAME"));
									business_model.setBusiness_name(businessName);
									
									if(business_model != null)
									{
										business_list.add(business_model);
										business_Name = business_Name + business_model.getBusiness_name()+";";	
									}								
								}
								
								Resources resources_5 = context.getResources();					
								prefrence.setPrefrenceValue(context, business_Name, resources_5.getString(R.string.vehicle_type_prefrence_key));	
								
								
								JSONObject json7 = null;
								String vendor_Name = ""; 							
								for(int p=0; p < data_6.length(); p++)
								{
									vendor_model = new VendorModel();
									json7 = data_6.getJSONObject(p);
									String vendorName = new String(json7.getString("VNAME"));
									vendor_model.setVendor_name(vendorName);
									
									if(vendor_model != null)
									{
										vendor_list.add(vendor_model);
										vendor_Name = vendor_Name + vendor_model.getVendor_name()+";";	
									}								
								}
								
								Resources resources_6 = context.getResources();					
								prefrence.setPrefrenceValue(context, vendor_Name, resources_6.getString(R.string.vendor_name_prefrence_key));	
								
							}
							// The four location rows are refreshed from the strings just saved,
							// whatever the flag.
							addItemsToZoneList();
							addItemsToAreaList();
							addItemsToTerritoryList();
							addItemsToDepotList();
								
							if(isRILFilters.equalsIgnoreCase("Y"))
							{
								addItemsToBusinessList();
								addItemsToVendorList();
							}
						}					
					} catch (JSONException e) {
						// Only JSONException is caught here; another exception type thrown in this
						// callback is not handled by this block.
						e.printStackTrace();
					}				
				}
			};
		};  
		
		if(NetworkAvailability.getInstance().checkNetworkStatus(getActivity()))
		{
			//Execute ASync task
			try {
				// A failure while starting the task is printed; the lists stay empty from the
				// resets at the top.
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		else
		{
			// Without a network connection only a toast is shown; the saved strings and entries
			// stay as they were.
			Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}
}
