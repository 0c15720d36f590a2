/*
 * Shows fleet vehicles as markers on a Google map, filtered by a vendor spinner and a status
 * spinner. onCreateView inflates the layout, requests the map asynchronously, fills both spinners
 * from saved preferences and starts an initial load. Spinner changes reload through
 * getVehicleLatLon, whose Task clears the markers, fetches and parses an XML response in the
 * background, then adds markers and moves the camera. The lists mMarkers and mClusterMarkers are
 * shared by loading, clustering and redrawMap, which shows one list or the other depending on
 * mIsClustered. Markers can be placed only after onMapReady has stored the map, and onResume
 * checks Play services before installing a camera listener that rebuilds clusters when the zoom
 * changes.
 */
package com.belbevik.myfleetvigil;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.muratonnet.map.markerclusterer.MarkerCluster;
import com.muratonnet.map.markerclusterer.MarkerClusterer;

import java.util.ArrayList;
import java.util.List;

/**
 * Two map fields are kept, both assigned in onMapReady: mMap receives the vehicle markers in
 * getVehicleLatLon, while map is used for clearing, clustering and the camera listener.
 */
@SuppressWarnings("deprecation")
public class MapFragments extends Fragment implements OnMapReadyCallback{
	/**
	 * Set in onCreateView from getFragmentManager and used in onPause to find and remove the map
	 * fragment.
	 */
	protected FragmentManager fragmentManager;
	private Context context;
	/**
	 * spinner1 lists vendor names and spinner2 lists status filters; both are read on every
	 * reload.
	 */
	private Spinner spinner1, spinner2;
	private ArrayList<VehiclePlotOnMapModel> vehiclelist;
	private SharedPrefrenceManager prefrence;
	/**
	 * mIsClustered chooses which marker list redrawMap shows; it starts false, so plain vehicle
	 * markers are shown. mMapNeedsSetup lets setupMap run its body only once.
	 */
	private boolean mIsClustered = false, mMapNeedsSetup = true;
	/**
	 * mMarkers holds one marker per plotted vehicle; mClusterMarkers holds new count markers plus
	 * the mMarkers entries reused for clusters of one.
	 */
	private ArrayList<Marker> mMarkers, mClusterMarkers;
	/**
	 * Last zoom seen by the camera listener, compared against each new camera position to detect a
	 * zoom change.
	 */
	float mCurrentZoom;
	private GoogleMap map;
	/**
	 * Count selection events per spinner so each listener reacts only from its second event
	 * onward.
	 */
	private int firstselection=0,seconselection=0;
	/**
	 * Read from preferences with default "N"; only "Y" adds the WORKING and NOT WORKING filters.
	 */
	private String isNotWorking;
	private Resources resources;

	private View rootView;
	private GoogleMap mMap;

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stored here because onPause needs it to remove the map fragment.
		setFragmentManager(getFragmentManager());
		// The child map fragment is then asked for its map asynchronously, so mMap and map stay
		// null until onMapReady runs.
		rootView = inflater.inflate(R.layout.fragment_map, container, false);
		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

