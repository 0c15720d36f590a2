/*
 * Shows the points of interest of one route and lets the user narrow them with a search box. The
 * zone, ward and route ids and the route name come from the launching Intent and are sent with
 * saved login values to the POI request in a background Task. The JSON reply is turned into
 * POIListModel items that back a new View_POI_ListAdapter. The search box filters through that
 * adapter, which exists only after a load has finished.
 */
package com.belbevik.myfleetvigil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.View_POI_ListAdapter;
import com.belbevik.myfleetvigil.callback.RecyclerRowMoveCallback;
import com.belbevik.myfleetvigil.model.POIListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPOIList extends AppCompatActivity implements RecyclerRowMoveCallback.OnStartDragListener {
    private final SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private RecyclerView recyclerView;
    private TextView tvTripName;
    private EditText etSearchPOI;
    private ArrayList<POIListModel> poiList;
    private View_POI_ListAdapter poi_listAdapter;

    /**
     * Defaults used only when no Intent is delivered; with an Intent, each missing extra sets its
     * field to null, because getStringExtra returns null for absent keys.
     */
    private String selectedRouteId = "";
    private String selectedWardId = "0";
    private String selectedZoneId = "0";
    private String routeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_poi_list);

        getSupportActionBar().setTitle("View POI List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            selectedZoneId = intent.getStringExtra("zoneID");
            selectedWardId = intent.getStringExtra("wardID");
            selectedRouteId = intent.getStringExtra("routeID");
            routeName = intent.getStringExtra("routeName");
        }

        findViewsById();
        // findViewsById must run first, or tvTripName is still null here.
        tvTripName.setText(routeName);
        etSearchPOI.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The adapter is null until onPostExecute builds it, so text typed during the
                // first load filters nothing and is not applied when the list arrives.
                if (poi_listAdapter != null) {
                    poi_listAdapter.getFilter().filter(text.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String company = preference.getSavedPrefrenceValue(this, "", "company_credential");
        if (company.toLowerCase().startsWith("baci")) {

        } else if (company.toLowerCase().startsWith("aotbaci")) {

        } else {

        }
        getPOINameList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void findViewsById() {
        tvTripName = (TextView) findViewById(R.id.tvTripName);
        etSearchPOI = (EditText) findViewById(R.id.etSearchPOI);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_POI);
        // The RecyclerView keeps its size when items change, which holds here because it only
        // lists rows vertically.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ViewPOIList.this));
    }

    private void getPOINameList() {
        new Task(ViewPOIList.this, "Loading..", "Please wait", false) {
            // These are field initialisers, so the saved values are read when the Task is
            // constructed on the calling thread, before the background work starts.
            final String mob_number = preference.getSavedPrefrenceValue(ViewPOIList.this, "", "Mobile_number");
            final String client_id = preference.getSavedPrefrenceValue(ViewPOIList.this, "", "client_id");
            final String ipAddress = preference.getSavedPrefrenceValue(ViewPOIList.this, "", "server_ip_address");

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                // The raw reply string is returned so that onPostExecute can cast it back to
                // String and parse it.
                final String responce = new Api().getPOINameList("GET TRIP POI", ipAddress, client_id, mob_number, selectedZoneId, selectedWardId, selectedRouteId, ViewPOIList.this);
                Log.e("POI_LIST", "backgroundTask: " + responce);
                return responce;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // This empties the list the previous adapter still holds, before a fresh list
                // replaces it for the new adapter.
                if (poiList != null) {
                    poiList.clear();
                }
                poiList = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject((String) o);
                    // The items must sit under the key "DATA1", and each one needs all five
                    // POINT_/POI_ keys. A missing key throws a JSONException, so the catch block
                    // below runs and no adapter is set.
                    jsonArray = jsonObject.getJSONArray("DATA1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        POIListModel listItem = new POIListModel();
                        JSONObject dataObject = jsonArray.getJSONObject(i);
                        listItem.setGEO_ID(dataObject.getString("POI_ID"));
                        listItem.setGEOFENCE_NAME(dataObject.getString("POINT_NAME"));
                        listItem.setLATITUDE(dataObject.getString("POINT_LAT"));
                        listItem.setLONGITUDE(dataObject.getString("POINT_LON"));
                        listItem.setRADIUS(dataObject.getString("POINT_RADIUS"));
                        poiList.add(listItem);
                    }
                    // For example, a reply with two objects gives two rows and the "POI List
                    // Received." toast. An empty array still installs an empty adapter and shows
                    // "POI not available".
                    if (jsonArray.length() == 0) {
                        Toast.makeText(ViewPOIList.this, "POI not available", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ViewPOIList.this, "POI List Received.", Toast.LENGTH_SHORT).show();
                    }
                    poi_listAdapter = new View_POI_ListAdapter(ViewPOIList.this, poiList);

                    recyclerView.setAdapter(poi_listAdapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(ViewPOIList.this, "Unable to load POI list.", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }
}
