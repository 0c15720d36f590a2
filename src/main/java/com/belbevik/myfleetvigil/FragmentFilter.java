/*
 * Builds a settings screen of filter lists (zone, area, territory, depot, business or vehicle
 * type, vendor, route and connection status) from a preference XML, and removes the lists that
 * stored feature flags turn off. When the is_filter_on or wb_filter flag is "Y", getMyZoneWardList
 * fetches the hierarchy as JSON, keeps its rows in the model lists and saves each level as a
 * semicolon-joined string. webserviceCallDataLoad then narrows each lower list to the ids resolved
 * from the names currently selected. Route and vehicle-type names come from getRouteDetails as
 * XML. A change listener, registered between onResume and onPause, reacts only to the hierarchy
 * key last clicked (name1): it resets the lower selections to "ALL", rebuilds the lists and swaps
 * in a fresh FragmentFilter.
 */
package com.belbevik.myfleetvigil;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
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
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the four hierarchy lists, so onPreferenceClick can
 * record which list the user opened before a new value is chosen in it and written.
 */
public class FragmentFilter extends PreferenceFragment implements
		OnPreferenceClickListener {
	/**
	 * Static, so every instance shares one value; each onCreate overwrites it with its own
	 * activity, and the tasks, the listener and the list builders read it later for resources,
	 * toasts and stored values.
	 */
	private static Context context;
	private Resources resources;
	private SharedPrefrenceManager prefrence = SharedPrefrenceManager
			.getInstance();
	/**
	 * Looked up by key in onCreate. Removing a list from the screen does not clear its field, so
	 * later code can still set entries on a list that is not shown.
	 */
	private ListPreference vendorList, routeList, sortList, connectionStatusList,orderByList;
	/**
	 * Alternate connection-status list; onCreate keeps only one of the two status lists on screen,
	 * chosen by the is_not_working flag.
	 */
	private ListPreference NewconnectionStatusList;
	private ListPreference vehicleTypeList, zoneList, areaList,
			territoryList, depotList;
	/**
	 * Key of the hierarchy list last clicked, set by onPreferenceClick. It starts as "-", which
	 * matches none of the keys, so the change listener ignores every write until the first click,
	 * and afterwards it keeps reacting to that key until another hierarchy list is clicked.
	 */
	String name1="-";
	/**
	 * Entry arrays last applied by webserviceCallDataLoad and addItemsToVendorList; business and
	 * vendor are reassigned there only when is_filter_on is "Y".
	 */
	String[] zone=null,area=null,territory=null,depot=null,
			business=null,vendor=null;
	/**
	 * Hierarchy rows from the last parsed getMyZoneWardList response. They stay null until then,
	 * and a method that walks them earlier throws; most of those methods end in their catch, but
	 * addValueOnDepotClick has none, so there the exception reaches the caller.
	 */
	List<SMCZoneModel> zone_list;
	List<SMCAreaModel> area_list;
	List<SMCTerritoryModel> territory_list;
	List<SMCDepotModel> depot_list;
	List<BusinessModel> business_list;
	List<VendorModel> vendor_list;
	/**
	 * Scratch models for the parsing loops in getMyZoneWardList; each loop pass assigns a new
	 * instance before filling it, so the list entries are distinct objects.
	 */
	SMCZoneModel model = null;
	SMCAreaModel area_model = null;
	SMCTerritoryModel territory_model = null;
	SMCDepotModel depot_model = null;
	BusinessModel business_model = null;
	VendorModel vendor_model = null;

	/**
	 * Ids resolved from the selected names. "0" means unresolved, and the narrowing code treats
	 * "0" as no filter at that level. An id is reassigned only when a row's name equals the
	 * selected name, so a name with no match, such as "ALL", leaves the previous id in place.
	 */
	String ZONE_ID = "0";
	String AREA_ID = "0";
	String TERRITORY_ID = "0";
	String DEPOT_ID = "0";
	String VENDOR_ID = "0";

	/**
	 * Builders for semicolon-joined entry strings: a method seeds one with "ALL" or a first name,
	 * appends ";name" for each matching row, splits it into entries, then clears it to null or "".
	 */
	String AREA_NAME = "";
	String TERRITORY_NAME = "";
	String DEPOT_NAME = "";
	String BUSINESS_NAME = "";
	String VENDOR_NAME = "";
	SharedPreferences prefs ;
	private OnSharedPreferenceChangeListener prefListener;
	/**
	 * Value of the is_filter_on flag read in onCreate; "Y" turns the vehicle-type list into a
	 * business list and lets webserviceCallDataLoad apply business and vendor entries.
	 */
	String isRILFilters;
	ArrayList<String> ZONENAME_ARRAY = new ArrayList<String>();
	ArrayList<String> AREANAME_ARRAY = new ArrayList<String>();
	ArrayList<String> DEPOTNAME_ARRAY = new ArrayList<String>();
	ArrayList<String> TERRTORYNAME_ARRAY= new ArrayList<String>();


	/**
	 * Set in webserviceCallDataLoad by plain assignment, so each one refers to the same list
	 * object as its counterpart above, not a copy.
	 */
	List<SMCZoneModel> zone_list_temp;
	List<SMCAreaModel> area_list_temp;
	List<SMCTerritoryModel> territory_list_temp;
	List<SMCDepotModel> depot_list_temp;
	List<BusinessModel> business_list_temp;
	List<VendorModel> vendor_list_temp;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference XML must be loaded first; findPreference returns null for keys it does
		// not define, and the setOnPreferenceClickListener calls below would then throw.
		addPreferencesFromResource(R.xml.prefrence_filter);
		context = getActivity();
		resources = context.getResources();

		vendorList = (ListPreference) findPreference(resources
				.getString(R.string.vendor_name_prefrence_key));

		routeList = (ListPreference) findPreference(resources
				.getString(R.string.route_name_prefrence_key));

		sortList = (ListPreference) findPreference(resources
				.getString(R.string.sorting_filter_name_prefrence_key));

		connectionStatusList = (ListPreference) findPreference(resources
				.getString(R.string.connection_status_filter_name_prefrence_key));

		orderByList = (ListPreference) findPreference(resources
				.getString(R.string.order_by_filter_name_prefrence_key));

		vehicleTypeList = (ListPreference) findPreference(resources
				.getString(R.string.vehicle_type_prefrence_key));

		zoneList = (ListPreference) findPreference(resources
				.getString(R.string.zone_list_prefrence_key));
		// Only the four hierarchy lists get this listener, so name1 can only ever hold one of
		// their four keys.
		zoneList.setOnPreferenceClickListener(this);

		areaList = (ListPreference) findPreference(resources
				.getString(R.string.area_list_prefrence_key));
		areaList.setOnPreferenceClickListener(this);

		territoryList = (ListPreference) findPreference(resources
				.getString(R.string.territory_list_prefrence_key));
		territoryList.setOnPreferenceClickListener(this);

		depotList = (ListPreference) findPreference(resources
				.getString(R.string.depot_list_prefrence_key));
		depotList.setOnPreferenceClickListener(this);
		NewconnectionStatusList = (ListPreference) findPreference(resources.getString(R.string.connection_status_filter_name_prefrence_key_new));

		// The flags are read through SharedPrefrenceManager with "N" as the default, so a flag
		// that was never stored behaves like "N" and the related lists are removed further down.
		String trip_assignment = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "trip_assignment");
		String isVehicleTypeFilterEnabled = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_vehicle_type_filter_enable");
		isRILFilters=SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"N","is_filter_on");
		String isSMCFilters=SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context,"N","wb_filter");
		Log.e("FILETRR", "onCreate: "+isRILFilters);
		Log.e("FILETRR", "onCreate 1: "+isSMCFilters);
		// Under is_filter_on this list later carries business names from the hierarchy response,
		// so only its title changes; the key and the code that fills it stay the same.
		if(isRILFilters.equalsIgnoreCase("Y"))
		{
			vehicleTypeList.setTitle("Business");
		}
		// Only the titles change; the keys stay the same, so the rest of the class handles these
		// lists the same way under either flag.
		if(isSMCFilters.equalsIgnoreCase("Y"))
		{
			zoneList.setTitle("Zone");
			areaList.setTitle("Region");
			territoryList.setTitle("Division");
			depotList.setTitle("CCC/SubStn");
		}
		String not_working = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_not_working");
		PreferenceScreen prefScreen = getPreferenceScreen();
		// One of the two connection-status lists is removed: the original list when is_not_working
		// is "Y", otherwise the new one.
		if(not_working.equalsIgnoreCase("Y")){
			ListPreference myListPreference = (ListPreference)findPreference(resources.getString(R.string.connection_status_filter_name_prefrence_key));
			prefScreen.removePreference(myListPreference);
		}
		else{
			ListPreference myListPreference = (ListPreference)findPreference(resources.getString(R.string.connection_status_filter_name_prefrence_key_new));
			prefScreen.removePreference(myListPreference);
		}
		final String client_id = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getActivity(), "N", "client_id");
		// Both flags take the same path. getMyZoneWardList works asynchronously, and its
		// completion fills the hierarchy lists through webserviceCallDataLoad(false).
		if(isRILFilters.equalsIgnoreCase("Y"))
		{
			getMyZoneWardList();
		}

		else if(isSMCFilters.equalsIgnoreCase("Y"))
		{
			getMyZoneWardList();
		}
		else
		{
			// With neither flag set, all four hierarchy lists leave the screen, so the user can
			// never click one and name1 stays "-".
			PreferenceScreen prefScreen1 = getPreferenceScreen();
			ListPreference zoneprefences = (ListPreference)findPreference(resources.getString(R.string.zone_list_prefrence_key));
			prefScreen1.removePreference(zoneprefences);
			ListPreference areaprefences = (ListPreference)findPreference(resources.getString(R.string.area_list_prefrence_key));
			prefScreen1.removePreference(areaprefences);
			ListPreference territoryprefences = (ListPreference)findPreference(resources.getString(R.string.territory_list_prefrence_key));
			prefScreen1.removePreference(territoryprefences);
			ListPreference depotprefences = (ListPreference)findPreference(resources.getString(R.string.depot_list_prefrence_key));
			prefScreen1.removePreference(depotprefences);

		}

		if (trip_assignment.equalsIgnoreCase("Y")) {

			// The fetch is asynchronous, so the entries set just below come from the value stored
			// by an earlier fetch, or from "All" if nothing is stored. When the new response
			// arrives, getRouteDetails stores it and replaces these entries.
			getRouteDetails("TODAY");

			// The stored form is "All;R1;R2", which split on ";" gives the entries All, R1 and R2.
			String route[] = prefrence
					.getSavedPrefrenceValue(
							context,
							"All",
							getResources().getString(
									R.string.route_name_prefrence_key)).split(
					";");
			routeList.setEntries(route);

		} else {
			// Without trip assignment, both the trip-status list and the route list are removed
			// from the screen.
			PreferenceScreen prefScreen1 = getPreferenceScreen();
			ListPreference prefences = (ListPreference) findPreference(resources
					.getString(R.string.trip_status_filter_name_prefrence_key));
			prefScreen1.removePreference(prefences);
			ListPreference prefences1 = (ListPreference) findPreference(resources
					.getString(R.string.route_name_prefrence_key));
			prefScreen1.removePreference(prefences1);
		}

		if (isVehicleTypeFilterEnabled.equalsIgnoreCase("Y")) {
			// Under is_filter_on this list is filled with business names by
			// webserviceCallDataLoad, so no vehicle-type call is made here.
			if (isRILFilters.equalsIgnoreCase("Y")) {

			} else {
				// Same pattern as the routes: cached names are shown now, and fresh ones replace
				// them when getRouteDetails completes.
				getRouteDetails("VEH TYPE");

				String vehicleTypes[] = prefrence
						.getSavedPrefrenceValue(
								context,
								"All",
								getResources().getString(
										R.string.vehicle_type_prefrence_key))
						.split(";");
				vehicleTypeList.setEntries(vehicleTypes);

			}

		} else {
			PreferenceScreen prefScreen1 = getPreferenceScreen();
			ListPreference prefences = (ListPreference) findPreference(resources
					.getString(R.string.vehicle_type_prefrence_key));
			prefScreen1.removePreference(prefences);
		}
		// Vendors are filled here only without is_filter_on; with the flag on,
		// webserviceCallDataLoad fills them after the hierarchy loads.
		if(isRILFilters.equalsIgnoreCase("Y")) {
		} else {

			addItemsToVendorList();
		}

		// The default SharedPreferences is the store the lists persist their values to by default,
		// so it is where the selected zone, area, territory and depot names are read back.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Kept in a field so it has a strong reference; SharedPreferences holds registered
		// listeners only weakly, so a listener with no other reference could be collected and stop
		// firing.
		prefListener = new OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// A block runs only when the changed key and name1 are both that list's key. The
				// writes to lower keys made by this handler's own commit, and by
				// webserviceCallDataLoad, therefore pass through without starting another cascade.
				if(key.equalsIgnoreCase(resources.getString(R.string.zone_list_prefrence_key))) {
					if (key.equalsIgnoreCase(name1)) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

						Editor editor = preferences.edit();
						// A zone change resets area, territory, depot, vehicle type and vendor to
						// "ALL"; each later block resets only the levels below its own.
						editor.putString(resources.getString(R.string.area_list_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.territory_list_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.depot_list_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vehicle_type_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vendor_name_prefrence_key), "ALL");
						// commit writes at once and notifies this listener once for each changed
						// key; the name1 check above makes those notifications do nothing.
						editor.commit();
						// Only the zone case passes true, which also sets the lower lists' values
						// to index 0 and then to "ALL"; the other levels only rebuild entries.
						webserviceCallDataLoad(true);

						// The replacement instance runs onCreate again; under the same flags it
						// refetches the hierarchy and rebuilds every list from the selections just
						// committed.
						FragmentManager frgMgr = getFragmentManager();
						FragmentTransaction transaction = frgMgr.beginTransaction();
						FragmentFilter fragment = new FragmentFilter();
						transaction.replace(R.id.frame_container, fragment);
						transaction.commit();
					}
				}

				if(key.equalsIgnoreCase(resources.getString(R.string.area_list_prefrence_key))) {
					if (key.equalsIgnoreCase(name1)) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						Editor editor = preferences.edit();
						// An area change leaves the zone as chosen and resets territory, depot,
						// vehicle type and vendor.
						editor.putString(resources.getString(R.string.territory_list_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.depot_list_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vehicle_type_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vendor_name_prefrence_key), "ALL");
						editor.commit();
						// With false, webserviceCallDataLoad only rebuilds the entries; the values
						// it reads are the ones committed just above.
						webserviceCallDataLoad(false);
						FragmentManager frgMgr = getFragmentManager();
						FragmentTransaction transaction = frgMgr.beginTransaction();
						FragmentFilter fragment = new FragmentFilter();
						transaction.replace(R.id.frame_container, fragment);
						transaction.commit();
					}


				}

				if(key.equalsIgnoreCase(resources.getString(R.string.territory_list_prefrence_key))) {
					if (key.equalsIgnoreCase(name1)) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						Editor editor = preferences.edit();
						// A territory change resets depot, vehicle type and vendor only.
						editor.putString(resources.getString(R.string.depot_list_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vehicle_type_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vendor_name_prefrence_key), "ALL");
						editor.commit();
						webserviceCallDataLoad(false);
						FragmentManager frgMgr = getFragmentManager();
						FragmentTransaction transaction = frgMgr.beginTransaction();
						FragmentFilter fragment = new FragmentFilter();
						transaction.replace(R.id.frame_container, fragment);
						transaction.commit();
					}
				}

				if(key.equalsIgnoreCase(resources.getString(R.string.depot_list_prefrence_key))) {
					if (key.equalsIgnoreCase(name1)) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						Editor editor = preferences.edit();
						// A depot change resets only vehicle type and vendor, the two lists
						// narrowed by depot id.
						editor.putString(resources.getString(R.string.vehicle_type_prefrence_key), "ALL");
						editor.putString(resources.getString(R.string.vendor_name_prefrence_key), "ALL");
						editor.commit();
						webserviceCallDataLoad(false);
						FragmentManager frgMgr = getFragmentManager();
						FragmentTransaction transaction = frgMgr.beginTransaction();
						FragmentFilter fragment = new FragmentFilter();
						transaction.replace(R.id.frame_container, fragment);
						transaction.commit();
					}
				}

			}
		};


	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so values written while the fragment is paused do not run
		// the cascade.
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
	}

	@Override
	public void onPause() {
		prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
		super.onPause();
	}

	/**
	 * Fills the vendor entries. With is_filter_on "Y" and the stored filter_flag "1", it resolves
	 * the selected depot to its ids and keeps the vendors under those ids. With the flag on and
	 * any other filter_flag, it uses the vendor names stored under the vendor key; otherwise it
	 * uses the names stored under "vendors_list_3". Any exception, such as lists not yet loaded,
	 * is printed, and the entries stay as they were.
	 */
	private void addItemsToVendorList() {
		try {
			if(isRILFilters.equalsIgnoreCase("Y"))
			{


				String isDepotModeSelected = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "0", "filter_flag");
				if (isDepotModeSelected.equalsIgnoreCase("1")) {
					// With no stored depot, the default comes from the depot default string
					// resource.
					String selectedDepot = prefs.getString(resources.getString(R.string.depot_list_prefrence_key),resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
					// Every branch needs the row's name to equal the selected depot and does the
					// same copy of all four ids; the branches differ only in which current ids
					// must also match. The final branch needs the name alone, so the last
					// name-matching row in list order decides. Example: two rows named D1 with
					// depot ids 5 and 9 leave DEPOT_ID at "9".
					for(int i = 0; i < depot_list.size(); i++) {
						SMCDepotModel depot_model = depot_list.get(i);
						if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) &&
								depot_model.getArea_id().equalsIgnoreCase(AREA_ID) && depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)  ) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) &&
								depot_model.getArea_id().equalsIgnoreCase(AREA_ID) ) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getArea_id().equalsIgnoreCase(AREA_ID) &&
								depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) ) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) &&
								depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();


						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)  &&  depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
						else if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot) ) {
							DEPOT_ID = depot_model.getDepot_id();
							ZONE_ID = depot_model.getZone_id();
							AREA_ID = depot_model.getArea_id();
							TERRITORY_ID = depot_model.getTerritory_id();

						}
					}
					// A chosen depot seeds the string with "ALL", so the list starts with an "ALL"
					// entry. Under "ALL", the loop itself starts the string with the first vendor
					// name.
					if(!selectedDepot.equalsIgnoreCase("ALL"))
						VENDOR_NAME = "ALL";
					for(int i = 0; i < vendor_list.size(); i++) {
						VendorModel vendor_model = vendor_list.get(i);
						if (selectedDepot.equalsIgnoreCase("ALL")) {
							if (i == 0) {
								VENDOR_NAME = vendor_model.getVendor_name();
							} else {
								VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
							}
						} else {
							// A vendor joins only when all four of its ids equal the ids just
							// resolved. Example: depot 7 in territory 3, area 2 and zone 1 keeps
							// only vendors whose ids are 7, 3, 2 and 1.
							if (vendor_model.getDepot_id().equalsIgnoreCase(DEPOT_ID) && vendor_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) && vendor_model.getArea_id().equalsIgnoreCase(AREA_ID) && vendor_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
								VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
							}
						}
					}
					String vendorArray[] = VENDOR_NAME.split(";");
					// A LinkedHashSet drops repeated names and keeps first-seen order, e.g. ALL,
					// V1, V1, V2 becomes ALL, V1, V2.
					vendorArray = new LinkedHashSet<String>(Arrays.asList(vendorArray)).toArray(new String[0]);
					// These entries are replaced two lines down; what remains is the entry values
					// {"0","1"} next to the vendor names.
					vendorList.setEntries(new String[]{"Others Modes", "Others Modes"});
					vendorList.setEntryValues(new String[]{"0", "1"});
					vendorList.setEntries(vendorArray);
					VENDOR_NAME  = null;

				} else {
					// The stored semicolon string defaults to "All" when nothing is stored, giving
					// a single "All" entry.
					vendor = prefrence.getSavedPrefrenceValue(context,"All",resources.getString(R.string.vendor_name_prefrence_key)).split(";");
					vendorList.setEntries(vendor);
				}


			}

			else
			{

				// Read through SharedPrefrenceManager with "All" as the default; nothing in this
				// class writes this key.
				String vendor[] = prefrence.getSavedPrefrenceValue(context,"All","vendors_list_3").split(";");
				vendorList.setEntries(vendor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches a list of names for reqPara, "TODAY" for routes or "VEH TYPE" for vehicle types, and
	 * on success saves it with a leading "All" and sets it as the matching list's entries. Any
	 * other reqPara makes the same call but updates no list. The call starts only when
	 * NetworkAvailability reports a connection; otherwise only a toast is shown.
	 */
	private void getRouteDetails(final String reqPara) {

		Task task = new Task(context, "Loading", "Please wait..", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				// The mobile number and server address default to "" when not stored, and are
				// passed to the API call as they are.
				String mobilenumber = prefrence.getSavedPrefrenceValue(context,
						"", "Mobile_number");
				String ipAddress = prefrence.getSavedPrefrenceValue(context,
						"", "server_ip_address");

				// Xml.parse feeds the XML reply to RouteModel as a SAX handler. A parse failure is
				// only printed, and whatever getResponseModel returns still goes on to
				// onPostExecute.
				String str = api.getRouteRtoList(mobilenumber, reqPara,
						ipAddress, context);
				RouteModel model = new RouteModel();
				try {
					Xml.parse(str, model);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return model.getResponseModel();
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null result shows the retry toast. A non-null one must have flag "TRUE" in any
				// case and a route string without "NO DATA" before anything is stored.
				if (result != null) {
					RouteModel model = (RouteModel) result;
					if (model.flag.equalsIgnoreCase("TRUE")) {
						String routeListItems = model.routeList;
						if (!routeListItems.contains("NO DATA")) {
							Resources resource = context.getResources();
							if (reqPara.equalsIgnoreCase("TODAY")) {
								// Example: a reply of "R1;R2" is stored as "All;R1;R2" and becomes
								// the entries All, R1 and R2; onCreate reads this cached value the
								// next time it runs.
								prefrence.setPrefrenceValue(context, "All;"
										+ routeListItems, resource
										.getString(R.string.route_name_prefrence_key));
								routeList.setEntries(("All;" + routeListItems).split(";"));
							} else if (reqPara.equalsIgnoreCase("VEH TYPE")) {
								prefrence
										.setPrefrenceValue(
												context,
												"All;" + routeListItems,
												resource.getString(R.string.vehicle_type_prefrence_key));
								vehicleTypeList.setEntries(("All;" + routeListItems).split(";"));
							}
						} else {
							Toast.makeText(context, "Details not found",
									Toast.LENGTH_LONG).show();
						}

					} else {
						// A flag other than "TRUE" shows the server's status text instead.
						Toast.makeText(context, model.status, Toast.LENGTH_LONG)
								.show();

					}
				}

				else {
					Toast.makeText(context, "Please try again later !!",
							Toast.LENGTH_LONG).show();
				}

			}

		};
		NetworkAvailability networkAvailable = NetworkAvailability.getInstance();
		// Without a connection the task never runs, so the list keeps the cached entries set in
		// onCreate.
		if (networkAvailable.checkNetworkStatus(context)) {
			task.execute();
		} else {
			Toast.makeText(context,
					"Please check your network connection..",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Loads the zone, area, territory and depot rows (plus business and vendor rows under
	 * is_filter_on), stores each level's names, then rebuilds the lists through
	 * webserviceCallDataLoad(false). Parse failures show a retry toast. A missing connection shows
	 * a network toast and nothing is loaded.
	 */
	private void getMyZoneWardList() {

		Task task = new Task(getActivity(), "Loading..", "Please wait", false) {

			// These initializers run when the task object is built, before execute, so the stored
			// values and the is_filter_on flag are read once at that point.
			private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
			final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
			final String client_id = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
			final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
			final String uname="-";
			final String pwd="-";

			String isRILFlag=SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(context, "N", "is_filter_on");

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api = new Api();
				String response = api.getMyVendorZoneWardList(ipAddress, client_id, mob_number,uname,pwd, context);
				return response;
			}

			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);
				// The lists are replaced before parsing starts, so a response that fails part-way
				// leaves them empty or partly filled, not holding the earlier data.
				zone_list = new ArrayList<SMCZoneModel>();
				area_list = new ArrayList<SMCAreaModel>();
				territory_list = new ArrayList<SMCTerritoryModel>();
				depot_list = new ArrayList<SMCDepotModel>();
				business_list = new ArrayList<BusinessModel>();
				vendor_list = new ArrayList<VendorModel>();
				try {
					// A null or non-JSON result, or any missing key below, throws and ends in the
					// catch, which shows the retry toast.
					JSONObject json = new JSONObject((String) result);

					// Both keys must be present, because getString throws otherwise; their values
					// are not checked afterwards.
					String status = json.getString("Status");
					String resultMsg = json.getString("MSG");

					JSONArray access_data_array = json.getJSONArray("ACCESS");
					JSONObject access_data_object = access_data_array.getJSONObject(0);
					// These locals shadow the fields with the same names, so reading ACCESS leaves
					// ZONE_ID and the other fields unchanged. Only ACCESS[0] is read, and it must
					// exist.
					String AREA_ID = access_data_object.getString("AREA_ID");
					String DEPOT_ID = access_data_object.getString("DEPOT_ID");
					String TERITORY_ID = access_data_object.getString("TERITORY_ID");
					String USER_ROLE_ID = access_data_object.getString("USER_ROLE_ID");
					String ZONE_ID = access_data_object.getString("ZONE_ID");

					// Going by the model each array fills: ZONE gives zones, WARD gives areas,
					// VENDOR gives territories and PENALTY gives depots.
					JSONArray zone_array = json.getJSONArray("ZONE");
					JSONArray ward_array = json.getJSONArray("WARD");
					JSONArray territory_array = json.getJSONArray("VENDOR");
					JSONArray depot_array = json.getJSONArray("PENALTY");
					JSONArray business_array = new JSONArray();
					JSONArray vendor_array = new JSONArray();
					// DATA6 (business rows) and DATA7 (vendor rows) are required only when
					// is_filter_on was "Y" at construction; otherwise they stay empty arrays.
					if(isRILFlag.equalsIgnoreCase("Y")) {
						business_array = json.getJSONArray("DATA6");
						vendor_array = json.getJSONArray("DATA7");
					}

					String Zone = "";
					for(int i = 0; i < zone_array.length(); i++) {
						model = new SMCZoneModel();
						JSONObject jsonObject = zone_array.getJSONObject(i);

						String ZID = jsonObject.getString("ZID");
						String ZNAME = jsonObject.getString("ZNAME");

						model.setZone_id(ZID);
						model.setZone_name(ZNAME);
						zone_list.add(model);
						// Names are joined with a trailing ";", e.g. "Z1;Z2;"; split later drops
						// the empty trailing piece, giving Z1 and Z2.
						Zone = Zone + model.getZone_name()+";";

					}
					Resources resource = context.getResources();
					// No "ALL" is added here, so the zone entries built later are exactly the
					// stored zone names.
					prefrence.setPrefrenceValue(context, Zone, resource.getString(R.string.zone_list_prefrence_key));

					String Area = "";
					for(int i = 0; i < ward_array .length(); i++) {
						area_model = new SMCAreaModel();
						JSONObject jsonObject = ward_array.getJSONObject(i);

						String AID = jsonObject.getString("AID");
						String ANAME = jsonObject.getString("ANAME");
						String ZID = jsonObject.getString("ZID");

						area_model.setAID(AID);
						area_model.setANAME(ANAME);
						area_model.setZID(ZID);

						area_list.add(area_model);
						Area = Area + area_model.getANAME()+";";
					}
					prefrence.setPrefrenceValue(context, Area, resource.getString(R.string.area_list_prefrence_key));

					String Territory = "";
					for(int i = 0; i < territory_array.length(); i++) {
						territory_model = new SMCTerritoryModel();
						JSONObject jsonObject = territory_array.getJSONObject(i);

						String TID = jsonObject.getString("TID");
						String TNAME = jsonObject.getString("TNAME");
						String ZID = jsonObject.getString("ZID");
						String AID = jsonObject.getString("AID");

						territory_model.setZone_id(ZID);
						territory_model.setArea_id(AID);
						territory_model.setTerritory_id(TID);
						territory_model.setTerritory_name(TNAME);

						territory_list.add(territory_model);
						Territory = Territory + territory_model.getTerritory_name()+";";

					}
					prefrence.setPrefrenceValue(context, Territory, resource.getString(R.string.territory_list_prefrence_key));

					String Depot = "";
					for(int i = 0; i < depot_array.length(); i++) {
						depot_model = new SMCDepotModel();
						JSONObject jsonObject = depot_array.getJSONObject(i);

						String ZID = jsonObject.getString("ZID");
						String DID = jsonObject.getString("DID");
						String DNAME = jsonObject.getString("DNAME");
						String AID = jsonObject.getString("AID");
						String TID = jsonObject.getString("TID");

						depot_model.setZone_id(ZID);
						depot_model.setArea_id(AID);
						depot_model.setTerritory_id(TID);
						depot_model.setDepot_id(DID);
						depot_model.setDepot_name(DNAME);

						depot_list.add(depot_model);
						Depot = Depot + depot_model.getDepot_name()+";";

					}
					prefrence.setPrefrenceValue(context, Depot, resource.getString(R.string.depot_list_prefrence_key));

					if(isRILFlag.equalsIgnoreCase("Y"))
					{


						String business = "";
						for(int i = 0; i < business_array.length(); i++) {
							business_model = new BusinessModel();
							JSONObject jsonObject = business_array.getJSONObject(i);

							String ZID = jsonObject.getString("ZID");
							String BID = jsonObject.getString("BID");
							String BNAME = jsonObject.getString("BNAME");
							String AID = jsonObject.getString("AID");
							String TID = jsonObject.getString("TID");
							String DID = jsonObject.getString("DID");

							business_model.setZone_id(ZID);
							business_model.setArea_id(AID);
							business_model.setTerritory_id(TID);
							business_model.setDepot_id(DID);
							business_model.setBusiness_id(BID);
							business_model.setBusiness_name(BNAME);

							business_list.add(business_model);
							business = business + business_model.getBusiness_name()+";";

						}
						// Business names are stored under the vehicle-type key, the same key the
						// vehicle-type list uses.
						prefrence.setPrefrenceValue(context, business, resource.getString(R.string.vehicle_type_prefrence_key));

						String vendor = "";
						for(int i = 0; i < vendor_array.length(); i++) {
							vendor_model = new VendorModel();
							JSONObject jsonObject = vendor_array.getJSONObject(i);

							String ZID = jsonObject.getString("ZID");
							String VID = jsonObject.getString("VID");
							String VNAME = jsonObject.getString("VNAME");
							String AID = jsonObject.getString("AID");
							String TID = jsonObject.getString("TID");
							String DID = jsonObject.getString("DID");

							vendor_model.setZone_id(ZID);
							vendor_model.setArea_id(AID);
							vendor_model.setTerritory_id(TID);
							vendor_model.setDepot_id(DID);
							vendor_model.setVendor_id(VID);
							vendor_model.setVendor_name(VNAME);

							vendor_list.add(vendor_model);
							vendor = vendor + vendor_model.getVendor_name()+";";

						}
						prefrence.setPrefrenceValue(context, vendor, resource.getString(R.string.vendor_name_prefrence_key));
					}
					// Passing false keeps the existing selections; only the entries are rebuilt
					// from them and from the rows just loaded.
					webserviceCallDataLoad(false);

				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
				}
			}
		};

		NetworkAvailability network = NetworkAvailability.getInstance();
		if(network.checkNetworkStatus(context))
		{
			task.execute();
		}else{
			Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Records which hierarchy list was opened; clicks on other lists leave name1 unchanged.
		// Returning false leaves the click unconsumed, so the list's own handling still runs.
		if(preference.getKey().equalsIgnoreCase(resources.getString(R.string.zone_list_prefrence_key)))
		{
			name1 =resources.getString(R.string.zone_list_prefrence_key);
		}
		else if(preference.getKey().equalsIgnoreCase(resources.getString(R.string.area_list_prefrence_key)))
		{
			name1 =resources.getString(R.string.area_list_prefrence_key);
		}
		else  if(preference.getKey().equalsIgnoreCase(resources.getString(R.string.territory_list_prefrence_key)))
		{
			name1 =resources.getString(R.string.territory_list_prefrence_key);
		}
		else  if(preference.getKey().equalsIgnoreCase(resources.getString(R.string.depot_list_prefrence_key)))
		{
			name1 =resources.getString(R.string.depot_list_prefrence_key);
		}
		return false;
	}

	/**
	 * Rebuilds the entries of every list below zone from the stored zone name, with {"0","1"} as
	 * the entry values. With flag true it first moves each lower list to index 0. The whole body
	 * sits in a try with an empty catch, so a failure part-way silently leaves the remaining lists
	 * unchanged.
	 */
	void addValueOnZoneClick (boolean flag) {
		try {

			if( flag ) {
				// setValueIndex(0) stores the entry value at index 0 and notifies the change
				// listener if it is registered.
				areaList.setValueIndex(0);
				territoryList.setValueIndex(0);
				depotList.setValueIndex(0);
				vehicleTypeList.setValueIndex(0);
				vendorList.setValueIndex(0);
			}

			// With no stored zone, the default comes from the zone default string resource.
			String selectedZone =  prefs.getString(resources.getString(R.string.zone_list_prefrence_key),resources.getString(R.string.zone_list_default_filter_name_prefrence_key));

			for(int i = 0; i < zone_list.size(); i++) {
				SMCZoneModel model = zone_list.get(i);
				if ( model.getZone_name().equalsIgnoreCase(selectedZone) ) {
					ZONE_ID = model.getZone_id();

				}
			}


			// equalsIgnoreCase(null) returns false for any string, so only the "ALL" test decides
			// here. A chosen zone seeds each string with "ALL", so each list starts with that
			// entry.
			if((!selectedZone.equalsIgnoreCase(null))&&(!selectedZone.equalsIgnoreCase("ALL")))
			{
				AREA_NAME = "ALL";
				TERRITORY_NAME = "ALL";
				DEPOT_NAME = "ALL";
				BUSINESS_NAME= "ALL";
				VENDOR_NAME="ALL";

			}
			// The size as a string is never equal to null, so this test always passes; an empty
			// area list simply adds nothing.
			if( !String.valueOf(area_list.size()).equalsIgnoreCase(null) ) {
				for(int i = 0; i < area_list.size(); i++) {
					SMCAreaModel area_model = area_list.get(i);
					// Under "ALL", every area is listed and the first name starts the string;
					// since nothing seeds it, an empty list leaves the earlier content in place.
					// Example: areas A1 (zone 1) and A2 (zone 2) give A1, A2 under "ALL", and ALL,
					// A1 for zone 1.
					if (selectedZone.equalsIgnoreCase("ALL")) {
						if (i == 0) {
							AREA_NAME = area_model.getANAME();
						} else {
							AREA_NAME = AREA_NAME  + ";" + area_model.getANAME();
						}
					} else {
						if (area_model.getZID().equalsIgnoreCase(ZONE_ID)) {
							AREA_NAME = AREA_NAME + ";" + area_model.getANAME();
						}
					}
				}
			}
			String areaArray[] = AREA_NAME.split(";");
			// The two-element entries are replaced by the next call; only the {"0","1"} entry
			// values remain.
			areaList.setEntries(new String[] {"Others Modes", "Others Modes"});
			areaList.setEntryValues(new String[] {"0", "1"});
			areaList.setEntries(areaArray);
			AREA_NAME = null;

			// Territories, depots, business names and vendors below are narrowed by zone id alone,
			// not by area.
			for(int i = 0; i < territory_list.size(); i++) {
				SMCTerritoryModel territory_model = territory_list.get(i);
				if (selectedZone.equalsIgnoreCase("ALL")) {
					if (i == 0) {
						TERRITORY_NAME = territory_model.getTerritory_name();
					} else {
						TERRITORY_NAME = TERRITORY_NAME  + ";" + territory_model.getTerritory_name();
					}
				} else {
					if (territory_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						TERRITORY_NAME = TERRITORY_NAME + ";" + territory_model.getTerritory_name();
					}
				}

			}
			String territoryArray[] = TERRITORY_NAME.split(";");
			territoryList.setEntries(new String[] {"Others Modes", "Others Modes"});
			territoryList.setEntryValues(new String[] {"0", "1"});

			territoryList.setEntries(territoryArray);
			// notifyDependencyChange(true) tells any preference that depends on the territory list
			// to disable itself.
			territoryList.notifyDependencyChange(true);
			TERRITORY_NAME = null;

			for(int i = 0; i < depot_list.size(); i++) {
				SMCDepotModel depot_model = depot_list.get(i);
				if (selectedZone.equalsIgnoreCase("ALL")) {
					if (i == 0) {
						DEPOT_NAME = depot_model.getDepot_name();
					} else {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				} else {
					if (depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				}
			}
			String depotArray[] = DEPOT_NAME.split(";");
			depotList.setEntries(new String[] {"Others Modes", "Others Modes"});
			depotList.setEntryValues(new String[] {"0", "1"});
			depotList.setEntries(depotArray);
			DEPOT_NAME = null;

			for(int i = 0; i < business_list.size(); i++) {
				BusinessModel business_model = business_list.get(i);
				if (selectedZone.equalsIgnoreCase("ALL")) {
					if (i == 0) {
						BUSINESS_NAME = business_model.getBusiness_name();
					} else {
						BUSINESS_NAME = BUSINESS_NAME  + ";" + business_model.getBusiness_name();
					}
				} else {
					if (business_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
			}
			String businessArray[] = BUSINESS_NAME.split(";");
			//for removing duplicate entries
			businessArray = new LinkedHashSet<String>(Arrays.asList(businessArray)).toArray(new String[0]);
			vehicleTypeList.setEntries(new String[] {"Others Modes", "Others Modes"});
			vehicleTypeList.setEntryValues(new String[] {"0", "1"});
			vehicleTypeList.setEntries(businessArray);
			BUSINESS_NAME = null;

			for(int i = 0; i < vendor_list.size(); i++) {
				VendorModel vendor_model = vendor_list.get(i);
				if (selectedZone.equalsIgnoreCase("ALL")) {
					if (i == 0) {
						VENDOR_NAME = vendor_model.getVendor_name();
					} else {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				} else {
					if (vendor_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}

			}
			String vendorArray[] = VENDOR_NAME.split(";");
			//for removing duplicate entries
			vendorArray = new LinkedHashSet<String>(Arrays.asList(vendorArray)).toArray(new String[0]);
			vendorList.setEntries(new String[] {"Others Modes", "Others Modes"});
			vendorList.setEntryValues(new String[] {"0", "1"});
			vendorList.setEntries(vendorArray);
			VENDOR_NAME = null;


		} catch (Exception e) {
		}

	}

	/**
	 * Area-level counterpart: with flag true it resets the lists below area, resolves AREA_ID from
	 * the stored area name, and rebuilds the territory, depot, business and vendor entries.
	 * Exceptions are printed.
	 */
	void addValueOnStateClick (boolean flag) {
		try {


			if( flag ) {
				territoryList.setValueIndex(0);
				depotList.setValueIndex(0);
				vehicleTypeList.setValueIndex(0);
				vendorList.setValueIndex(0);
			}

			String selectedArea =  prefs.getString(resources.getString(R.string.area_list_prefrence_key),resources.getString(R.string.area_list_default_filter_name_prefrence_key));


			for(int i = 0; i < area_list.size(); i++) {
				SMCAreaModel area_model = area_list.get(i);
				if ( area_model.getANAME().equalsIgnoreCase(selectedArea) ) {
					AREA_ID = area_model.getAID();
				}
			}


			if (!selectedArea.equalsIgnoreCase("ALL")) {
				TERRITORY_NAME = "ALL";
				DEPOT_NAME = "ALL";
				BUSINESS_NAME= "ALL";
				VENDOR_NAME="ALL";
			}
			for(int i = 0; i < territory_list.size(); i++) {
				SMCTerritoryModel territory_model = territory_list.get(i);
				// The full territory list is used only when the area is "ALL" and no zone id is
				// resolved. Otherwise a territory must match both AREA_ID and ZONE_ID.
				if (selectedArea.equalsIgnoreCase("ALL") && ZONE_ID.equalsIgnoreCase("0")) {
					if (i == 0) {
						TERRITORY_NAME = territory_model.getTerritory_name();
					} else {
						TERRITORY_NAME = TERRITORY_NAME  + ";" + territory_model.getTerritory_name();
					}
				} else {
					if (territory_model.getArea_id().equalsIgnoreCase(AREA_ID) && territory_model.getZone_id().equalsIgnoreCase(ZONE_ID) ) {
						TERRITORY_NAME = TERRITORY_NAME + ";" + territory_model.getTerritory_name();
					}
				}

			}
			String territoryArray[] = TERRITORY_NAME.split(";");
			territoryList.setEntries(new String[] {"Others Modes", "Others Modes"});
			territoryList.setEntryValues(new String[] {"0", "1"});
			territoryList.setEntries(territoryArray);
			TERRITORY_NAME = null;

			for(int i = 0; i < depot_list.size(); i++) {
				SMCDepotModel depot_model = depot_list.get(i);
				// The full depot list is used only when the area is "ALL" and the territory and
				// zone ids are "0". Otherwise a depot is kept when its zone id matches or, failing
				// that, its area id matches. Example: with ZONE_ID "1" and AREA_ID "4", a depot in
				// zone 1 and area 5 is kept by zone, and a depot in zone 2 and area 4 is kept by
				// area.
				if (selectedArea.equalsIgnoreCase("ALL") && TERRITORY_ID.equalsIgnoreCase("0") && ZONE_ID.equalsIgnoreCase("0")) {
					if (i == 0) {
						DEPOT_NAME = depot_model.getDepot_name();
					} else {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				} else if (depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
					// Zone Selected
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				}
				else if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID) ) {
					//Area Selected
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				} else if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID) && depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) ) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				}
			}
			String depotArray[] = DEPOT_NAME.split(";");
			depotList.setEntries(new String[] {"Others Modes", "Others Modes"});
			depotList.setEntryValues(new String[] {"0", "1"});
			depotList.setEntries(depotArray);
			DEPOT_NAME = null;

			for(int i = 0; i < business_list.size(); i++) {
				BusinessModel business_model = business_list.get(i);
				// The full list is used only when the area is "ALL" and the zone, territory and
				// depot ids are all "0"; otherwise business names are matched on area id only.
				if (selectedArea.equalsIgnoreCase("ALL") && ZONE_ID.equalsIgnoreCase("0")&& TERRITORY_ID.equalsIgnoreCase("0")&& DEPOT_ID.equalsIgnoreCase("0")  ) {
					if (i == 0) {
						BUSINESS_NAME = business_model.getBusiness_name();
					} else {
						BUSINESS_NAME = BUSINESS_NAME  + ";" + business_model.getBusiness_name();
					}
				} else {
					if (business_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
			}
			String businessArray[] = BUSINESS_NAME.split(";");
			//for removing duplicate entries
			businessArray = new LinkedHashSet<String>(Arrays.asList(businessArray)).toArray(new String[0]);
			vehicleTypeList.setEntries(new String[] {"Others Modes", "Others Modes"});
			vehicleTypeList.setEntryValues(new String[] {"0", "1"});
			vehicleTypeList.setEntries(businessArray);
			BUSINESS_NAME = null;

			for(int i = 0; i < vendor_list.size(); i++) {
				VendorModel vendor_model = vendor_list.get(i);
				// Vendors follow the same rule as the business names above: the full list in the
				// all-unresolved case, otherwise matched on area id.
				if (selectedArea.equalsIgnoreCase("ALL") && ZONE_ID.equalsIgnoreCase("0") && TERRITORY_ID.equalsIgnoreCase("0") && DEPOT_ID.equalsIgnoreCase("0")) {
					if (i == 0) {
						VENDOR_NAME = vendor_model.getVendor_name();
					} else {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				} else {
					if (vendor_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}
			}
			String vendorArray[] = VENDOR_NAME.split(";");
			vendorArray = new LinkedHashSet<String>(Arrays.asList(vendorArray)).toArray(new String[0]);
			vendorList.setEntries(new String[] {"Others Modes", "Others Modes"});
			vendorList.setEntryValues(new String[] {"0", "1"});
			vendorList.setEntries(vendorArray);
			VENDOR_NAME = null;


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Territory-level counterpart: with flag true it resets depot, vehicle type and vendor,
	 * resolves TERRITORY_ID from the stored territory name, and rebuilds the depot, business and
	 * vendor entries. The catch is empty, so failures are silent.
	 */
	void addValueOnTerritoryClick (boolean flag) {
		try {


			if( flag ) {
				depotList.setValueIndex(0);
				vehicleTypeList.setValueIndex(0);
				vendorList.setValueIndex(0);
			}

			String selectedterritory =  prefs.getString(resources.getString(R.string.territory_list_prefrence_key),resources.getString(R.string.territory_list_default_filter_name_prefrence_key));


			for(int i = 0; i < territory_list.size(); i++) {
				SMCTerritoryModel territory_model = territory_list.get(i);
				// As at every level, the last row whose name matches decides the id, and no match
				// keeps the earlier id.
				if ( territory_model.getTerritory_name().equalsIgnoreCase(selectedterritory) ) {
					TERRITORY_ID = territory_model.getTerritory_id();
				}
			}

			if (!selectedterritory.equalsIgnoreCase("ALL")){
				DEPOT_NAME ="ALL";
				BUSINESS_NAME="ALL";
				VENDOR_NAME="ALL";
			}

			for(int i = 0; i < depot_list.size(); i++) {
				SMCDepotModel depot_model = depot_list.get(i);
				// The full depot list is used only when the territory is "ALL" and the zone and
				// area ids are "0". Otherwise a depot is kept when its zone, area or territory id
				// matches the resolved one, tested in that order; the combined tests after those
				// only see rows that failed all three.
				if (selectedterritory.equalsIgnoreCase("ALL") && ZONE_ID.equalsIgnoreCase("0") && AREA_ID.equalsIgnoreCase("0") ) {
					if (i == 0) {
						DEPOT_NAME = depot_model.getDepot_name();
					} else {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				} else if (depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				}

				else if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				} else if (depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				} else if (depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) && depot_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				} else if (depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) && depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) ) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				} else if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID) && depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
				}
			}

			String depotArray[] = DEPOT_NAME.split(";");
			depotList.setEntries(new String[] {"Others Modes", "Others Modes"});
			depotList.setEntryValues(new String[] {"0", "1"});
			depotList.setEntries(depotArray);
			DEPOT_NAME = null;

			for(int i = 0; i < business_list.size(); i++) {
				BusinessModel business_model = business_list.get(i);
				// The full list is used when the territory is "ALL" and the depot, zone and area
				// ids are "0"; otherwise business names are matched on territory id alone.
				if (selectedterritory.equalsIgnoreCase("ALL") &&DEPOT_ID.equalsIgnoreCase("0") && ZONE_ID.equalsIgnoreCase("0") && AREA_ID.equalsIgnoreCase("0") ) {
					if (i == 0) {
						BUSINESS_NAME = business_model.getBusiness_name();
					} else {
						BUSINESS_NAME = BUSINESS_NAME  + ";" + business_model.getBusiness_name();
					}
				} else {
					if (business_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
			}
			String businessArray[] = BUSINESS_NAME.split(";");
			businessArray = new LinkedHashSet<String>(Arrays.asList(businessArray)).toArray(new String[0]);
			vehicleTypeList.setEntries(new String[] {"Others Modes", "Others Modes"});
			vehicleTypeList.setEntryValues(new String[] {"0", "1"});
			vehicleTypeList.setEntries(businessArray);
			BUSINESS_NAME = null;


			for(int i = 0; i < vendor_list.size(); i++) {
				VendorModel vendor_model = vendor_list.get(i);
				// Vendors use the same rule: the full list in the all-unresolved case, otherwise
				// matched on territory id.
				if (selectedterritory.equalsIgnoreCase("ALL") && DEPOT_ID.equalsIgnoreCase("0") &&  ZONE_ID.equalsIgnoreCase("0") && AREA_ID.equalsIgnoreCase("0")) {
					if (i == 0) {
						VENDOR_NAME = vendor_model.getVendor_name();
					} else {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				} else {
					if (vendor_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}
			}
			String vendorArray[] = VENDOR_NAME.split(";");
			vendorArray = new LinkedHashSet<String>(Arrays.asList(vendorArray)).toArray(new String[0]);
			vendorList.setEntries(new String[] {"Others Modes", "Others Modes"});
			vendorList.setEntryValues(new String[] {"0", "1"});
			vendorList.setEntries(vendorArray);
			VENDOR_NAME = null;

		} catch (Exception e) {

		}

	}

	/**
	 * Depot-level counterpart that rebuilds only the business and vendor entries. There is no try
	 * here, so an exception, for example from lists not yet loaded, reaches the caller.
	 */
	void addValueOnDepotClick (boolean flag) {

		if( flag ) {
			vehicleTypeList.setValueIndex(0);
			vendorList.setValueIndex(0);
		}
		String selectedDepot =  prefs.getString(resources.getString(R.string.depot_list_prefrence_key),resources.getString(R.string.depot_list_default_filter_name_prefrence_key));

		for(int i = 0; i < depot_list.size(); i++) {
			SMCDepotModel depot_model = depot_list.get(i);
			// A depot name that matches no row keeps the earlier DEPOT_ID, starting from "0".
			if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot)){
				DEPOT_ID = depot_model.getDepot_id();
			}
		}

		if (!selectedDepot.equalsIgnoreCase("ALL")){
			BUSINESS_NAME ="ALL";
			VENDOR_NAME="ALL";
		}

		for(int i = 0; i < business_list.size(); i++) {
			BusinessModel business_model = business_list.get(i);
			// The full list is used only when the depot is "ALL" and the zone, territory and area
			// ids are "0". Otherwise all four ids must equal the resolved ones, so a stale id from
			// an earlier level can empty the list.
			if (selectedDepot.equalsIgnoreCase("ALL") &&  ZONE_ID.equalsIgnoreCase("0") && TERRITORY_ID.equalsIgnoreCase("0") && AREA_ID.equalsIgnoreCase("0")) {
				if (i == 0) {
					BUSINESS_NAME = business_model.getBusiness_name();
				} else {
					BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
				}
			} else {
				if (business_model.getDepot_id().equalsIgnoreCase(DEPOT_ID) && business_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) && business_model.getArea_id().equalsIgnoreCase(AREA_ID) && business_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
					BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
				}
			}
		}
		String businessArray[] = BUSINESS_NAME.split(";");
		businessArray = new LinkedHashSet<String>(Arrays.asList(businessArray)).toArray(new String[0]);
		vehicleTypeList.setEntries(new String[] {"Others Modes", "Others Modes"});
		vehicleTypeList.setEntryValues(new String[] {"0", "1"});
		vehicleTypeList.setEntries(businessArray);
		BUSINESS_NAME = null;


		for(int i = 0; i < vendor_list.size(); i++) {
			VendorModel vendor_model = vendor_list.get(i);
			if (selectedDepot.equalsIgnoreCase("ALL") && ZONE_ID.equalsIgnoreCase("0") && TERRITORY_ID.equalsIgnoreCase("0") && AREA_ID.equalsIgnoreCase("0")) {
				if (i == 0) {
					VENDOR_NAME = vendor_model.getVendor_name();
				} else {
					VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
				}
			} else {
				if (vendor_model.getDepot_id().equalsIgnoreCase(DEPOT_ID) && vendor_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) && vendor_model.getArea_id().equalsIgnoreCase(AREA_ID) && vendor_model.getZone_id().equalsIgnoreCase(ZONE_ID)){
					VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
				}
			}
		}
		String vendorArray[] = VENDOR_NAME.split(";");
		vendorArray = new LinkedHashSet<String>(Arrays.asList(vendorArray)).toArray(new String[0]);
		vendorList.setEntries(new String[] {"Others Modes", "Others Modes"});
		vendorList.setEntryValues(new String[] {"0", "1"});
		vendorList.setEntries(vendorArray);
		VENDOR_NAME = null;

	}

	/**
	 * Rebuilds the zone, area, territory and depot entries, plus business and vendor under
	 * is_filter_on, from the loaded rows and the stored selections. It works top down: each level
	 * first resolves its id from the selected name, then narrows the next level with the ids
	 * resolved so far. Each lower list starts with an "ALL" entry, and its entry values become
	 * {"ALL"}. It is called after the hierarchy loads and from the change listener.
	 */
	void webserviceCallDataLoad (boolean isResetRequired) {

		try {


			// The new list is dropped at once, so each temp field is the loaded list itself; if
			// the lists are still null, size() throws below and the catch prints it.
			zone_list_temp = new ArrayList<SMCZoneModel>();
			zone_list_temp = zone_list;

			area_list_temp = new ArrayList<SMCAreaModel>();
			area_list_temp = area_list;

			territory_list_temp = new ArrayList<SMCTerritoryModel>();
			territory_list_temp = territory_list;

			depot_list_temp = new ArrayList<SMCDepotModel>();
			depot_list_temp = depot_list;

			business_list_temp = new ArrayList<BusinessModel>();
			business_list_temp = business_list;

			vendor_list_temp = new ArrayList<VendorModel>();
			vendor_list_temp = vendor_list;

			/**Zone**/
			String selectedZone =  prefs.getString(resources.getString(R.string.zone_list_prefrence_key),resources.getString(R.string.zone_list_default_filter_name_prefrence_key));

			for(int i = 0; i < zone_list_temp.size(); i++) {
				SMCZoneModel model = zone_list_temp.get(i);
				if ( model.getZone_name().equalsIgnoreCase(selectedZone) ) {
					ZONE_ID = model.getZone_id();

				}
			}

			// Zone entries come straight from the stored string, with no "ALL" added.
			zone = prefrence.getSavedPrefrenceValue(context,"All",resources.getString(R.string.zone_list_prefrence_key)).split(";");
			zoneList.setEntries(zone);


			/**Area**/
			AREA_NAME = "ALL";
			// With no stored area, the default comes from the area default string resource; the
			// lookup below only changes AREA_ID on a name match.
			String selectedArea =  prefs.getString(resources.getString(R.string.area_list_prefrence_key),resources.getString(R.string.area_list_default_filter_name_prefrence_key));

			for(int i = 0; i < area_list_temp.size(); i++) {
				SMCAreaModel area_model = area_list_temp.get(i);
				if ( area_model.getANAME().equalsIgnoreCase(selectedArea) ) {
					AREA_ID = area_model.getAID();
				}
			}

			// Example: with ZONE_ID "1" and areas A1 (zone 1) and A2 (zone 2), the string becomes
			// "ALL;A1", giving ALL and A1; with ZONE_ID "0", every area follows ALL.
			if( !ZONE_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < area_list_temp.size(); i++) {
					SMCAreaModel area_model = area_list_temp.get(i);
					if (area_model.getZID().equalsIgnoreCase(ZONE_ID)) {
						AREA_NAME = AREA_NAME + ";" + area_model.getANAME();
					}
				}
			} else {
				for(int i = 0; i < area_list_temp.size(); i++) {
					SMCAreaModel area_model = area_list_temp.get(i);
					AREA_NAME = AREA_NAME + ";" + area_model.getANAME();
				}
			}
			String areaArray[] = AREA_NAME.split(";");
			// The single "ALL" entry is replaced by the next call; the entry values stay {"ALL"},
			// so index 0 resolves to "ALL".
			areaList.setEntries(new String[] {"ALL"});
			areaList.setEntryValues(new String[] {"ALL"});
			areaList.setEntries(areaArray);
			AREA_NAME = "";


			/***Territory*/
			TERRITORY_NAME = "ALL";
			String selectedterritory = prefs.getString(resources.getString(R.string.territory_list_prefrence_key),resources.getString(R.string.territory_list_default_filter_name_prefrence_key));

			for(int i = 0; i < territory_list_temp.size(); i++) {
				SMCTerritoryModel territory_model = territory_list_temp.get(i);
				if ( territory_model.getTerritory_name().equalsIgnoreCase(selectedterritory) ) {
					TERRITORY_ID = territory_model.getTerritory_id();
				}
			}

			// Territories: if both area and zone ids are set, both must match; with only the zone
			// id, the zone must match; with only the area id, the area must match; with neither,
			// every territory is listed.
			if( !AREA_ID.equalsIgnoreCase("0") && !ZONE_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < territory_list_temp.size(); i++) {
					SMCTerritoryModel territory_model = territory_list_temp.get(i);
					if (territory_model.getArea_id().equalsIgnoreCase(AREA_ID) && territory_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						TERRITORY_NAME = TERRITORY_NAME + ";" + territory_model.getTerritory_name();
					}
				}
			} else if( !ZONE_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < territory_list_temp.size(); i++) {
					SMCTerritoryModel territory_model = territory_list_temp.get(i);
					if (territory_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						TERRITORY_NAME = TERRITORY_NAME + ";" + territory_model.getTerritory_name();
					}
				}
			} else if ( !AREA_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < territory_list_temp.size(); i++) {
					SMCTerritoryModel territory_model = territory_list_temp.get(i);
					if (territory_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
						TERRITORY_NAME = TERRITORY_NAME + ";" + territory_model.getTerritory_name();
					}
				}
			}
			else {
				for(int i = 0; i < territory_list_temp.size(); i++) {
					SMCTerritoryModel territory_model = territory_list_temp.get(i);
					TERRITORY_NAME = TERRITORY_NAME + ";" + territory_model.getTerritory_name();

				}
			}


			// Example: ZONE_ID "1", AREA_ID "0" and territories T1 (zone 1) and T2 (zone 2) give
			// ALL, T1.
			territory = TERRITORY_NAME.split(";");
			territoryList.setEntries(new String[] {"ALL"});
			territoryList.setEntryValues(new String[] {"ALL"});
			territoryList.setEntries(territory);
			TERRITORY_NAME ="";

			/**Depot Section*/
			DEPOT_NAME = "ALL";
			String selectedDepot = prefs.getString(resources.getString(R.string.depot_list_prefrence_key),resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
			for(int i = 0; i < depot_list_temp.size(); i++) {
				SMCDepotModel depot_model = depot_list_temp.get(i);
				if ( depot_model.getDepot_name().equalsIgnoreCase(selectedDepot) ) {
					DEPOT_ID = depot_model.getDepot_id();
				}
			}

			// Depots use the most specific combination of resolved ids: all three, then zone and
			// area, zone and territory, zone alone, area alone, territory alone, and otherwise
			// every depot. Example: ZONE_ID "1", AREA_ID "0" and TERRITORY_ID "3" take the
			// zone-and-territory branch.
			if( !AREA_ID.equalsIgnoreCase("0") && !ZONE_ID.equalsIgnoreCase("0") && !TERRITORY_ID.equalsIgnoreCase("0")) {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID) && depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) && depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				}}
			else if( !ZONE_ID.equalsIgnoreCase("0") && !AREA_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID) && depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) ) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}

				}}
			else if( !ZONE_ID.equalsIgnoreCase("0") && !TERRITORY_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					if (depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID) && depot_model.getZone_id().equalsIgnoreCase(ZONE_ID) ) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}

				}}

			else if( !ZONE_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					if (depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				}
			}
			else if( !AREA_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					if (depot_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				}}

			else if( !TERRITORY_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					if (depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
						DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();
					}
				}}
			else {
				for(int i = 0; i < depot_list_temp.size(); i++) {
					SMCDepotModel depot_model = depot_list_temp.get(i);
					DEPOT_NAME = DEPOT_NAME + ";" + depot_model.getDepot_name();

				}
			}


			// The depot entries therefore always begin with "ALL", followed by the matches in list
			// order; duplicates are not removed at this level.
			depot = DEPOT_NAME .split(";");
			depotList.setEntries(new String[] {"ALL"});
			depotList.setEntryValues(new String[] {"ALL"});
			depotList.setEntries(depot);
			DEPOT_NAME  = "";

			/**Business Section*/


			BUSINESS_NAME= "ALL";
			VENDOR_NAME = "ALL";
			String selectedVehical  =prefs.getString(resources.getString(R.string.vehicle_type_prefrence_key),"ALL");



			// Business and vendor names are narrowed by the single most specific resolved id:
			// depot, else territory, else area, else zone, else none. Example: DEPOT_ID "0" and
			// TERRITORY_ID "3" keep rows in territory 3 whatever their zone. Both strings start
			// from "ALL".
			if( !DEPOT_ID.equalsIgnoreCase("0")) {
				for(int i = 0; i < business_list_temp.size(); i++) {
					BusinessModel business_model = business_list_temp.get(i);
					if (business_model.getDepot_id().equalsIgnoreCase(DEPOT_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
				for(int i = 0; i < vendor_list_temp.size(); i++) {
					VendorModel vendor_model = vendor_list_temp.get(i);
					if (vendor_model.getDepot_id().equalsIgnoreCase(DEPOT_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}
			}
			else if( !TERRITORY_ID.equalsIgnoreCase("0")) {
				for(int i = 0; i < business_list_temp.size(); i++) {
					BusinessModel business_model = business_list_temp.get(i);
					if (business_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
				for(int i = 0; i < vendor_list_temp.size(); i++) {
					VendorModel vendor_model = vendor_list_temp.get(i);
					if (vendor_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}
			}
			else if( !AREA_ID.equalsIgnoreCase("0")) {
				for(int i = 0; i < business_list_temp.size(); i++) {
					BusinessModel business_model = business_list_temp.get(i);
					if (business_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
				for(int i = 0; i < vendor_list_temp.size(); i++) {
					VendorModel vendor_model = vendor_list_temp.get(i);
					if (vendor_model.getArea_id().equalsIgnoreCase(AREA_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}
			}
			else if( !ZONE_ID.equalsIgnoreCase("0") ) {
				for(int i = 0; i < business_list_temp.size(); i++) {
					BusinessModel business_model = business_list_temp.get(i);
					if (business_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
					}
				}
				for(int i = 0; i < vendor_list_temp.size(); i++) {
					VendorModel vendor_model = vendor_list_temp.get(i);
					if (vendor_model.getZone_id().equalsIgnoreCase(ZONE_ID)) {
						VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
					}
				}
			}
			else {
				for(int i = 0; i < business_list_temp.size(); i++) {
					BusinessModel business_model = business_list_temp.get(i);
					BUSINESS_NAME = BUSINESS_NAME + ";" + business_model.getBusiness_name();
				}
				for(int i = 0; i < vendor_list_temp.size(); i++) {
					VendorModel vendor_model = vendor_list_temp.get(i);
					VENDOR_NAME = VENDOR_NAME + ";" + vendor_model.getVendor_name();
				}
			}
			// Without is_filter_on, the business and vendor strings are built but not applied, and
			// the fields keep that text until the next run seeds them again.
			if (isRILFilters.equalsIgnoreCase("Y")) {
			business = BUSINESS_NAME.split(";");
			business = new LinkedHashSet<String>(Arrays.asList(business)).toArray(new String[0]);
			vehicleTypeList.setEntries(new String[] {"ALL"});
			vehicleTypeList.setEntryValues(new String[] {"ALL"});
			vehicleTypeList.setEntries(business);
			BUSINESS_NAME ="";


			vendor = VENDOR_NAME.split(";");
			vendor = new LinkedHashSet<String>(Arrays.asList(vendor)).toArray(new String[0]);
			vendorList.setEntries(new String[] {"ALL"});
			vendorList.setEntryValues(new String[] {"ALL"});
			vendorList.setEntries(vendor);
			VENDOR_NAME ="";
			}

			// Runs after the entries are replaced (business and vendor only when is_filter_on is
			// "Y"), so index 0 of a replaced list resolves to "ALL". Each set writes the preference
			// and notifies the change listener while it is registered. The listener ignores the
			// write unless its key equals name1.
			if(isResetRequired){
				areaList.setValueIndex(0);
				territoryList.setValueIndex(0);
				depotList.setValueIndex(0);
				vehicleTypeList.setValueIndex(0);
				vendorList.setValueIndex(0);

				areaList.setValue("ALL");
				territoryList.setValue("ALL");
				depotList.setValue("ALL");
				vehicleTypeList.setValue("ALL");
				vendorList.setValue("ALL");
			}

		}catch (Exception e)
		{ 	e.printStackTrace();}
		}
	}
