/*
 * Builds a four-level filter screen (zone, area, territory, depot) from a single server reply and
 * narrows each lower list when a higher one changes. onCreate inflates the preferences and starts
 * getMyZoneWardList. When the reply arrives, that method parses it into the four model lists,
 * stores each level's names as one ";"-joined preference value, and fills the list entries from
 * those values. A shared-preference listener then reads the chosen name and looks up its id in the
 * model lists. It rebuilds the entries of every list below from the matching models, using the
 * ZONE_ID, AREA_ID and TERRITORY_ID fields it keeps between changes.
 */
package com.belbevik.myfleetvigil.WBSEDCL;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.SMCAreaModel;
import com.belbevik.myfleetvigil.model.SMCDepotModel;
import com.belbevik.myfleetvigil.model.SMCTerritoryModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBFragmentFilter extends PreferenceFragment {

    private ListPreference zoneList;
    private ListPreference areaList;
    private ListPreference territoryList;
    private ListPreference depotList;
    private SharedPreferences prefs;
    private ListPreference a_list;
    private ListPreference t_list;
    private ListPreference d_list;
    /**
     * Static, so every instance shares it; it holds the application context set in onCreate, which
     * the loader and the addItemsTo* methods use to read and write stored values.
     */
    private static Context context;
    private android.content.res.Resources resources;
    private OnSharedPreferenceChangeListener prefListener;
    /**
     * Reads and writes the ";"-joined name lists under the same keys as the ListPreference
     * widgets.
     */
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    /**
     * Arrays split from the stored ";"-joined name lists; the addItemsTo* methods put them
     * straight into the list entries.
     */
    String[] zone = null, area = null, territory = null, depot = null;
    List<SMCZoneModel> zone_list;
    SMCZoneModel model = null;
    List<SMCAreaModel> area_list;
    SMCAreaModel area_model = null;
    List<SMCTerritoryModel> territory_list;
    SMCTerritoryModel territory_model = null;
    List<SMCDepotModel> depot_list;
    SMCDepotModel depot_model = null;
    /**
     * Ids chosen by earlier selections. Each lookup loop overwrites one only on a name match, so a
     * value stays in place until a later selection matches a model.
     */
    String ZONE_ID="0",AREA_ID="0",TERRITORY_ID="0",DEPOT_ID="0";
    /**
     * Scratch buffers for building ";"-separated entry text. Each block clears its buffer to ""
     * after use, so the next build starts empty unless it is first seeded with "ALL".
     */
    String AREA_NAME="",TERRITORY_NAME="",DEPOT_NAME="";
    ArrayList<String> ZONENAME_ARRAY,AREANAME_ARRAY,DEPOTNAME_ARRAY,TERRTORYNAME_ARRAY;



    int flag=0;

    /**
     * Creates the four name buffers up front so they exist before onCreate runs.
     */
    public WBFragmentFilter() {
        ZONENAME_ARRAY=new ArrayList<>();
        AREANAME_ARRAY=new ArrayList<>();
        DEPOTNAME_ARRAY=new ArrayList<>();
        TERRTORYNAME_ARRAY=new ArrayList<>();
    }

    /**
     * Sets up the screen. It looks up the four list preferences and starts the network load, then
     * registers the listener that cascades a selection down the levels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wb_prefrence_filter);

        // The application context outlives the activity, which matters because the static field
        // and the loader's callback may use it after the activity is gone.
        context = getActivity().getApplicationContext();
        resources = context.getResources();

        // The preference keys come from string resources, and the listener compares changed keys
        // against the same strings; a renamed key must change in both the XML and the resources.
        zoneList = (ListPreference)findPreference(resources.getString(R.string.zone_list_prefrence_key));
        areaList = (ListPreference)findPreference(resources.getString(R.string.area_list_prefrence_key));
        territoryList = (ListPreference)findPreference(resources.getString(R.string.territory_list_prefrence_key));
        depotList = (ListPreference)findPreference(resources.getString(R.string.depot_list_prefrence_key));

        // Runs asynchronously. The model lists stay null until its reply is parsed, so any
        // listener call before then throws, and the surrounding catch ends that update.
        getMyZoneWardList();

        depotList.setTitle("CCC/SubStn");

        // Listeners fire on this default SharedPreferences, which is the same store the
        // ListPreferences write their selected values to.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A selection in a higher level list narrows the entries of the lists below it
        prefListener = new OnSharedPreferenceChangeListener() {

            // Only the zone, area and territory keys cascade. A depot change has no list below it
            // and does nothing, and other keys match no branch.
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {


                if(key.equalsIgnoreCase(resources.getString(R.string.zone_list_prefrence_key))){
                    try {

                        // The stored value is the displayed name, not an id, so the id must be
                        // found by a name search in the model lists.
                        String ZoneValue = prefs.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));


                        // Every match assigns ZONE_ID, so the last zone with this name
                        // (case-insensitive) wins; if none matches, ZONE_ID keeps its earlier
                        // value.
                        for(int i=0; i<zone_list.size(); i++){
                            SMCZoneModel model = zone_list.get(i);
                            if(model.zone_name.equalsIgnoreCase(ZoneValue)){
                                ZONE_ID=model.getZone_id();
                            }
                        }



                        // equalsIgnoreCase(null) is always false, so this test turns only on
                        // whether ZoneValue is "ALL". For a specific zone, each lower list is
                        // seeded with "ALL" so that a reset option comes first.
                        if(!ZoneValue.equalsIgnoreCase(null) && !(ZoneValue.equalsIgnoreCase("ALL"))){

                            AREA_NAME="ALL";
                            TERRITORY_NAME="ALL";
                            DEPOT_NAME="ALL";

                        }



                        // The value of String.valueOf is never null, so this test always passes; a
                        // null area_list throws at size() and goes to the catch.
                        if(!String.valueOf(area_list.size()).equalsIgnoreCase(null)){
                            for(int i=0; i<area_list.size(); i++){
                                SMCAreaModel area_model = area_list.get(i);
                                // For "ALL", every area is listed and the first name replaces the
                                // buffer with no leading separator. Otherwise only areas of
                                // ZONE_ID are appended after the "ALL" seed. Example: zone Z2 with
                                // areas A3 and A4 gives "ALL;A3;A4".
                                if((ZoneValue.equalsIgnoreCase("ALL"))){

                                    if(i==0)
                                        AREA_NAME=area_model.getANAME();
                                    else
                                        AREA_NAME=AREA_NAME+";"+area_model.getANAME();

                                }else {
                                    if(area_model.getZID().equalsIgnoreCase(ZONE_ID)){
                                        AREA_NAME=AREA_NAME+";"+area_model.getANAME();
                                    }
                                }
                            }
                        }

                        // Example: "ALL;A3;A4" splits into ["ALL","A3","A4"], and that array
                        // becomes the visible area entries.
                        String[] entries= AREA_NAME.split(";");

                        // The second setEntries call replaces the placeholder pair, so the list
                        // shows the built names.
                        if(!AREA_NAME.equalsIgnoreCase("")){
                            areaList.setEntries(new String[] { "Others Modes","Others Modes"});
                            areaList.setEntryValues(new String[] { "0","1"});
                            areaList.setEntries(entries);
                            AREA_NAME="";
                        }

                        // Same rule as the areas, filtered on the territory model's zone id.
                        for(int i=0; i<territory_list.size(); i++){
                            SMCTerritoryModel territory_model = territory_list.get(i);
                            if((ZoneValue.equalsIgnoreCase("ALL"))){

                                if(i==0)
                                    TERRITORY_NAME=territory_model.getTerritory_name();
                                else
                                    TERRITORY_NAME=TERRITORY_NAME+";"+territory_model.getTerritory_name();

                            }else {
                                if(territory_model.getZone_id().equalsIgnoreCase(ZONE_ID)){
                                    TERRITORY_NAME=TERRITORY_NAME+";"+territory_model.getTerritory_name();

                                }
                            }
                        }

                        // Reuses the entries array for territories; an empty buffer leaves the
                        // territory list unchanged.
                        entries = TERRITORY_NAME.split(";");
                        if(!TERRITORY_NAME.equalsIgnoreCase("")){
                            territoryList.setEntries(new String[] { "Others Modes","Others Modes"});
                            territoryList.setEntryValues(new String[] { "0","1"});
                            territoryList.setEntries(entries);
                            TERRITORY_NAME="";
                        }



                        // Depots are filtered by zone only here, since no area or territory has
                        // been chosen yet at this level.
                        for (int i=0; i<depot_list.size(); i++){
                            SMCDepotModel depot_model = depot_list.get(i);
                            if((ZoneValue.equalsIgnoreCase("ALL"))){


                                if(i==0)
                                    DEPOT_NAME=depot_model.getDepot_name();
                                else
                                    DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();

                            }else {
                                if(depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)){
                                    DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();
                                }
                            }

                        }

                        // Depot entry values are set to the names themselves, so the stored depot
                        // selection is the displayed name.
                        entries = DEPOT_NAME.split(";");
                        if(!DEPOT_NAME.equalsIgnoreCase("")){
                            depotList.setEntries(new String[] { "Others Modes","Others Modes"});
                            depotList.setEntryValues(entries);
                            depotList.setEntries(entries);
                            DEPOT_NAME="";
                        }

                    }catch (Exception e){

                    }
                }else if(key.equalsIgnoreCase(resources.getString(R.string.area_list_prefrence_key))){
                    // Handles an area change. Which branch runs depends only on whether the area
                    // list already has entries. The first branch lists matches without an "ALL"
                    // seed, and the second seeds "ALL" when a specific area is chosen.
                    try {
                        String AREAValue = prefs.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));

                        // After the load, addItemsToAreaList has filled the entries, so this
                        // branch is the usual path; getEntries() returning null throws and goes to
                        // the catch.
                        if(areaList.getEntries().length !=0){

                            // Both conditions assign AREA_ID on a name match, so the last area
                            // with that name decides AREA_ID whether or not its zone equals
                            // ZONE_ID.
                            for(int i=0; i<area_list.size(); i++){
                                SMCAreaModel area_model = area_list.get(i);
                                if(area_model.getANAME().equalsIgnoreCase(AREAValue)&&(ZONE_ID.equalsIgnoreCase(area_model.getZID())))
                                {
                                    AREA_ID=area_model.getAID();
                                }else if(area_model.getANAME().equalsIgnoreCase(AREAValue)){
                                    AREA_ID=area_model.getAID();
                                }
                            }

                            for (int i=0; i<territory_list.size(); i++){

                                SMCTerritoryModel territory_model = territory_list.get(i);
                                // The second clause covers the first, so any territory whose area
                                // id equals AREA_ID qualifies, whatever its zone.
                                if((territory_model.getArea_id().equalsIgnoreCase(AREA_ID) && territory_model.getZone_id().equalsIgnoreCase(ZONE_ID))
                                        || (territory_model.getArea_id().equalsIgnoreCase(AREA_ID))){
                                    // The empty check keeps a leading separator off the first
                                    // name. Example: T1 and T2 build "T1;T2", giving entries
                                    // ["T1","T2"].
                                    if(TERRITORY_NAME.equalsIgnoreCase("")){
                                        TERRITORY_NAME=territory_model.getTerritory_name();
                                    }else
                                        TERRITORY_NAME=TERRITORY_NAME+";"+territory_model.getTerritory_name();
                                }


                            }

                            String[] entries = TERRITORY_NAME.split(";");

                            if(!TERRITORY_NAME.equalsIgnoreCase("")){
                                territoryList.setEntries(new String[] { "Others Modes","Others Modes"});
                                territoryList.setEntryValues(new String[] { "0","1"});
                                territoryList.setEntries(entries);
                                TERRITORY_NAME="";
                            }

                            // Unlike territories, depots here must match both AREA_ID and ZONE_ID.
                            for (int i=0; i<depot_list.size();i++){

                                SMCDepotModel depot_model = depot_list.get(i);
                                if(depot_model.getArea_id().equalsIgnoreCase(AREA_ID) && depot_model.getZone_id().equalsIgnoreCase(ZONE_ID)){

                                    if(DEPOT_NAME.equalsIgnoreCase("")){
                                        DEPOT_NAME=depot_model.getDepot_name();
                                    }else
                                        DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();
                                }
                            }

                            entries = DEPOT_NAME.split(";");

                            if(!DEPOT_NAME.equalsIgnoreCase("")){
                                depotList.setEntries(new String[] { "Others Modes","Others Modes"});
                                depotList.setEntryValues(entries);
                                depotList.setEntries(entries);
                                DEPOT_NAME="";
                            }


                        }else {

                            // Only an area whose name and zone both match sets AREA_ID here; with
                            // no such area, AREA_ID keeps its earlier value.
                            for(int i=0; i<area_list.size(); i++){
                                SMCAreaModel area_model = area_list.get(i);
                                if(area_model.getANAME().equalsIgnoreCase(AREAValue)&&(ZONE_ID.equalsIgnoreCase(area_model.getZID())))
                                {
                                    AREA_ID=area_model.getAID();
                                }
                            }

                            // For a specific area, the territory and depot buffers start with
                            // "ALL" so that a reset option leads each list.
                            if(!AREAValue.equalsIgnoreCase("ALL")){
                                TERRITORY_NAME="ALL";
                                DEPOT_NAME="ALL";
                            }

                            // For "ALL", every territory is listed with no seed. Otherwise the
                            // territories of AREA_ID follow "ALL", for example "ALL;T5".
                            for(int i=0; i<territory_list.size(); i++){
                                SMCTerritoryModel territory_model = territory_list.get(i);
                                if((AREAValue.equalsIgnoreCase("ALL"))){

                                    if(i==0)
                                        TERRITORY_NAME=territory_model.getTerritory_name();
                                    else
                                        TERRITORY_NAME=TERRITORY_NAME+";"+territory_model.getTerritory_name();

                                }else {
                                    if(territory_model.getArea_id().equalsIgnoreCase(AREA_ID)){
                                        TERRITORY_NAME=TERRITORY_NAME+";"+territory_model.getTerritory_name();
                                    }
                                }
                            }

                            String[] entries= TERRITORY_NAME.split(";");
                            if(!TERRITORY_NAME.equalsIgnoreCase("")){
                                territoryList.setEntries(new String[] { "Others Modes","Others Modes"});
                                territoryList.setEntryValues(new String[] { "0","1"});
                                territoryList.setEntries(entries);
                                TERRITORY_NAME="";
                            }

                            // Same pattern for depots, filtered by the depot's area id only.
                            for (int i=0; i<depot_list.size();i++){

                                SMCDepotModel depot_model = depot_list.get(i);
                                if((AREAValue.equalsIgnoreCase("ALL"))){

                                    if(i==0)
                                        DEPOT_NAME=depot_model.getDepot_name();
                                    else
                                        DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();

                                }else {
                                    if(depot_model.getArea_id().equalsIgnoreCase(AREA_ID)){
                                        DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();
                                    }
                                }

                            }
                            // Example: "ALL;D7;D8" becomes the entries and entry values
                            // ["ALL","D7","D8"].
                            entries= DEPOT_NAME.split(";");
                            if(!DEPOT_NAME.equalsIgnoreCase("")){
                                depotList.setEntries(new String[] { "Others Modes","Others Modes"});
                                depotList.setEntryValues(entries);
                                depotList.setEntries(entries);
                                DEPOT_NAME="";
                            }


                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(key.equalsIgnoreCase(resources.getString(R.string.territory_list_prefrence_key))){
                    // Handles a territory change, which only affects the depot list.
                    try {
                        String TerritoryValue = prefs.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                        // As with areas, the branch depends on whether the territory list has
                        // entries; only the second branch seeds "ALL".
                        if(territoryList.getEntries().length !=0){

                            // Each of the three grouped clauses and the else clause requires a
                            // name match, so any territory with that name sets TERRITORY_ID and
                            // the last one wins.
                            for(int i=0; i<territory_list.size(); i++){
                                SMCTerritoryModel territory_model = territory_list.get(i);
                                if( ( (territory_model.getTerritory_name().equalsIgnoreCase(TerritoryValue)
                                        && AREA_ID.equalsIgnoreCase(territory_model.getArea_id()))
                                        && ZONE_ID.equalsIgnoreCase(territory_model.getZone_id()) )
                                        ||
                                        ((TerritoryValue.equalsIgnoreCase(territory_model.getTerritory_name())
                                                && AREA_ID.equalsIgnoreCase(territory_model.getArea_id()) ))
                                        ||
                                        ((TerritoryValue.equalsIgnoreCase(territory_model.getTerritory_name())
                                                && ZONE_ID.equalsIgnoreCase(territory_model.getZone_id()) )))

                                {
                                    TERRITORY_ID=territory_model.getTerritory_id();

                                }else if(territory_model.getTerritory_name().equalsIgnoreCase(TerritoryValue)){
                                    TERRITORY_ID=territory_model.getTerritory_id();
                                }
                            }

                            // Depots are matched on territory id alone; the empty check keeps a
                            // leading separator off the first name.
                            for (int i=0; i<depot_list.size();i++){

                                SMCDepotModel depot_model = depot_list.get(i);
                                if(depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)){

                                    if(DEPOT_NAME.equalsIgnoreCase("")){
                                        DEPOT_NAME=depot_model.getDepot_name();
                                    }else
                                        DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();
                                }
                            }
                            String[] entries= DEPOT_NAME.split(";");
                            if(!DEPOT_NAME.equalsIgnoreCase("")){
                                depotList.setEntries(new String[] { "Others Modes","Others Modes"});
                                depotList.setEntryValues(entries);
                                depotList.setEntries(entries);
                                DEPOT_NAME="";
                            }


                        }else {
                            // A plain name search; the last match sets TERRITORY_ID.
                            for(int i=0; i<territory_list.size(); i++){
                                SMCTerritoryModel territory_model = territory_list.get(i);
                                if(territory_model.getTerritory_name().equalsIgnoreCase(TerritoryValue)){
                                    TERRITORY_ID=territory_model.getTerritory_id();
                                }
                            }

                            // A specific territory seeds "ALL" before its depots, for example
                            // "ALL;D2"; "ALL" lists every depot instead.
                            if(!TerritoryValue.equalsIgnoreCase("ALL")){
                                DEPOT_NAME="ALL";
                            }


                            for (int i=0; i<depot_list.size();i++){

                                SMCDepotModel depot_model = depot_list.get(i);
                                if((TerritoryValue.equalsIgnoreCase("ALL"))){

                                    if(i==0)
                                        DEPOT_NAME=depot_model.getDepot_name();
                                    else
                                        DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();

                                }else {
                                    if(depot_model.getTerritory_id().equalsIgnoreCase(TERRITORY_ID)){
                                        DEPOT_NAME=DEPOT_NAME+";"+depot_model.getDepot_name();
                                    }
                                }

                            }
                            // Depot entries and entry values are the same array, so a selection
                            // stores the depot name.
                            String[] entries= DEPOT_NAME.split(";");
                            if(!DEPOT_NAME.equalsIgnoreCase("")){
                                depotList.setEntries(new String[] { "Others Modes","Others Modes"});
                                depotList.setEntryValues(entries);
                                depotList.setEntries(entries);
                                DEPOT_NAME="";
                            }
                        }
                    }catch (Exception e){

                    }
                }else if(key.equalsIgnoreCase(resources.getString(R.string.depot_list_prefrence_key))){
                }

            }
        };

        // SharedPreferences keeps listeners only by weak reference, so the prefListener field is
        // what keeps this listener alive.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    /**
     * Registering the same listener object again does not add a second copy, so this call and the
     * one in onCreate do not double the callbacks.
     */
    @Override
    public void onResume(){
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    /**
     * Unregistered while paused, so list rebuilds happen only while the screen is active.
     */
    @Override
    public void onPause(){
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    /**
     * Fills the zone entries from the stored ";"-joined names; the split drops trailing empty
     * strings, so the trailing separator adds no blank entry.
     */
    private void addItemsToZoneList(){
        String values = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.zone_list_prefrence_key));
        zone = values.split(";");
        if(zone.length > 0){
            zoneList.setEntries(zone);
        }
    }

    private void addItemsToAreaList(){
        String values = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.area_list_prefrence_key));
        area = values.split(";");
        if(area.length > 0){
            areaList.setEntries(area);
        }
    }
    private void addItemsToTerritoryList(){
        String values = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.territory_list_prefrence_key));
        territory = values.split(";");
        if(territory.length > 0){
            territoryList.setEntries(territory);
        }
    }
    /**
     * Unlike the other three levels, the depot list also gets its entry values from the names,
     * matching what the listener sets.
     */
    private void addItemsToDepotList(){
        String values = prefrence.getSavedPrefrenceValue(context,"All", resources.getString(R.string.depot_list_prefrence_key));
        depot = values.split(";");
        if(depot.length > 0){
            depotList.setEntries(depot);
            depotList.setEntryValues(depot);
        }
    }

    /**
     * Loads the user's zones, areas, territories and depots in one request, using the mobile
     * number, client id and server address saved earlier. The uname and pwd arguments are fixed to
     * "-".
     */
    private void getMyZoneWardList(){
        new Task(getActivity(),"Loading..","Please wait",false) {

            // Read once, when the anonymous task is created, from the values stored under these
            // keys.
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(WBFragmentFilter.this.getActivity(), "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(WBFragmentFilter.this.getActivity(), "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(WBFragmentFilter.this.getActivity(), "", "server_ip_address");
            final String uname = "-", pwd = "-";

            // Hands the request to Api; the object it returns is what onPostExecute parses.
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api =new Api();
                return api.getMyVendorZoneWardList(ipAddress, client_id, mob_number,uname,pwd, context);
            }

            // Rebuilds all four model lists from scratch, so each reply replaces the previous data
            // and adds nothing to it.
            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);
                String zone_list_str= "",ward_list_str="", territory_list_str = "", depo_list_str = ""  ;
                // These assignments refer to the fragment's fields, since the local JSON arrays
                // that shadow some of the names are declared later.
                zone_list = new ArrayList<>();
                area_list = new ArrayList<>();
                territory_list = new ArrayList<>();
                depot_list=new ArrayList<>();


                try {
                    // Expects the reply as JSON text. A cast failure, bad JSON, or any missing key
                    // throws, and the catch only prints the trace, so lists not yet stored keep
                    // their old stored values.
                    JSONObject jsonResponse = new JSONObject((String) response);

                    String status = jsonResponse.getString("Status");
                    String message = jsonResponse.getString("MSG");
                    JSONArray access_list = jsonResponse.getJSONArray("ACCESS");
                    // Reads the first ACCESS element; an empty ACCESS array throws here before any
                    // list is stored.
                    JSONObject access_rights = access_list.getJSONObject(0);


                    String AREA_ID,DEPOT_ID,TERITORY_ID,USER_ROLE_ID,ZONE_ID;

                    AREA_ID=access_rights.getString("AREA_ID");
                    DEPOT_ID=access_rights.getString("DEPOT_ID");
                    TERITORY_ID=access_rights.getString("TERITORY_ID");
                    USER_ROLE_ID=access_rights.getString("USER_ROLE_ID");
                    ZONE_ID=access_rights.getString("ZONE_ID");

                    // The ZONE, WARD, VENDOR and PENALTY arrays fill the zone, area, territory and
                    // depot models respectively. The local zone_list and depot_list hide the
                    // fragment fields of the same names.
                    JSONArray zone_list = jsonResponse.getJSONArray("ZONE");
                    JSONArray ward_list = jsonResponse.getJSONArray("WARD");
                    JSONArray vandor_list = jsonResponse.getJSONArray("VENDOR");
                    JSONArray depot_list = jsonResponse.getJSONArray("PENALTY");



                    // Example: zones named Z1 and Z2 produce the stored value "Z1;Z2;".
                    for (int i=0; i<zone_list.length(); i++) {

                        model = new SMCZoneModel();


                        JSONObject jsonObj = zone_list.getJSONObject(i);
                        String id = jsonObj.getString("ZID");
                        String name = jsonObj.getString("ZNAME");
                        model.setZone_id(id);
                        model.setZone_name(name);
                        // The outer-instance qualifier is required because the local JSONArray
                        // named zone_list hides the field.
                        WBFragmentFilter.this.zone_list.add(model);
                        zone_list_str = zone_list_str + model.zone_name+";";

                    }
                    android.content.res.Resources resources = context.getResources();
                    // Stored before the area loop runs, so a later parse failure still leaves the
                    // new zone names saved.
                    prefrence.setPrefrenceValue(context,zone_list_str,resources.getString(R.string.zone_list_prefrence_key));

                    // Each area keeps its zone id, which the listener uses to filter areas by
                    // ZONE_ID.
                    for(int i =0;i<ward_list.length();i++){
                        area_model = new SMCAreaModel();

                        JSONObject jsonObj = ward_list.getJSONObject(i);
                        String Aid = jsonObj.getString("AID");
                        String Aname = jsonObj.getString("ANAME");
                        String Zid = jsonObj.getString("ZID");
                        area_model.setAID(Aid);
                        area_model.setANAME(Aname);
                        area_model.setZID(Zid);
                        // No local variable here hides area_list, so this adds to the fragment's
                        // field.
                        area_list.add(area_model);
                        ward_list_str = ward_list_str + area_model.getANAME()+";";
                    }
                    prefrence.setPrefrenceValue(context, ward_list_str, resources.getString(R.string.area_list_prefrence_key));


                    // Territories carry both zone and area ids, which lets the listener filter
                    // them at either level.
                    for (int i=0;i < vandor_list.length(); i++){

                        territory_model = new SMCTerritoryModel();
                        JSONObject jsonObj = vandor_list.getJSONObject(i);

                        String TID = jsonObj.getString("TID");
                        String TNAME = jsonObj.getString("TNAME");
                        String ZId = jsonObj.getString("ZID");
                        String Aid = jsonObj.getString("AID");

                        territory_model.setZone_id(ZId);
                        territory_model.setArea_id(Aid);
                        territory_model.setTerritory_id(TID);
                        territory_model.setTerritory_name(TNAME);

                        territory_list.add(territory_model);
                        territory_list_str = territory_list_str + territory_model.getTerritory_name()+";";
                    }
                    prefrence.setPrefrenceValue(context,territory_list_str,resources.getString(R.string.territory_list_prefrence_key));


                    // Depots carry zone, area and territory ids, which covers all three filtering
                    // paths in the listener.
                    for (int i=0; i<depot_list.length(); i++){

                        depot_model = new SMCDepotModel();

                        JSONObject jsonObj = depot_list.getJSONObject(i);
                        String ZID = jsonObj.getString("ZID");
                        String DID = jsonObj.getString("DID");
                        String DNAME = jsonObj.getString("DNAME");
                        String AID = jsonObj.getString("AID");
                        String TID = jsonObj.getString("TID");
                        depot_model.setZone_id(ZID);
                        depot_model.setArea_id(AID);
                        depot_model.setTerritory_id(TID);
                        depot_model.setDepot_id(DID);
                        depot_model.setDepot_name(DNAME);

                        // Qualified for the same reason as the zones: the local JSONArray named
                        // depot_list hides the field.
                        WBFragmentFilter.this.depot_list.add(depot_model);
                        depo_list_str = depo_list_str + depot_model.getDepot_name()+";";
                    }

                    // The addItemsTo* calls read back the values just stored, so they must run
                    // after all four setPrefrenceValue calls.
                    prefrence.setPrefrenceValue(context,depo_list_str,resources.getString(R.string.depot_list_prefrence_key));
                    addItemsToZoneList();
                    addItemsToAreaList();
                    addItemsToTerritoryList();
                    addItemsToDepotList();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }.execute();
    }
}
