/*
 * Shows toll plazas as clustered markers on an embedded Google map. onCreateView sets up the
 * MapView and asks for the map asynchronously. Once the map is ready, it builds a ClusterManager
 * with the custom renderer and calls getTollPlazaDetail. That method fetches the plaza list on a
 * background Task, turns each plaza into a MyItem and hands the whole batch to the cluster manager
 * for drawing. The fragment's lifecycle callbacks are passed on to the MapView, and the nested
 * renderer gives every single-plaza marker the same scaled toll icon.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.model.MyItem;
import com.belbevik.myfleetvigil.model.TollPlazaModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TollPlazaFragment extends Fragment {
    private MapView mMapView;
    private GoogleMap googleMap;
    private Context context;
    ArrayList<Marker> mMarkers;
    private ClusterManager<MyItem> mClusterManager;
    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();

    public TollPlazaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_toll_plaza_fragment, container, false);
        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        // A MapView has to receive its host's lifecycle calls, starting with onCreate here; the
        // onResume, onPause, onDestroyView and onLowMemory overrides below pass on the rest.
        mMapView.onCreate(savedInstanceState);
        context = getActivity();
        mMarkers = new ArrayList<>();

        // The map arrives later through this callback, so everything that needs googleMap or
        // mClusterManager is started from inside it, including the fetch, whose preTask clears
        // googleMap.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.setMyLocationEnabled(true);
                mClusterManager = new ClusterManager<>(context, googleMap);

                // The camera starts at a fixed coordinate at zoom level 5 before any plaza is
                // loaded, and it is not moved to fit the markers afterwards.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.75939, 74.602415), 5));
                mClusterManager = new ClusterManager<>(context, googleMap);
                // As the camera-idle listener, the cluster manager reclusters whenever the camera
                // stops moving; as the marker-click listener, it receives taps on markers and
                // clusters.
                googleMap.setOnCameraIdleListener(mClusterManager);
                googleMap.setOnMarkerClickListener(mClusterManager);

                CustomClusterRenderer renderer = new CustomClusterRenderer(context, googleMap, mClusterManager);

                // The renderer is set before getTollPlazaDetail adds any items, so the first
                // cluster pass already draws plazas with the toll icon.
                mClusterManager.setRenderer(renderer);
                getTollPlazaDetail();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    /**
     * Checks connectivity first; without a connection it shows a toast and starts no task. It
     * assumes googleMap and mClusterManager are already set, which holds when it is called from
     * onMapReady.
     */
    public void getTollPlazaDetail() {
        Task loggedInTask = new Task(context, "Get Details ", "Please Wait", false) {
            @Override
            public void preTask() throws Exception {
                super.preTask();
                // Runs on the UI thread before the request, removing everything drawn on the map
                // so that one load's markers are not stacked on top of another's.
                googleMap.clear();
                mMarkers.clear();
            }

            @Override
            public Object backgroundTask(Object... params) throws Exception {

                // The server address is read from saved preferences under server_ip_address, and
                // the raw reply is passed unchanged to onPostExecute, which expects a JSON string.
                return new Api().getTollPlazaDetails(prefrence.getSavedPrefrenceValue(context, "", "server_ip_address"), context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null reply is treated as a failed request and ends in the network error toast
                // at the bottom, with no alert dialog.
                if (result != null) {
                    try {
                        String response = (String) result;
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must contain string keys FLAG and STATUS. If either is
                        // missing, the JSON call throws, the outer catch prints the trace, and
                        // nothing is drawn or shown.
                        String flag = jsonObject.getString("FLAG");
                        String status = jsonObject.getString("STATUS");
                        // FLAG is compared case-insensitively: TRUE draws the plazas from DATA;
                        // FALSE, ERROR and any other value show STATUS in a dialog titled Alert,
                        // ERROR or ALERT.
                        if (flag.equalsIgnoreCase("TRUE")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");
                            ArrayList<TollPlazaModel> tollPlazaModelArrayList = TollPlazaModel.getModels(jsonArray);
                            if (tollPlazaModelArrayList != null) {
                                List<MyItem> items = new ArrayList<>();
                                for (int count = 0; count < tollPlazaModelArrayList.size(); count++) {
                                    TollPlazaModel tollPlazaModel = tollPlazaModelArrayList.get(count);
                                    try {
                                        // Coordinates arrive as strings, so a value that is not
                                        // numeric throws here and only that plaza is skipped; for
                                        // example, lat "18.5" with lon "" is dropped.
                                        double lat = Double.parseDouble(tollPlazaModel.lat);
                                        double lon = Double.parseDouble(tollPlazaModel.lon);
                                        // The plaza name becomes the marker title and the snippet
                                        // combines highway and address; nh "4" with st "Main Rd"
                                        // gives "NH: 4 Address: Main Rd".
                                        items.add(new MyItem(lat, lon, tollPlazaModel.pn, "NH: " + tollPlazaModel.nh + " Address: " + tollPlazaModel.st, "", "", "", false));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // Added as one batch after the loop, so a plaza that fails to
                                // parse never stops the list, then drawn.
                                mClusterManager.addItems(items);
                                // cluster() recomputes the groups and draws them now; without this
                                // call, the new items would appear only after the camera next goes
                                // idle.
                                mClusterManager.cluster();
                            }
                        } else if (flag.equalsIgnoreCase("FALSE")) {
                            Constant.showAlertDialog(context, "Alert", status);
                        } else if (flag.equalsIgnoreCase("ERROR")) {

                            Constant.showAlertDialog(context, "ERROR", status);

                        } else {

                            Constant.showAlertDialog(context, "ALERT", status);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            loggedInTask.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Changes only how a single plaza is drawn; groups of plazas keep the default cluster look
     * from DefaultClusterRenderer.
     */
    public class CustomClusterRenderer extends DefaultClusterRenderer<MyItem> {

        private final Context mContext;

        public CustomClusterRenderer(Context context, GoogleMap map,
                                     ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);

            mContext = context;
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
            // Each time a single plaza marker is built, the icon is looked up by resource name,
            // decoded and scaled to 50 by 50 pixels.
            int tollPlazaIconId = context.getResources().getIdentifier("ic_tollplaza", "drawable", context.getPackageName());
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), tollPlazaIconId);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(b, 50, 50, false)));

        }
    }
}
