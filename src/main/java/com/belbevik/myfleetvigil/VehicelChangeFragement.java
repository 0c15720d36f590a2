/*
 * Lets the user pick a facility, shift time and trip type, then fetches the trip sheet vehicle
 * details for that choice. When the view is created, a Task asks the server for the three option
 * lists, using the client id and server address saved in SharedPrefrenceManager, and fills the
 * three spinners from the parsed reply. Tapping getButton starts a second Task that sends the
 * current spinner selections. On a usable reply it stores them as the last search and opens
 * TripSheetVehiclesDeatilActivity with the vehicle list. Both requests start only when
 * NetworkAvailability reports a connection; otherwise a toast asks the user to start gprs.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.belbevik.omnitalk.myfleet.model.FacilitiShiftTimePickupTypeModel;
import com.belbevik.omnitalk.myfleet.model.TrasporterLoginModel;
import com.belbevik.omnitalk.myfleet.model.TripSheetVehicleDeatilsModel;

import java.util.ArrayList;
import java.util.List;

public class VehicelChangeFragement extends Fragment  implements View.OnClickListener
{
	private Button getButton;
	private Button btnSearchVehicle;
	private Spinner spinnerVehicle;
	private Spinner facilitySpinner;
	private Spinner shiftTimeSpinner;
	private Spinner tripType;
	private ArrayList<TrasporterLoginModel> facilityAndTime = new ArrayList<TrasporterLoginModel>();
	/**
	 * Replaced by the list parsed from each trip sheet reply; the ROUTE_NO of its first entry
	 * doubles as a status flag.
	 */
	private ArrayList<TripSheetVehicleDeatilsModel> tripSheetVehicleDeatail = new ArrayList<TripSheetVehicleDeatilsModel>();

	Context context;

	EditText searchEdit;
	
	LinearLayout layoutFacility;
	LinearLayout layoutNoFound;
	
	List<String> facility = new ArrayList<String>();
	List<String> pickupShiftTime = new ArrayList<String>();
	
	/**
	 * Filled from the facilities reply and used directly as the backing lists of the three spinner
	 * adapters, so they stay null until a reply arrives.
	 */
	public ArrayList<String> facilities;
	public ArrayList<String> shiftTime;
	public ArrayList<String> pickup_drop;
	private SharedPrefrenceManager	prefrence = SharedPrefrenceManager.getInstance();
	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
    {												
        View view = inflater.inflate(R.layout.vehicelchange_fragement, container, false);       
		getButton = (Button)view.findViewById(R.id.getButton);
        getButton.setOnClickListener(this);
        // Kept so the Api calls made later inside the tasks have a context to pass along.
        context = getActivity();
        
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        facilitySpinner = (Spinner)view.findViewById(R.id.facilitySpinner);
        shiftTimeSpinner = (Spinner)view.findViewById(R.id.shiftTimeSpinner);
        tripType = (Spinner)view.findViewById(R.id.tripType);
        
        searchEdit= (EditText)view.findViewById(R.id.searchEditText);
        
        layoutFacility = (LinearLayout)view.findViewById(R.id.linearfaciliti);
        layoutNoFound = (LinearLayout)view.findViewById(R.id.LayOutNoTripshetFound);
		
        // onPostExecute below casts its result to the FacilitiShiftTimePickupTypeModel built in
        // backgroundTask; a null result shows nothing at all.
        Task getFacility = new Task(getActivity(),"Facilities","Please Wait...Getting Detail...",false) {
			
        	@Override
        	public Object backgroundTask(Object... params) throws Exception 
        	{
        		FacilitiShiftTimePickupTypeModel facilitiShiftTimePickupTypeModel = null;
        		Api api = new Api();
        		Constant.getCurrentSystemDate();
        		String vehicleChange = api.getVehicleFacilities(prefrence.getSavedPrefrenceValue(getActivity(),"","client_id"),prefrence.getSavedPrefrenceValue(getActivity(),"","server_ip_address"),context);
        		try 
        		{
        			facilitiShiftTimePickupTypeModel = new FacilitiShiftTimePickupTypeModel();
        			// Xml.parse drives the model as a SAX content handler, so the model fills its
        			// lists while the string is read. A parse failure is only printed, and the
        			// partly filled or empty model is still returned rather than null.
        			Xml.parse(vehicleChange,facilitiShiftTimePickupTypeModel);
				} 
        		catch (Exception e) 
				{
					e.printStackTrace();
				}
        		return facilitiShiftTimePickupTypeModel;
        	}
        	
        	@Override
        	protected void onPostExecute(Object result) {
        		super.onPostExecute(result);
        		if (result != null) 
        		{
        			FacilitiShiftTimePickupTypeModel tempFacilitiShiftTimePickupTypeModel = (FacilitiShiftTimePickupTypeModel) result;
        			facilities = tempFacilitiShiftTimePickupTypeModel.getFacilityModel();
        			shiftTime = tempFacilitiShiftTimePickupTypeModel.getShiftTimeModel();
        			pickup_drop = tempFacilitiShiftTimePickupTypeModel.getPickuptypeModel();
        			
        			int faclitySize = facilities.size();
        			int shiftSize  = shiftTime.size();
        			int pickupSize = pickup_drop.size();
        			int FaclitiesSize = facilities.size();

        			
        			// The server reports status through the first facility entry. ERROR, FALSE or
        			// NO, compared ignoring case, each map to a toast and leave the spinners
        			// empty; any other value is treated as real data. An empty facility list is
        			// reported as a network error.
        			if (faclitySize > 0) 
        			{
        				String facilityResponsedata = facilities.get(0).toString();
        				
        				if (facilities.get(0).toString().equalsIgnoreCase("ERROR")) 
        				{
        					Constant.showToast(getActivity(),"Network error, Please Try Again Later...");        					
						}
        				else if (facilities.get(0).toString().equalsIgnoreCase("FALSE"))
						{
        					Constant.showToast(getActivity(),"No Data Found, Please Try Again Later...");
						}
        				else if (facilities.get(0).toString().equalsIgnoreCase("NO"))
						{
							Constant.showToast(getActivity(),"No TripSheet Found, Please Try Again Later...");
						}
        				else
						{
							// Shows the selection panel and hides the not-found panel before the
							// adapters are attached.
							layoutFacility.setVisibility(View.VISIBLE);
        					layoutNoFound.setVisibility(View.GONE);
        					
        					// Each ArrayAdapter wraps the reply list itself, so the spinner shows
        					// the entries in the order the server sent them.
        					ArrayAdapter<String> facilityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, facilities);
        					facilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        					facilitySpinner.setAdapter(facilityAdapter);	
        					
        					ArrayAdapter<String> shiftAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, shiftTime);
        					shiftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        					shiftTimeSpinner.setAdapter(shiftAdapter);
        					
        					ArrayAdapter<String> pickadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, pickup_drop);
        					pickadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        					tripType.setAdapter(pickadapter);
        					
						}
					}
        			else
					{
						Constant.showToast(getActivity(),"Network error, Please Try Again Later...");
					}
        			        			
				}
        	}
		};
		// The request is started only when a connection is reported; an execute failure is printed
		// and the view is still returned.
		if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) 
		{			
			try 
			{
				getFacility.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}	        			        		        											
	} 
		else 	
			Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
       
        return view;
        
        
    }
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_act, menu);
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		// Handle presses on the action bar items
		
		int id = item.getItemId();
		
		// Both alert items call Constant.getAlertDeatils with a different code. Every item,
		// handled or not, still returns the superclass result.
		switch (id) {
		case R.id.action_dc:
			Constant.getAlertDeatils(getActivity(),"DC",prefrence);
			break;
			
		case R.id.action_panic:
			Constant.getAlertDeatils(getActivity(),"EP",prefrence);
			break;
			
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) 
	{
		// Only getButton is registered with this listener, but the id check keeps any other view
		// from starting a download.
		if (view.getId() == R.id.getButton) 
		{								
				Task tripSheetTask = new Task(getActivity(),"Tripsheet","Please Wait Tripsheet is Downloading...",false) {

					@Override
					public Object backgroundTask(Object... params) throws Exception 
					{
						TripSheetVehicleDeatilsModel tripSheetVehicleDeatilsModel = null;

						Api api = new Api();

						Constant.getCurrentSystemDate();
						String facilities = String.valueOf(tripType.getSelectedItem());
						if (facilities.equalsIgnoreCase("PickUp")) 
							facilities = facilities;
						else if (facilities.equalsIgnoreCase("Drop")) 
							facilities = facilities;

						String clientIDPrefrence = prefrence.getSavedPrefrenceValue(getActivity(),"","client_id");
						String serverIP = prefrence.getSavedPrefrenceValue(getActivity(),"","server_ip_address");

						// The request uses whatever each spinner shows at this moment;
						// String.valueOf turns an empty spinner's null selection into the text
						// null. The two dash arguments are passed as fixed values.
						String tripsheetDetail = api.getTripSheetVehicleDeatils(clientIDPrefrence,String.valueOf(facilitySpinner.getSelectedItem()), String.valueOf(shiftTimeSpinner.getSelectedItem()),String.valueOf(tripType.getSelectedItem()),"-", "-", serverIP, context);
						try 
						{
							tripSheetVehicleDeatilsModel = new TripSheetVehicleDeatilsModel();
							// Unlike the facilities task, a parse failure here becomes null, which
							// onPostExecute reports as Please Try Again Later.
							Xml.parse(tripsheetDetail,tripSheetVehicleDeatilsModel);
						} catch (Exception e) {
							e.printStackTrace();
							tripSheetVehicleDeatilsModel = null;
						}
						return tripSheetVehicleDeatilsModel;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						if (result != null) 
						{
							TripSheetVehicleDeatilsModel totalTripSheetVehicleDeatilsModel = (TripSheetVehicleDeatilsModel) result;
							tripSheetVehicleDeatail = totalTripSheetVehicleDeatilsModel.getTripSheetVehicleDeataileModel();
							
							int vehicleDetailSize = tripSheetVehicleDeatail.size();

							// An empty list shows nothing. Otherwise ROUTE_NO of the first entry
							// is the status: FALSE means no trip sheet is assigned, ERROR a server
							// error, and anything else means real vehicle rows.
							if (vehicleDetailSize > 0) 
							{
								if (tripSheetVehicleDeatail.get(0).ROUTE_NO.equalsIgnoreCase("FALSE")) 
								{
									Constant.showToast(getActivity(),"No Trip Sheet Assign");
								}
								else if (tripSheetVehicleDeatail.get(0).ROUTE_NO.equalsIgnoreCase("ERROR")) 
								{
									Constant.showToast(getActivity(),"Server error, Please Try Again Later...");
								}	

								else
								{
									// The three selections are saved under these keys before
									// leaving, so the last search stays available; the trip type
									// goes under the pickup time key.
									prefrence.setPrefrenceValue(getActivity(),String.valueOf(facilitySpinner.getSelectedItem()),"last_search_facility");
									prefrence.setPrefrenceValue(getActivity(),String.valueOf(shiftTimeSpinner.getSelectedItem()),"last_searded_shift_time");
									prefrence.setPrefrenceValue(getActivity(),String.valueOf(tripType.getSelectedItem()),"last_searded_pickup_time");

									layoutFacility.setVisibility(View.VISIBLE);
									layoutNoFound.setVisibility(View.GONE);

									Intent i = new Intent(getActivity(),TripSheetVehiclesDeatilActivity.class);
									// The vehicle list goes out as the tripsheetVehicleDetail
									// extra through the Serializable overload, so its entries must
									// be serializable for the intent.
									i.putExtra("tripsheetVehicleDetail",totalTripSheetVehicleDeatilsModel.getTripSheetVehicleDeataileModel());
									startActivity(i);
								}
							}
						} 
						else
							Constant.showToast(getActivity(),"Please Try Again Later...");
					}
				};

				// Same connectivity gate as the facilities request.
				if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) 
				{			
					try 
					{
						tripSheetTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}	        			        		        											
			} 
				else 	
					Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
		}
	}

}
