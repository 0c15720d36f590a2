/*
 * Builds an ordered route of points of interest and submits it to the server. On start it loads
 * the user's zones and wards into two spinners. Choosing a zone narrows the ward spinner, and
 * choosing a ward or tapping the search card fetches that zone's and ward's POIs into an
 * autocomplete field. Each POI picked there is appended to arrayList, shown in a RecyclerView
 * where rows can be dragged to reorder or clicked to remove. On submit, with at least two POIs and
 * a name and number, the list is flattened into comma-joined strings in list order and sent in one
 * create-route call. selectedZoneId and selectedWardId are shared by the POI fetch and route
 * creation, so the spinners must set them first.
 */
package com.belbevik.myfleetvigil;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.AutoCompleteAdapter;
import com.belbevik.myfleetvigil.adapter.POI_ListAdapter;
import com.belbevik.myfleetvigil.callback.RecyclerRowMoveCallback;
import com.belbevik.myfleetvigil.model.POIListModel;
import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddRoutePOI extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        POI_ListAdapter.ItemClickListener, RecyclerRowMoveCallback.OnStartDragListener {

    private TextView tvEmpty;
    private Context context;
    private Button btnSubmit;
    private Spinner spinner_zone, spinner_ward;
    private CardView cvCardSearch;
    private RecyclerView recyclerView;
    private EditText tvTripName, tvTripNumber;
    private POI_ListAdapter poi_listAdapter;
    private AutoCompleteAdapter adapter;
    /**
     * The route being built, in display order. Every get...String method walks it, so its order
     * becomes the route sequence sent to the server. It is created in findViewsById, which must
     * run before any listener touches it.
     */
    private ArrayList<POIListModel> arrayList;
    /**
     * Candidate POIs from the latest fetch, backing the autocomplete adapter. It is replaced on
     * each fetch.
     */
    private ArrayList<POIListModel> poiList;
    /**
     * Null until the zone/ward response is parsed. The zone listener indexes it by spinner
     * position, which works because this same list backs the zone spinner.
     */
    private List<SMCZoneModel> zone_list;
    private List<SMCWardModel> ward_list;
    private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    /**
     * "0" stands for the "All" ward entry that the zone listener inserts.
     */
    private String selectedWardId = "0";
    /**
     * Zone "0" makes the ward spinner show every ward instead of filtering.
     */
    private String selectedZoneId = "0";
    /**
     * Bound to the current poi_listAdapter. It is replaced, after detaching the old one, whenever
     * that adapter is recreated.
     */
    private ItemTouchHelper mItemTouchHelper;
    private AutoCompleteTextView etProductSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_route_poi);
        context = AddRoutePOI.this;
        getSupportActionBar().setTitle("Add Route");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Views and arrayList must exist before onClickEvent registers listeners that use them.
        // The zone/ward load runs asynchronously and fills the spinners later.
        findViewsById();
        getMyZoneWardList();
        onClickEvent();

        String package_name = preference.getSavedPrefrenceValue(this, "", "company_credential");
        if (package_name.toLowerCase().startsWith("baci")) {
        } else if (package_name.toLowerCase().startsWith("aotbaci")) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClickEvent() {
        // Rebuilds the ward spinner for the chosen zone. For zone "3", the list is an "All" entry
        // with id "0", followed by every ward whose zone id equals "3" ignoring case. For zone
        // "0", all wards are listed and no "All" entry is added.
        spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                Spinner spinner = (Spinner) adapterView;
                    List<SMCWardModel> arrayList = new ArrayList<SMCWardModel>();
                    // Position i maps straight into zone_list because that list is the zone
                    // spinner's adapter data.
                    selectedZoneId = zone_list.get(i).getZone_id();
                    if (!selectedZoneId.equalsIgnoreCase("0")) {
                        SMCWardModel model = new SMCWardModel();
                        model.setWard_name("All");
                        model.setWard_id("0");
                        arrayList.add(model);
                    }

                    for (int j = 0; j < ward_list.size(); j++) {
                        if (selectedZoneId.equalsIgnoreCase("0")) {
                            arrayList.add(ward_list.get(j));
                        } else {
                            if (selectedZoneId.equalsIgnoreCase(ward_list.get(j).getZone_id()))
                                arrayList.add(ward_list.get(j));
                        }
                    }
                    ArrayAdapter<SMCWardModel> adapter1 = new ArrayAdapter<SMCWardModel>(AddRoutePOI.this,
                            android.R.layout.simple_spinner_item, arrayList);
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(adapter1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the ward, drops any POIs already chosen for the route, and fetches POIs for the
        // current zone and ward.
        spinner_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    SMCWardModel model = (SMCWardModel) spinner_ward.getItemAtPosition(i);
                    selectedWardId = model.getWard_id();

                    // The clear and notify only happen when the route has items. A route can only
                    // have items after an autocomplete pick, and that pick creates
                    // poi_listAdapter, so poi_listAdapter is not null here. After clear() the size
                    // is 0, so the empty text is shown.
                    if(!(arrayList.size() == 0)) {
                        arrayList.clear();
                        if (arrayList.size() != 0) {
                            tvEmpty.setVisibility(View.GONE);
                        }
                        else {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                        poi_listAdapter.notifyDataSetChanged();
                    }

                    getPOINameList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same as a ward change but keeps the current zone and ward ids: it empties the route and
        // refetches the POIs.
        cvCardSearch.setOnClickListener(v -> {
            if(!(arrayList.size() == 0)) {
                arrayList.clear();
                if (arrayList.size() != 0) {
                    tvEmpty.setVisibility(View.GONE);
                }
                else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                poi_listAdapter.notifyDataSetChanged();
            }
            getPOINameList();
        });

        // Appends the picked POI to the end of the route. The position refers to the autocomplete
        // adapter built in getPOINameList. Picking a POI that is already in the route adds it
        // again.
        etProductSearch.setOnItemClickListener((adapterView, view, position, id) -> {
            POIListModel geofence_accept = adapter.getItem(position);
            Log.e("TAG", "onItemClick: "+geofence_accept.getGEO_ID());
            arrayList.add(geofence_accept);
            if (arrayList.size() != 0) {
                tvEmpty.setVisibility(View.GONE);
            }
            else {
                tvEmpty.setVisibility(View.VISIBLE);
            }
            // A new adapter is bound on every pick. This activity is passed in both for row
            // clicks, which remove a POI, and for drag starts, which go to onStartDrag.
            poi_listAdapter = new POI_ListAdapter(AddRoutePOI.this, arrayList, this);
            poi_listAdapter.addItemClickListener(this);
            recyclerView.setAdapter(poi_listAdapter);
            // Long-press drag reorders the route through the new adapter.
            if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
            // The new helper's callback points at the new adapter, which is why the previous
            // helper is detached just above.
            mItemTouchHelper = new ItemTouchHelper(new RecyclerRowMoveCallback(poi_listAdapter));
            mItemTouchHelper.attachToRecyclerView(recyclerView);
            // Empties the field so the next search starts from blank text.
            etProductSearch.setText("");
        });

        btnSubmit.setOnClickListener(view -> {

            // A route needs at least two POIs. The name and number are then checked only for being
            // empty, so whitespace-only text passes.
            if(arrayList.size() > 1){
                if(tvTripName.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(context, "Please enter Route name", Toast.LENGTH_SHORT).show();
                }
                else if(tvTripNumber.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(context, "Please enter Route number", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Each string is built from arrayList in its current order, so entry k of
                    // every string describes the same POI. For a route A, B, C the sequence is
                    // "1,2,3" and the route ids are A's, B's and C's GEO_IDs in that order.
                    String locationName=getGeofenceNameString();
                    String latitude = getLatitudeString();
                    String longitude = getLongitudeString();
                    String sequence = getSeqString();
                    Log.e("TAG", "onClick: "+sequence);
                    String routeID = getRouteIdString();
                    String travelTime = getTravelTimeString();
                    String haltTime = getHaltTimeString();
                    createRoute(locationName, latitude, longitude, sequence, routeID, travelTime, haltTime, tvTripName.getText().toString(), tvTripNumber.getText().toString());
                }
            }
            else {
                Toast.makeText(context, "Please add at least 2 POI's in Route", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Besides binding views, this creates the empty route list. The RecyclerView gets no adapter
     * until the first autocomplete pick.
     */
    private void findViewsById() {
        tvEmpty=findViewById(R.id.tvEmpty);
        btnSubmit=findViewById(R.id.btnSubmit);
        spinner_zone = findViewById(R.id.spinner_zone);
        spinner_ward = findViewById(R.id.spinner_ward);
        cvCardSearch = findViewById(R.id.cvCardSearch);
        tvTripName=findViewById(R.id.tvTripName);
        tvTripNumber=findViewById(R.id.tvTripNumber);
        etProductSearch = findViewById(R.id.autoCompleteTextView);

        arrayList = new ArrayList<>();

        recyclerView=findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Loads the zones and wards this user may access, then fills both spinners with them.
     */
    private void getMyZoneWardList() {
        new Task(AddRoutePOI.this, "Loading..", "Please wait", false) {

            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // These values are read from saved preferences when the anonymous Task is created,
            // before execute() runs.
            final String mob_number = prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "server_ip_address");
            final String uname = "cmc";
            final String pwd = "-";

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                return new Api().getMyVendorZoneWardList(ipAddress, client_id, mob_number,uname,pwd, AddRoutePOI.this);

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Fresh lists are assigned before parsing. If parsing fails, the listeners see
                // empty or partly filled lists rather than null, and the spinners get no adapter.
                zone_list = new ArrayList<>();
                ward_list = new ArrayList<>();

                try {
                    // The keys Status, MSG, ACCESS (with at least one entry), ZONE, WARD and
                    // VENDOR must all be present. Any missing key throws a JSONException, which
                    // jumps to the catch before any spinner is filled.
                    JSONObject jsonObject = new JSONObject((String) o);
                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("MSG");
                    JSONArray jArr1 = jsonObject.getJSONArray("ACCESS");
                    JSONObject accObj = jArr1.getJSONObject(0);
                    String Z_ACC = accObj.getString("ZONE_ACCESS");
                    String W_ACC = accObj.getString("WARD_ACCESS");
                    String CUR_ZONE = accObj.getString("CURRENT_ZONE");
                    String CUR_WARD = accObj.getString("CURRENT_WARD");
                    JSONArray jArr2 = jsonObject.getJSONArray("ZONE");
                    JSONArray jArr3 = jsonObject.getJSONArray("WARD");
                    JSONArray jArr4 = jsonObject.getJSONArray("VENDOR");
                    // Each zone entry supplies its id from ZN_ID and its name from ZN_NM.
                    for (int i = 0; i < jArr2.length(); i++) {
                        SMCZoneModel model = new SMCZoneModel();
                        JSONObject ZoneObj = jArr2.getJSONObject(i);

                        String ZONE_ID = ZoneObj.getString("ZN_ID");
                        String ZONE_NAME = ZoneObj.getString("ZN_NM");

                        model.setZone_id(ZONE_ID);
                        model.setZone_name(ZONE_NAME);

                        zone_list.add(model);
                    }

                    for (int i = 0; i < jArr3.length(); i++) {
                        SMCWardModel model = new SMCWardModel();
                        JSONObject WardObj = jArr3.getJSONObject(i);

                        String WARD_ID = WardObj.getString("WD_ID");
                        String WARD_NAME = WardObj.getString("WD_NM");
                        // Each ward keeps its zone id, which the zone listener compares against to
                        // filter wards.
                        String ZONE_ID = WardObj.getString("ZN_ID");

                        model.setWard_id(WARD_ID);
                        model.setWard_name(WARD_NAME);
                        model.setZone_id(ZONE_ID);

                        ward_list.add(model);
                    }

                    // ArrayAdapter displays each model through its toString().
                    ArrayAdapter<SMCZoneModel> zone_adapter = new ArrayAdapter<SMCZoneModel>(AddRoutePOI.this, android.R.layout.simple_spinner_item, zone_list);
                    zone_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(zone_adapter);

                    // The ward spinner starts with the full ward list. A zone selection later
                    // replaces it with a filtered list.
                    ArrayAdapter<SMCWardModel> ward_adapter = new ArrayAdapter<SMCWardModel>(AddRoutePOI.this, android.R.layout.simple_spinner_item, ward_list);
                    ward_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(ward_adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Fetches the POIs for the selected zone and ward and builds the autocomplete list from them.
     * The ids are read when backgroundTask runs, so they reflect the latest spinner choices.
     */
    private void getPOINameList() {
        new Task(AddRoutePOI.this, "Loading..", "Please wait", false) {

            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "Mobile_number");
            final String client_id = prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "server_ip_address");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String response = new Api().getPOINameList("GET POI LIST", ipAddress, client_id, mob_number, selectedZoneId, selectedWardId,"",AddRoutePOI.this);
                Log.e("POI_LIST", "backgroundTask: "+response);
                return response;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The previous candidate list is emptied before a new one is assigned.
                if (poiList != null) {
                    poiList.clear();
                }
                poiList = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject((String) o);
                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("MSG");
                    JSONArray jArr1 = jsonObject.getJSONArray("DATA1");
                    // Every listed key must exist in each DATA1 entry. A missing key throws and
                    // skips both the toast and the new adapter.
                    for (int i = 0; i < jArr1.length(); i++) {
                        POIListModel model = new POIListModel();
                        JSONObject dataObj = jArr1.getJSONObject(i);

                        String geo_id = dataObj.getString("GEO_ID");
                        String geofence_name = dataObj.getString("GEOFENCE_NAME");
                        String latitude = dataObj.getString("LATITUDE");
                        String longitude = dataObj.getString("LONGITUDE");
                        String radius = dataObj.getString("RADIUS");
                        String geofence_type = dataObj.getString("GEOFENCE_TYPE");
                        String start_end_loc = dataObj.getString("START_END_LOCATION");
                        String poi_type_id = dataObj.getString("POI_TYPE_ID");
                        String zone_id = dataObj.getString("ZONE_ID");
                        String ward_id = dataObj.getString("WARD_ID");
                        String houses = dataObj.getString("HOUSES_IN_POI");
                        String shops = dataObj.getString("SHOPS_IN_POI");
                        String in_time = dataObj.getString("IN_TIME");
                        String out_time = dataObj.getString("OUT_TIME");

                        model.setGEO_ID(geo_id);
                        model.setGEOFENCE_NAME(geofence_name);
                        model.setLATITUDE(latitude);
                        model.setLONGITUDE(longitude);
                        model.setRADIUS(radius);
                        model.setGEOFENCE_TYPE(geofence_type);
                        model.setSTART_END_LOCATION(start_end_loc);
                        model.setPOI_TYPE_ID(poi_type_id);
                        model.setZONE_ID(zone_id);
                        model.setWARD_ID(ward_id);
                        model.setHOUSES_IN_POI(houses);
                        model.setSHOPS_IN_POI(shops);
                        model.setIN_TIME(in_time);
                        model.setOUT_TIME(out_time);

                        poiList.add(model);
                    }

                    // A response with no POIs still gets an empty adapter, so the autocomplete
                    // then offers nothing.
                    if(jArr1.length() == 0){
                    Toast.makeText(AddRoutePOI.this, "POI not available", Toast.LENGTH_SHORT).show();
                }
                    else{
                        Toast.makeText(AddRoutePOI.this, "POI List Received.", Toast.LENGTH_SHORT).show();
                    }

                    // The item-pick listener reads the chosen POI from this adapter.
                    adapter = new AutoCompleteAdapter(AddRoutePOI.this, R.layout.item_autocompleteview, poiList);
                    etProductSearch.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Does the same zone filtering as the zone listener, and tells the spinners apart by view id.
     * For the ward spinner it only records the id and fetches nothing. The local arrayList shadows
     * the route field, so the route is left untouched.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        Spinner spinner = (Spinner) adapterView;
        List<SMCWardModel> arrayList = new ArrayList<SMCWardModel>();

        List<SMCZoneModel> arrayList2 = new ArrayList<SMCZoneModel>();

        int j;
        List<SMCWardModel> arrayList1 = new ArrayList<SMCWardModel>();
        if (spinner.getId() == R.id.spinner_zone) {
            selectedZoneId = zone_list.get(i).getZone_id();
            if (!selectedZoneId.equalsIgnoreCase("0")) {
                SMCWardModel model = new SMCWardModel();
                model.setWard_name("All");
                model.setWard_id("0");
                arrayList.add(model);
            }

            for (j = 0; j < ward_list.size(); j++) {
                if (selectedZoneId.equalsIgnoreCase("0")) {
                    arrayList.add(ward_list.get(j));
                } else {
                    if (selectedZoneId.equalsIgnoreCase(ward_list.get(j).getZone_id()))
                        arrayList.add(ward_list.get(j));
                }
            }
            ArrayAdapter<SMCWardModel> adapter1 = new ArrayAdapter<SMCWardModel>(AddRoutePOI.this,
                    android.R.layout.simple_spinner_item, arrayList);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_ward.setAdapter(adapter1);
        }
        if (spinner.getId() == R.id.spinner_ward) {
            SMCWardModel model = (SMCWardModel) spinner_ward.getItemAtPosition(i);
            selectedWardId = model.getWard_id();

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Defers entirely to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the flattened route strings, the trip name and number, fixed literals, and the current
     * zone and ward ids. All arguments are strings, so they must follow Api.CreateRoute's
     * parameter order exactly; a swap would still compile.
     */
    private void createRoute(String locationName, String latitude, String longitude, String sequence, String routeID,
                             String travelTime, String haltTime, String tripName, String tripNum) {
        new Task(AddRoutePOI.this, "Loading..", "Please wait", false) {

            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                return new Api()
                        .CreateRoute(
                                prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "Mobile_number"),
                                prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "", "server_ip_address"),
                                prefrence.getSavedPrefrenceValue(AddRoutePOI.this, "0", "client_id"),
                                locationName,
                                latitude,
                                longitude,
                                tripName,
                                "S",
                                sequence,
                                "0",
                                routeID,
                                travelTime,
                                haltTime,
                                "-",
                                tripNum,
                                "51",
                                selectedZoneId,
                                selectedWardId,
                                AddRoutePOI.this);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                try {
                    // FLAG is compared to "True" ignoring case. Any other value shows the server's
                    // MSG as a toast.
                    JSONObject jsonObject = new JSONObject((String) o);
                    Log.e("TAG", "onPostExecute: "+jsonObject);
                    String flag = jsonObject.getString("FLAG");
                    String msg = jsonObject.getString("MSG");

                    if (flag.equalsIgnoreCase("True")) {
                        // The success dialog cannot be dismissed without pressing its button. The
                        // button clears the route and the name and number fields, but keeps the
                        // zone, ward and POI candidates.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddRoutePOI.this);
                        builder.setMessage("" + msg);
                        builder.setTitle("Success");
                        builder.setCancelable(false);
                        builder.setPositiveButton("" +"Yes", (dialog, which) -> {
                            arrayList.clear();
                            if (arrayList.size() != 0) {
                                tvEmpty.setVisibility(View.GONE);
                            }
                            else {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                            // poi_listAdapter is not null here because submitting required at
                            // least two POIs, and each was added through a pick that created the
                            // adapter.
                            poi_listAdapter.notifyDataSetChanged();
                            tvTripName.setText("");
                            tvTripNumber.setText("");
                        });
                        builder.create().show();
                    } else
                        Toast.makeText(AddRoutePOI.this, "" + msg, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached for a response that is not JSON or lacks FLAG or MSG, so the user is
                    // not told the route succeeded.
                    Toast.makeText(AddRoutePOI.this, "Could not confirm the route was saved", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Joins the names through ArrayList.toString(), then strips the brackets and every space. For
     * example ["Main Gate", "Depot"] becomes "[Main Gate, Depot]" and then "MainGate,Depot".
     * Spaces inside values are removed too, and a comma inside a value adds an extra separator.
     */
    public String getGeofenceNameString() {
        ArrayList<String> NamesString = new ArrayList<String>();

        for (int i = 0; i < arrayList.size(); i++) {
            NamesString.add(arrayList.get(i).getGEOFENCE_NAME());
        }

        return NamesString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Produces 1-based positions rather than stored data. For example, three POIs give "1,2,3",
     * which matches the order of the other strings.
     */
    public String getSeqString() {
        ArrayList<String> seqString = new ArrayList<String>();

        for (int i = 1; i < arrayList.size()+1; i++) {
            seqString.add((i)+"");
        }

        return seqString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Latitudes are joined in route order in the same bracket-and-space-stripped form.
     */
    public String getLatitudeString() {
        ArrayList<String> latitudeString = new ArrayList<String>();

        for (int i = 0; i < arrayList.size(); i++) {
            latitudeString.add(arrayList.get(i).getLATITUDE());
        }

        return latitudeString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Longitudes are joined the same way, so they line up index by index with the latitudes.
     */
    public String getLongitudeString() {
        ArrayList<String> longitudeString = new ArrayList<String>();

        for (int i = 0; i < arrayList.size(); i++) {
            longitudeString.add(arrayList.get(i).getLONGITUDE());
        }

        return longitudeString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Joins each POI's GEO_ID, which createRoute sends as the route id string.
     */
    public String getRouteIdString() {
        ArrayList<String> idString = new ArrayList<String>();

        for (int i = 0; i < arrayList.size(); i++) {
            idString.add(arrayList.get(i).getGEO_ID());
        }

        return idString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * The travel-time string is built from each POI's IN_TIME.
     */
    public String getTravelTimeString() {
        ArrayList<String> travelTimeString = new ArrayList<String>();

        for (int i = 0; i < arrayList.size(); i++) {
            travelTimeString.add(arrayList.get(i).getIN_TIME());
        }

        return travelTimeString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * The halt-time string is built from each POI's OUT_TIME.
     */
    public String getHaltTimeString() {
        ArrayList<String> haltTimeString = new ArrayList<String>();

        for (int i = 0; i < arrayList.size(); i++) {
            haltTimeString.add(arrayList.get(i).getOUT_TIME());
        }

        return haltTimeString.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Removes the clicked row from the route. The empty text is shown only once the last POI is
     * gone, because it was already hidden while the route had items.
     */
    @Override
    public void onItemClick(int position) {
        arrayList.remove(position);
        if (arrayList.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        poi_listAdapter.notifyDataSetChanged();
        Log.e("TAG", "onItemClick: "+arrayList.size());
    }

    /**
     * mItemTouchHelper is created in the same pick that creates the adapter whose rows call this,
     * so it is set before any drag can start.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
