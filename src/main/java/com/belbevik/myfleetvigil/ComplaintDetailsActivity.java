/*
 * Shows the details of one complaint. onCreate takes the complaint's source id from the launching
 * intent, sets up the views and the map, then calls DashBoardAPI. DashBoardAPI fetches the details
 * from the server and fills the text views, the media flags and URLs, and a map marker. onClick
 * reads those shared fields to open the action, history, image, video or audio screens, so a media
 * button reports "not available" until the details have arrived. The map is reached only through
 * MapView.getMapAsync callbacks, and the activity passes its lifecycle events on to the MapView.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.myfleetvigil.model.ComplaintDetailsModel;
import com.belbevik.myfleetvigil.model.ComplaintHistoryModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintDetailsActivity extends Activity implements View.OnClickListener {
	public TextView numberText, complaintEditText, editDate, editMobileNo,
			editZone, editAssignedEmp, editWard, editStatus;
	public Button submit;
	public ImageButton btnImage, btnVideo, btnAudio, btnHistory;
	private Context context;
	private double dragLatitude = 0.0;
	private double dragLongitude = 0.0;
	private GoogleMap googleMap;
	MapView mMapView;
	/**
	 * A shared preference manager that each background task reads for client_id, server_ip_address
	 * and Mobile_number before calling the server.
	 */
	private SharedPrefrenceManager preference = SharedPrefrenceManager
			.getInstance();
	/**
	 * other_soruce_id comes from the intent extra "source_id". The other fields are set while
	 * DashBoardAPI parses the response and stay null until it does. When several records arrive,
	 * the values from the last DATA1 record remain.
	 */
	String other_soruce_id,is_image,is_video,is_audio,image_url,video_url,audio_url,complaint_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = ComplaintDetailsActivity.this;
		setContentView(R.layout.complaint_detail_view);
		Bundle bundle = getIntent().getExtras();
		// Without extras, other_soruce_id stays null and is passed as null to every server call on
		// this screen.
		if (bundle != null) {
			other_soruce_id = bundle.getString("source_id");
		}
		// init must run before DashBoardAPI, because the response handler writes into the views
		// that init looks up.
		init(savedInstanceState);
		DashBoardAPI();
	}

	public void init(Bundle savedInstanceState) {
		numberText = (TextView) findViewById(R.id.numberText);
		complaintEditText = (TextView) findViewById(R.id.complaintEditText);
		editDate = (TextView) findViewById(R.id.editDate);
		editMobileNo = (TextView) findViewById(R.id.editMobileNo);
		editZone = (TextView) findViewById(R.id.editZone);
		editAssignedEmp = (TextView) findViewById(R.id.editAssignedEmp);
		editWard = (TextView) findViewById(R.id.editWard);
		editStatus = (TextView) findViewById(R.id.editStatus);
		submit = (Button) findViewById(R.id.btnSubmit);

		btnImage = (ImageButton) findViewById(R.id.btnImage);
		btnVideo = (ImageButton) findViewById(R.id.btnVideo);
		btnAudio = (ImageButton) findViewById(R.id.btnAudio);
		btnHistory = (ImageButton) findViewById(R.id.btnHistory);
		submit.setOnClickListener(ComplaintDetailsActivity.this);
		btnVideo.setOnClickListener(ComplaintDetailsActivity.this);
		btnAudio.setOnClickListener(ComplaintDetailsActivity.this);
		btnImage.setOnClickListener(ComplaintDetailsActivity.this);
		btnHistory.setOnClickListener(ComplaintDetailsActivity.this);
		mMapView = (MapView) findViewById(R.id.map);

		// The MapView needs onCreate with the saved state before getMapAsync. This onResume starts
		// it at once; later resumes come from the activity's own onResume.
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();
		mMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				// googleMap stays null until this callback runs; addMarkerOnMap waits for the map
				// through its own getMapAsync call before it calls showInfoDialog.
				ComplaintDetailsActivity.this.googleMap = map;
				googleMap.setOnMarkerDragListener(dragmarker);
			}
		});
	}

	/**
	 * Requests the complaint details with data type "GET COMPLAINT DETAILS" and five "-"
	 * arguments. The request is sent only when NetworkAvailability reports a connection; otherwise
	 * the user is told to start GPRS.
	 */
	private void DashBoardAPI() {
		Task task = new Task(context, "", "Please wait", false) {
			// new Dashboard call
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api obj = new Api();
				String clientID = preference.getSavedPrefrenceValue(context, "",
						"client_id");
				String soket_ufc_url = preference.getSavedPrefrenceValue(context,
						"", "server_ip_address");
				String _mobileNo = preference.getSavedPrefrenceValue(context,
						"", "Mobile_number");

				String _otherSourceCallId = other_soruce_id;
				String dataType = "GET COMPLAINT DETAILS";
				return obj.dashboard(clientID, _mobileNo, _otherSourceCallId, dataType,
						"-", "-", "-", "-", "-", context, soket_ufc_url);

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				// A null result changes nothing on screen and shows no message.
				if (result != null) {
					try {
						// The response must hold "Status" and "MSG", or a JSONException ends the
						// handler below with a message to the user.
						JSONObject rv_object = new JSONObject((String) result);
						String success = rv_object.getString("Status");
						String msg = rv_object.getString("MSG");

						// The Status check ignores case. A Status that is neither true nor false
						// leaves the screen as it was, with no message.
						if (success.equalsIgnoreCase("true")) {
							JSONArray DATA1 = rv_object.getJSONArray("DATA1");
							// On an empty DATA1, reading index 0 throws JSONException, which
							// reaches the catch below and shows the read-error toast.
							JSONObject data1_record = DATA1.getJSONObject(0);
					
							List<ComplaintDetailsModel> rto_details = new ArrayList<ComplaintDetailsModel>();
							String comp_address = null, comp_msg = null, near_by_poi = null, comp_lat = null, comp_lon = null, comp_status = null, comp_sender_name = null, comp_sender_mobileNo = null;
							String date = null, complaintNo = null, statusDateTime = null, zone = null, ward = null, assigned_emp=null,complaintRaisedDttm=null;
							// Each record overwrites the same text views and the activity's media
							// fields, and each record adds its own marker. For example, two
							// records with COMPLAINT_ID 10 and 11 leave numberText showing 11 and
							// put two markers on the map.
							for (int i = 0; i < DATA1.length(); i++) {
								ComplaintDetailsModel complaintDetailsModel = new ComplaintDetailsModel();

								JSONObject dataJSONOBject1 = DATA1
										.getJSONObject(i);
								// getString throws JSONException when a key is missing, so one
								// absent field stops the loop and skips the views and marker for
								// that record and for all later ones.
								String OTHER_SOURCE_CALL_ID = dataJSONOBject1
										.getString("OTHER_SOURCE_CALL_ID");
								complaintNo = dataJSONOBject1
										.getString("COMPLAINT_ID");
								date = dataJSONOBject1
										.getString("COMPLAINT_DTTM");
								comp_msg = dataJSONOBject1
										.getString("MESSAGE_TEXT");
								comp_address = dataJSONOBject1
										.getString("COMPLAINT_ADDRESS");
								near_by_poi = dataJSONOBject1
										.getString("NEARBY_POI");
								comp_lat = dataJSONOBject1
										.getString("COMPLAINT_LAT");
								comp_lon = dataJSONOBject1
										.getString("COMPLAINT_LON");
								complaint_status = dataJSONOBject1
										.getString("COMPLAINT_STATUS");
								statusDateTime = dataJSONOBject1
										.getString("STATUS_TIME");
								comp_sender_name = dataJSONOBject1
										.getString("SENDER_NAME");
								comp_sender_mobileNo = dataJSONOBject1
										.getString("SENDER_NUMBER");
								zone = dataJSONOBject1.getString("ZONE_NAME");
								ward = dataJSONOBject1.getString("WARD_NAME");
								complaintRaisedDttm = dataJSONOBject1.getString("COMPLAINT_RAISED_DTTM");
								assigned_emp = dataJSONOBject1.getString("ASSIGNED_EMP");
								is_image = dataJSONOBject1.getString("IS_IMAGE");
								is_video = dataJSONOBject1.getString("IS_VIDEO");
								is_audio = dataJSONOBject1.getString("IS_AUDIO");
								image_url = dataJSONOBject1.getString("IMAGE_URL");
								video_url = dataJSONOBject1.getString("VIDEO_URL");
								audio_url = dataJSONOBject1.getString("AUDIO_URL");
								complaintDetailsModel
										.setOther_source_call_id(OTHER_SOURCE_CALL_ID);
								complaintDetailsModel
										.setComplaintNo(complaintNo);
								complaintDetailsModel.setDate(date);
								complaintDetailsModel.setCom_msg(comp_msg);
								complaintDetailsModel
										.setComp_address(comp_address);
								complaintDetailsModel
										.setNear_by_poi(near_by_poi);
								complaintDetailsModel.setComp_lat(comp_lat);
								complaintDetailsModel.setComp_lon(comp_lon);
								complaintDetailsModel
										.setComp_status(complaint_status);
								complaintDetailsModel
										.setStatusDateTime(statusDateTime);
								complaintDetailsModel
										.setComp_sender_name(comp_sender_name);
								complaintDetailsModel
										.setComp_sender_mobileNo(comp_sender_mobileNo);
								complaintDetailsModel.setZone(zone);
								complaintDetailsModel.setWard(ward);
								complaintDetailsModel.setWard(complaintRaisedDttm);
								complaintDetailsModel.setIs_image(is_image);
								complaintDetailsModel.setIs_video(is_video);
								complaintDetailsModel.setIs_audio(is_audio);
								complaintDetailsModel.setImage_url(image_url);
								complaintDetailsModel.setVideo_url(video_url);
								complaintDetailsModel.setAudio_url(audio_url);
								complaintDetailsModel.setAssigned_emp(assigned_emp);
								rto_details
										.add(complaintDetailsModel);

								numberText.setText(complaintNo);
								complaintEditText.setText(comp_msg);
								editDate.setText(date);
								// Puts the sender name in parentheses before the number; for
								// example, name A and number 555 give "(A)555".
								editMobileNo.setText("(" + comp_sender_name
										+ ")" + comp_sender_mobileNo);
								editZone.setText(zone);
								editAssignedEmp.setText(assigned_emp);
								editWard.setText(ward);
								editStatus.setText(complaint_status);
								// The marker icon is the blue drawable with the letter L drawn on
								// it. The snippet is the complaint text just shown, and the info
								// window set up by showInfoDialog displays it.
								BitmapDescriptor markerIcon = Constant
										.drawTextToBitmap(context,
												R.drawable.map_ic_blue_s, "L");
								addMarkerOnMap("L", true, markerIcon, comp_lat,
										comp_lon, complaintEditText.getText().toString());

							}

							// DATA2 must be present. If it is missing, JSONException is thrown
							// after the views and markers are filled, and the read-error toast
							// still appears.
							JSONArray rto_details1 = rv_object
									.getJSONArray("DATA2");

						} else if (success.equalsIgnoreCase("false")) {
							Toast.makeText(context, "No data found",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "Complaint details could not be read",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
		// Without a network the task is never started, so the fields stay null and the media
		// buttons report that nothing is available.
		if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	public void onClick(View view) {
		// Branches on the clicked view's id. The three media branches depend on fields that
		// DashBoardAPI fills.
		if (view.getId() == R.id.btnSubmit) {

			// Opens the action screen with the source id and the current status, then finishes
			// this activity so it is not kept behind that screen.
			Intent intent = new Intent(context, ComplaintActionActivity.class);
			intent.putExtra("source_id", other_soruce_id);
			intent.putExtra("pending_status", complaint_status);
			context.startActivity(intent);
			finish();
		}else if (view.getId() == R.id.btnHistory) {
			Intent i = new Intent(context, PathActivity.class);
			i.putExtra("source_id", other_soruce_id);
			startActivity(i);
		} else if (view.getId() == R.id.btnImage) {
			// The comparison starts from the literal, so a null is_image, as before the details
			// load, just fails the check and shows the alert.
			if("Y".equalsIgnoreCase(is_image)){
				// Each ~ in the stored URL is turned back into &; for example, "p?x=1~y=2" becomes
				// "p?x=1&y=2" before loading.
				String image_urlNew = image_url.replace("~", "&");
			    showImagePiccaso(image_urlNew);
			}else{
			
			Constant.showAlertDialog(context, "Alert", "Image is not available");
			}
		} else if (view.getId() == R.id.btnVideo) {
			if("Y".equalsIgnoreCase(is_video)){
				// DownloadTask is started as an activity here and receives the restored URL under
				// "videofile".
				Intent intent = new Intent(context,DownloadTask.class);
				String video_url_new = video_url.replace("~","&");
				intent.putExtra("videofile", video_url_new);
				context.startActivity(intent);
			}else{
			
			Constant.showAlertDialog(context, "Alert", "Video is not available");
			}
		} else if (view.getId() == R.id.btnAudio) {
			if("Y".equalsIgnoreCase(is_audio)){
				String audio_urlNew = audio_url.replace("~","&");
				// PlayAudioActivity receives the restored audio URL as a String under "AudioFile".
				Intent intent = new Intent(context, PlayAudioActivity.class);
				intent.putExtra("AudioFile", audio_urlNew);
				startActivity(intent);

			}else{
			
			Constant.showAlertDialog(context, "Alert", "Audio is not available");
			}
		}
	}
        /**
         * Asks the server for document number "1" of the given type for this complaint. The reply
         * is either the text "noimage", in any case, or Base64 data. For AUDIO, the decoded bytes
         * go to PlayAudioActivity under the same "AudioFile" key that onClick uses for a URL. A
         * null reply shows a server-error toast.
         */
        private void getComplaintDocument(String imgType) {
		Task task = new Task(context, "", "Please wait", false) {
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				String clientID = preference.getSavedPrefrenceValue(context, "",
						"client_id");
				String soket_ufc_url = preference.getSavedPrefrenceValue(
						context, "", "server_ip_address");
				String _mobileNo = preference.getSavedPrefrenceValue(context,
						"", "Mobile_number");

				String _otherSourceCallId =other_soruce_id;
				String _docType=imgType;
				String _docSrNo ="1";
				Api obj = new Api();
				return obj.getUpdateComplaintDocument(
						soket_ufc_url, clientID, _mobileNo,
						_otherSourceCallId,_docType,_docSrNo, context);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {

					String resultString = (String) result;

					if (resultString.equalsIgnoreCase("noimage")) {
						Constant.showAlertDialog(context, "Alert",
								"Driver image not available");
					} else {
						// Base64.DEFAULT accepts text that contains line breaks; malformed text
						// makes decode throw IllegalArgumentException.
						byte[] decodedString = Base64.decode(resultString,
								Base64.DEFAULT);

						if (imgType.equalsIgnoreCase("PHOTO")) {
						}
						if (imgType.equalsIgnoreCase("AUDIO")) {
							Intent intent = new Intent(context,
									PlayAudioActivity.class);
							intent.putExtra("AudioFile", decodedString);
							startActivity(intent);
						}
						if (imgType.equalsIgnoreCase("VIDEO")) {
						}
					}

				} else {
					Toast.makeText(context,
							"Error at server,Please try again Later",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
			task.execute();
		} else {
			Toast.makeText(context, "Please start GPRS", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * decodedString holds the URL passed from onClick. The dialog can be cancelled with back, and
	 * the OK button also closes it. The progress bar stays visible until Picasso reports success,
	 * so after a failed load it keeps showing.
	 */
	private void showImagePiccaso(final String decodedString) {
		

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog_driver_photo);
		dialog.setCancelable(true);
		dialog.setTitle("Driver Image");

		// Load Image -- Piccaso library
		final ImageView image = (ImageView) dialog
				.findViewById(R.id.driver_image);
		final ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		Button dialogButton = (Button) dialog.findViewById(R.id.okBtn);
		pbar.setVisibility(View.VISIBLE);

		// Picasso loads the image off the main thread and runs the callback on the main thread, so
		// onSuccess may change pbar directly.
		Picasso.with(context).load(decodedString).into(image, new Callback() {
		    @Override
		    public void onSuccess() {
		        if(pbar != null){
		            pbar.setVisibility(View.GONE);
		        }
		    }

		    @Override
		    public void onError() {

		    }
		});

		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	    
	}
	
	
	/**
	 * Opens the same dialog layout as showImagePiccaso, but this dialog cannot be cancelled, so
	 * the OK button is the only way to close it. Its Task downloads the image and passes it
	 * through BitMapToString and StringToBitMap.
	 */
	private void showImage(final String decodedString) {
		

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog_driver_photo);
		dialog.setCancelable(false);
		dialog.setTitle("Driver Image");

		// Load Image -- Download from URL
		final ImageView image = (ImageView) dialog
				.findViewById(R.id.driver_image);
		ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		// One-element arrays let the anonymous Task assign these values, because captured locals
		// must be effectively final.
		URL url[] = { null };
		Bitmap[] bmp = { null };
		Task task = new Task(context, "", "Please wait", false) {

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				try {
					url[0] = new URL(decodedString);
					bmp[0] = BitmapFactory.decodeStream(url[0].openConnection()
							.getInputStream());
				} catch (MalformedURLException e) {
					e.printStackTrace();
					bmp[0] = null;
				} catch (IOException e) {
					e.printStackTrace();
				}

				return BitMapToString(bmp[0]);
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					Bitmap od = StringToBitMap(result);
					image.setImageBitmap(od);
				}
			}
		};

		if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG)
					.show();
		}
		Button dialogButton = (Button) dialog.findViewById(R.id.okBtn);
		// if decline button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();
			}
		});

		dialog.show();
	    
	}
	
	/**
	 * Requests "GET COMPLAINT HISTORY" for this complaint and turns each DATA1 record's
	 * REMARK_TIME, EMP_NAME and REMARK into a ComplaintHistoryModel in a local list. Here a
	 * JSONException is only printed and the user sees no toast.
	 */
	private void ComplaintAction() {
		Task task = new Task(context, "", "Please wait", false) {
			// complaint history call
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				Api obj = new Api();
				String clientID = preference.getSavedPrefrenceValue(context, "",
						"client_id");
				String soket_ufc_url = preference.getSavedPrefrenceValue(context,
						"", "server_ip_address");
				String _mobileNo = preference.getSavedPrefrenceValue(context,
						"", "Mobile_number");
				String _otherSourceCallId = other_soruce_id;
				String dataType = "GET COMPLAINT HISTORY";

				return obj.dashboard(clientID, _mobileNo, _otherSourceCallId,
						dataType, "-", "-", "-", "-", "-", context,
						soket_ufc_url);

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				if (result != null) {
					try {
						JSONObject rv_object = new JSONObject((String) result);
						String success = rv_object.getString("Status");
						String msg = rv_object.getString("MSG");

						if (success.equalsIgnoreCase("true")) {
							JSONArray DATA1 = rv_object.getJSONArray("DATA1");
							// An empty DATA1 throws here, and the handler ends through the catch
							// with nothing built.
							JSONObject data1 = DATA1.getJSONObject(0);

							List<ComplaintHistoryModel> list = new ArrayList<ComplaintHistoryModel>();
							for (int i = 0; i < DATA1.length(); i++) {
								ComplaintHistoryModel complaintHistoryModel = new ComplaintHistoryModel();

								JSONObject dataJSONOBject1 = DATA1
										.getJSONObject(i);

								String remarkTime = dataJSONOBject1
										.getString("REMARK_TIME");
								String empName = dataJSONOBject1
										.getString("EMP_NAME");
								String remark = dataJSONOBject1
										.getString("REMARK");
								complaintHistoryModel.setRemark_time(remarkTime);
								complaintHistoryModel.setEmp_name(empName);
								complaintHistoryModel.setRemark(remark);
								list.add(complaintHistoryModel);

								
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * These overrides pass each lifecycle event to the MapView, as the Maps API requires when a
	 * MapView is used directly in an activity.
	 */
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
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/**
	 * Adds a marker with the given icon and snippet at the given lat & long
	 * and moves the camera to it
	 * 
	 * */
	void addMarkerOnMap(String title, boolean draggable,
			BitmapDescriptor icon, String Latitude, String Longitude,
			String snippet) {

		// An empty or non-numeric coordinate adds no marker.
		double lat1, lng1;
		// For example, "12.97" and "77.59" give a marker at that point, while "" or "abc" make
		// parseDouble throw and the method returns before touching the map.
		try {
			lat1 = Double.parseDouble(Latitude);
			lng1 = Double.parseDouble(Longitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		final LatLng coord1 = new LatLng(lat1, lng1);

		final MarkerOptions zonewise = new MarkerOptions();
		zonewise.position(coord1).snippet(snippet);
		zonewise.icon(icon);
		// Asking for the map on each call means the marker is added only once the map is ready,
		// even when the details arrive first. googleMap is set before showInfoDialog because that
		// method uses it. At zoom 12 the camera ends on the marker whose callback runs last.
		mMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				ComplaintDetailsActivity.this.googleMap = map;
				showInfoDialog();
				googleMap.addMarker(zonewise);

				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord1, 12));
			}
		});
	}

	/**
	 * Returning null from getInfoWindow makes the map keep its default window frame and call
	 * getInfoContents. That method inflates R.layout.marker, hides its title view and shows the
	 * marker's snippet. This method is called only from addMarkerOnMap's map callback, right after
	 * googleMap is set.
	 */
	public void showInfoDialog() {

		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoContents(Marker marker) {

				View myContentsView = getLayoutInflater().inflate(
						R.layout.marker, null);

				TextView tvInfo = ((TextView) myContentsView.findViewById(R.id.info));

				TextView title = ((TextView) myContentsView.findViewById(R.id.txt_rto_no));
				title.setVisibility(View.GONE);
				tvInfo.setText(marker.getSnippet());
				return myContentsView;
			}

			@Override
			public View getInfoWindow(Marker marker) {

				return null;
			}

		});
	}

	/**
	 * Registered on the map in init's ready callback. When a drag ends, it reads the marker's new
	 * position into local variables.
	 */
	public GoogleMap.OnMarkerDragListener dragmarker = new GoogleMap.OnMarkerDragListener() {

		@Override
		public void onMarkerDragStart(Marker marker) {

		}

		@Override
		public void onMarkerDragEnd(Marker marker) {

			System.out.println("here2!!");
			LatLng dragPosition = marker.getPosition();

			double latitude = dragPosition.latitude;
			double longitude = dragPosition.longitude;

		}

		@Override
		public void onMarkerDrag(Marker marker) {

		}

	};

	/**
	 * Compresses the bitmap to PNG, which ignores the quality value of 100 because the format is
	 * lossless, then turns the bytes into Base64 text.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		// This encoding is read back by StringToBitMap with Android's Base64.DEFAULT.
		String temp = org.kobjects.base64.Base64.encode(b);
		return temp;
	}

	/**
	 * Returns null when decoding throws, and also when the bytes are not an image, because
	 * BitmapFactory.decodeByteArray returns null in that case.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
}