		context = getActivity();
		resources=context.getResources();
		prefrence=SharedPrefrenceManager.getInstance();
		isNotWorking=prefrence.getSavedPrefrenceValue(context, "N", "is_not_working");
		spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
		spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);
		// Both spinner builders need context, prefrence and isNotWorking, which are set just
		// above.
		addItemsOnSpinner1();
		addItemsOnSpinner2();
		ImageView searchview=(ImageView)rootView.findViewById(R.id.btnsearch);
		// Created before the first load because its preTask iterates and clears these lists.
		mMarkers = new ArrayList<Marker>();
		mClusterMarkers = new ArrayList<Marker>();
		
		// Initial load for vendor "all" with filter code "2" (ALL), no_of_record "-" and
		// record_slot "0"; later reloads from the spinners pass an empty record_slot.
		getVehicleLatLon("all", "2", "-", "0");
		/**
		 * Reload the vehicles when a filter spinner changes; the first
		 * selection of each spinner is the initial one and is skipped.
		 */
		
		spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				seconselection++;
				// Filter names map to codes ALL 2, RUNNING 3, STATIONARY 4, WORKING 5, NOT WORKING
				// 6, matched case-insensitively; any other text keeps the default "2". For
				// example, choosing STATIONARY sends "4".
				if (seconselection >=2) {
					String filtername=spinner2.getSelectedItem().toString();
					String vendorname=spinner1.getSelectedItem().toString();
					String filter_type="2";
					if(filtername.equalsIgnoreCase("ALL")){
						filter_type="2";
					}else if(filtername.equalsIgnoreCase("RUNNING")){
						filter_type="3";
					}else if(filtername.equalsIgnoreCase("STATIONARY")){
						filter_type="4";
					}else if(filtername.equalsIgnoreCase("WORKING")){
						filter_type="5";
					}else if(filtername.equalsIgnoreCase("NOT WORKING")){
						filter_type="6";
					}
					// Both spinners are read, so changing one keeps the current choice of the
					// other.
					getVehicleLatLon(vendorname, filter_type, "-", "");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
	    });
		
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				firstselection++;
				// Same mapping as the spinner2 listener; a change to the codes must be made in
				// both places.
				if (firstselection >=2) {
					String filtername=spinner2.getSelectedItem().toString();
					String vendorname=spinner1.getSelectedItem().toString();
					String filter_type="2";
					if(filtername.equalsIgnoreCase("ALL")){
						filter_type="2";
					}else if(filtername.equalsIgnoreCase("RUNNING")){
						filter_type="3";
					}else if(filtername.equalsIgnoreCase("STATIONARY")){
						filter_type="4";
					}else if(filtername.equalsIgnoreCase("WORKING")){
						filter_type="5";
					}else if(filtername.equalsIgnoreCase("NOT WORKING")){
						filter_type="6";
					}
					getVehicleLatLon(vendorname, filter_type, "-", "");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
	    });
		// Both marker lists are still empty here, so this has no visible effect until markers
		// exist.
		redrawMap();
		return rootView;
	}

	/**
	 * add items into spinner2 dynamically
	 */
	private void addItemsOnSpinner2() {
		List<String> list2 = new ArrayList<String>();
		// The trailing numbers are the filter codes the listeners send for each entry.
		list2.add("ALL");//2
		list2.add("RUNNING");//3
		list2.add("STATIONARY");//4
		// With the default "N" the spinner offers only the first three entries.
		if(isNotWorking.equalsIgnoreCase("Y")){
			list2.add("WORKING");//5
			list2.add("NOT WORKING");//6
		}
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, list2);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter2);
	}

	/**
	 * add items into spinner1 dynamically
	 */
	private void addItemsOnSpinner1() {
		String vendors=prefrence.getSavedPrefrenceValue(context, "All", "vendors_list_3");
		// Vendors are saved as one semicolon-separated string; "All;A;B" gives three entries, and
		// the default "All" gives one.
		String[] list = vendors.split(";");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Looks up the map by id in the stored manager and removes it only while an activity is
		// attached; any exception from the commit is printed and ignored.
		Fragment fragment = (fragmentManager.findFragmentById(R.id.map));
		if (fragment != null) {
			try {
				if (getActivity() != null) {
					fragmentManager.beginTransaction().remove(fragment)
					.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches positions for the given vendor and filter code, plus zone, area, territory, depot
	 * and sort order from saved settings, and plots them on mMap.
	 */
	public void getVehicleLatLon(final String vendor_name, final String filter_type,final String no_of_record,final String record_slot){
		Task task=new Task(context, "Getting Vehicle Details ", "Please Wait", false) {
			@Override
			public void preTask() throws Exception {
				super.preTask();
				
				// Cluster markers are removed and the map cleared before the lists are emptied, so
				// redrawMap and clustering start from nothing; map is null before onMapReady, and
				// then clearing is skipped.
				for (Marker marker : mClusterMarkers) {
					marker.remove();
				}
				if (map != null) {
					map.clear();
				}
				mMarkers.clear();
				mClusterMarkers.clear();
				if (vehiclelist != null) {
					vehiclelist.clear();
				}
			}
		@Override
		public Object backgroundTask(Object... params) throws Exception {
			Api api=new Api();
			// Missing values fall back to "0" for the client id and "" for the server address and
			// mobile number.
			String client_id=prefrence.getSavedPrefrenceValue(context, "0", "client_id");
			String service_ip=prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
			String mobile_no=prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
			String app_v=Constant.getApplicationVersionCode(context);
			String emei=Constant.getEmeiId(context);
			String response="";
			SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
	        // Location filters come from the default SharedPreferences, each falling back to a
	        // default string resource.
	        String zone_name=pref.getString(resources.getString(R.string.zone_list_prefrence_key),resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
	        String area_name=pref.getString(resources.getString(R.string.area_list_prefrence_key),resources.getString(R.string.area_list_default_filter_name_prefrence_key));
	        String territory_name=pref.getString(resources.getString(R.string.territory_list_prefrence_key),resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
	        String depot_name=pref.getString(resources.getString(R.string.depot_list_prefrence_key),resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
	        String order_by_name=pref.getString(resources.getString(R.string.order_by_filter_name_prefrence_key),resources.getString(R.string.order_by_default_filter_name_prefrence_key));
	        // "Descending" becomes DESC; "Ascending" and any other value become ASC.
	        if(order_by_name.equalsIgnoreCase("Ascending")){
	        order_by_name="ASC";
	        }else if(order_by_name.equalsIgnoreCase("Descending")){
	        order_by_name="DESC";
	        }else{
	        	order_by_name="ASC";
	        }
			// Besides the arguments and saved settings, the remaining parameters are fixed
			// literals.
			response = api.getVehiclePlotOnMap(client_id, vendor_name, filter_type, no_of_record, record_slot,"0", "-", mobile_no, app_v, "A", "0", "All", "All",
					emei, zone_name, area_name, territory_name, depot_name, order_by_name, service_ip,context);
			VehiclePlotOnMapModel model=null;
			try {
				model=new VehiclePlotOnMapModel();
				// The model is handed to Xml.parse as its content handler and is filled while
				// parsing; a parse error is printed and the model keeps what was filled so far.
				Xml.parse(response, model);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			return model.getResponseModel();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result from the background step is reported as a network error.
			if(result!=null){
				VehiclePlotOnMapModel model=(VehiclePlotOnMapModel) result;
				String flag=model.flag;
				// Only TRUE, FALSE and ERROR flags are handled; any other flag leaves the map
				// unchanged.
				if(model.flag.equalsIgnoreCase("TRUE")){
					vehiclelist=model.vehiclelist;
    		    	// vehiclelist now refers to the parsed list, which the next preTask clears.
    		    	if(vehiclelist.size()>0){
    		    		try {
    		    			LatLng markLatLng=null;
    		    			if(vehiclelist.size()>0){
    		    				for(int i=0;i<vehiclelist.size();i++){
        		    				String lat=vehiclelist.get(i).lat;
        		    				String lng=vehiclelist.get(i).lon;
        		    				double latti=Double.parseDouble(vehiclelist.get(i).lat);
        		    				double longi=Double.parseDouble(vehiclelist.get(i).lon);
        		    				double speed=Double.parseDouble(vehiclelist.get(i).speed);
        		    				// Only positions with positive latitude and longitude are
        		    				// plotted: 18.5, 73.8 is shown, while 0, 0 or any negative
        		    				// coordinate is skipped. A non-numeric lat, lon or speed
        		    				// throws, ends the loop and shows the toast, leaving markers
        		    				// already added.
        		    				if(latti>0 && longi>0){
        		    					markLatLng=new LatLng(latti, longi);
                			    		String rto_no=vehiclelist.get(i).rto_no;
                			    		// Markers go on mMap and are tracked in mMarkers so
                			    		// redrawMap and clustering can manage them.
                			    		Marker marker=mMap.addMarker(new MarkerOptions()
                			    		.position(markLatLng)
                			    		.title("RTO No : "+vehiclelist.get(i).rto_no)
                			    		.snippet(" Location :"+vehiclelist.get(i).location+" Date-Time :"+vehiclelist.get(i).date_time));
                			    		mMarkers.add(marker);
        		    				}
                		    	}
    		    			}
    			            // markLatLng holds the last vehicle that passed the check; the camera
    			            // centres there at zoom 20, then animates out to zoom 7 over 2000 ms.
    			            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markLatLng, 20));
    			            mMap.animateCamera(CameraUpdateFactory.zoomTo(7), 2000, null);
    			        } catch(Exception e) {
    			            e.printStackTrace();
    			            Toast.makeText(context, "Sorry! unable to show vehicle location on map", Toast.LENGTH_SHORT).show();
    			        }
    		    	}
				}else if(model.flag.equalsIgnoreCase("FALSE")){
					Constant.showAlertDialog(context, "Alert", model.status);
				}else if(model.flag.equalsIgnoreCase("ERROR")){
					Constant.showAlertDialog(context,"ERROR",model.status);
				}
			}else{
					Constant.showToast(context, "Network error, Please Try Again Later...");
			}
		}};
	    // The task runs only when the network check passes; otherwise only a toast is shown.
	    if(NetworkAvailability.getInstance().checkNetworkStatus(context)){
	    	task.execute();
		}else{
			Toast.makeText(context,"Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Searches one vehicle by RTO number and places a marker at the first result. Its preTask
	 * clears map and vehiclelist unguarded, so onMapReady and an earlier load must have set both.
	 */
	public void getVehicleDetail(final String rto_no){
		Task task=new Task(context, "Get Vehicle Details ", "Please Wait", false) {
			@Override
			public void preTask() throws Exception {
				super.preTask();
					map.clear();
					mMarkers.clear();
					mClusterMarkers.clear();
					vehiclelist.clear();
				}
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api api=new Api();
				String client_id=prefrence.getSavedPrefrenceValue(context, "0", "client_id");
				String service_ip=prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
				String mobile_no=prefrence.getSavedPrefrenceValue(context, "", "Mobile_number");
				String response="";
				// Only the client id, RTO number and server address are sent for a search.
				response=api.searchvehicle(client_id, rto_no, service_ip,context);
				VehiclePlotOnMapModel model=null;
				try {
					model=new VehiclePlotOnMapModel();
					Xml.parse(response, model);
				} catch (Exception e) {e.printStackTrace();}
				return model.getResponseModel();
				}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(result!=null){
					VehiclePlotOnMapModel model=(VehiclePlotOnMapModel) result;
	    			if(model.flag.equalsIgnoreCase("TRUE")){
	    				// Only the first returned vehicle is plotted.
	    				if(model.vehiclelist.size()>0){
	    					double lat, lng;
	    					try {
	    						lat=Double.parseDouble(model.vehiclelist.get(0).lat);
	    						lng=Double.parseDouble(model.vehiclelist.get(0).lon);
	    					} catch (NumberFormatException e) {
	    						e.printStackTrace();
	    						Toast.makeText(context, "Sorry! unable to show vehicle location on map", Toast.LENGTH_SHORT).show();
	    						// Without valid coordinates no marker can be placed, so the method
	    						// stops after the toast.
	    						return;
	    					}
	    					String cloumntitle = "";
	    					String address = "";
	    					String date_time = "";
	    					// Only the text fields are guarded here; a non-numeric lat or lon above
	    					// has already returned with a toast.
	    					try {
	    						address = model.vehiclelist.get(0).location;
	    						date_time = model.vehiclelist.get(0).date_time;
	    						cloumntitle=model.vehiclelist.get(0).rto_no;
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					}
	    					LatLng markLatLng=new LatLng(lat, lng);
							// Added to map but not to mMarkers, so redrawMap and clustering leave
							// this marker alone.
							map.addMarker(new MarkerOptions()
								.position(markLatLng).title("RTO No : "+cloumntitle)
								.snippet(" Location :"+address+" Date-Time :"+date_time));
	    				}
	    		} else if(model.flag.equalsIgnoreCase("FALSE")){
	    			String serverstatus=model.status;
	    			Constant.showAlertDialog(context, "Alert", model.status);
	    					}else if(model.flag.equalsIgnoreCase("ERROR")){
								Constant.showAlertDialog(context,"ERROR",model.status);
							}
	    		}else{
					
					Constant.showToast(context, "Network error, Please Try Again Later...");
				}
			}};
			if(NetworkAvailability.getInstance().checkNetworkStatus(context)){task.execute();}else{Toast.makeText(context,"Please start gprs!", Toast.LENGTH_LONG).show();}
	}

	/**
	 * Hides every marker in both lists, then shows only the list chosen by mIsClustered. A
	 * single-vehicle cluster entry is the same Marker as in mMarkers, so it stays visible in
	 * clustered mode.
	 */
	private void redrawMap() {
        for (Marker marker : mMarkers) {
            marker.setVisible(false);
        }
        for (Marker marker : mClusterMarkers) {
            marker.setVisible(false);
        }
        if (mIsClustered) {
            for (Marker marker : mClusterMarkers) {
                marker.setVisible(true);
            }
        } else {
            for (Marker marker : mMarkers) {
                marker.setVisible(true);
            }
        }
    }

    private void createClusterMarkers() {
        // Builds clusters only when the list is empty; recreateClusterMarkers empties it first.
        if (mClusterMarkers.size() == 0) {
            Marker[] markersArray = mMarkers.toArray(new Marker[mMarkers.size()]);
            MarkerClusterer markerClusterer = new MarkerClusterer(map, markersArray, 100, false);
            List<MarkerCluster> clusters = markerClusterer.createMarkerClusters();
            for (MarkerCluster cluster : clusters) {
                int size = cluster.markers.size();
                // A cluster of one reuses the existing vehicle marker; larger clusters get a new
                // count marker at the cluster centre.
                if (size == 1) {
                    mClusterMarkers.add(cluster.markers.get(0));
                } else {
                    // draw cluster marker
                    View markerView = View.inflate(context, R.layout.cluster_marker_view, null);
                    TextView markerText = (TextView) markerView.findViewById(R.id.marker_count);
                    // The count shown is the number of vehicle markers in the cluster, such as "3"
                    // for three nearby vehicles.
                    markerText.setText(String.valueOf(size));

                    MarkerOptions clusterMarkerOptions = new MarkerOptions()
                            .position(cluster.center)
                            .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(markerView)))
                            .visible(false); // make marker non-visible by default to accommodate redrawMap

                    Marker clusterMarker = map.addMarker(clusterMarkerOptions);
                    mClusterMarkers.add(clusterMarker);
                }
            }
        }
    }

    /**
     * Renders a view that is not on screen into a bitmap: it is measured with unspecified specs to
     * get its natural size, laid out at that size and drawn into the drawing cache.
     */
    public static Bitmap createDrawableFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);
        // The cache bitmap is copied because disabling the cache on the next line releases it.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    @Override
    public void onResume() {
        super.onResume();
        // When Play services are unavailable, the system error dialog is shown with request code 1
        // instead of setting up the map.
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (isAvailable == ConnectionResult.SUCCESS) {
            setupMap();
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(), ERROR_DIALOG_REQUEST_CODE);
            errorDialog.show();
        }
    }

	private void setupMap() {
		// The flag is cleared even when map is still null, so the camera listener is installed
		// only if onMapReady ran before the first onResume.
		if (mMapNeedsSetup) {
			
            if (map != null) {
				mCurrentZoom = map.getCameraPosition().zoom;
                float initialZoom = map.getCameraPosition().zoom;
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Reclustering happens only in clustered mode and only when the zoom
                        // differs, so panning at the same zoom keeps the current clusters.
                        if (mIsClustered && mCurrentZoom != cameraPosition.zoom) {
                            recreateClusterMarkers();
                            redrawMap();
                        }
                        mCurrentZoom = cameraPosition.zoom;
                    }
                });
			}
			
            mMapNeedsSetup = false;
        }
    }
	
	/**
	 * Removes the current cluster markers from the map and empties the list so
	 * createClusterMarkers passes its empty check and rebuilds for the new zoom.
	 */
	private void recreateClusterMarkers() {
		for (Marker marker : mClusterMarkers) {
			marker.remove();
		}
		mClusterMarkers.clear();
		createClusterMarkers();
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Both fields refer to the same map instance; mMap receives vehicle markers and map is
		// used for clearing, clustering and the camera listener.
		mMap=googleMap;
		map=googleMap;
		}
}
