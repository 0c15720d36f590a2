/*
 * Fetches the client's geofences each time the view is created and shows them in a ListView
 * through a GeofenceAdapter. A Task sends the saved client id and server address, then parses the
 * XML answer into a GeofenceModel. On a TRUE flag it replaces the adapter's rows with the parsed
 * list. Otherwise it shows the status message or a retry toast.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.adapter.GeofenceAdapter;
import com.belbevik.myfleetvigil.model.GeofenceModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

/**
 * Drawer entry "Geofence": the client's geofences (get_client_geofence), one row each; a tapped
 * row opens CreateGeofenceFragment with that geofence.
 */
public class GeofenceFragments extends Fragment {

    private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
    private Context context;
    private ListView listView;
    private GeofenceAdapter adapter;

    public GeofenceFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_geofence, container, false);
        context = getActivity();
        listView = (ListView) rootView.findViewById(R.id.listViewGeofence);
        // The adapter is attached before the request starts, so the list exists and is empty while
        // it runs.
        adapter = new GeofenceAdapter(context);
        listView.setAdapter(adapter);
        getGeofenceDetails();
        return rootView;
    }

    private void getGeofenceDetails() {
        Task task = new Task(context, "Geofence", "Please wait..", false) {

            @Override
            public Object backgroundTask(Object... params) throws Exception {
                String clientId = prefrence.getSavedPrefrenceValue(context, "", "client_id");
                String serverIp = prefrence.getSavedPrefrenceValue(context, "", "server_ip_address");
                // The answer is XML and is parsed below by SAX, with the model as its handler.
                String response = new Api().getGeofenceDetails(clientId, serverIp, context);
                GeofenceModel geofenceModel = new GeofenceModel();
                try {
                    // A parse failure is only logged, and whatever getResponseModel returns is
                    // still passed on.
                    Xml.parse(response, geofenceModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null value here leads to the "try again later" toast.
                return geofenceModel.getResponseModel();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    GeofenceModel responseModel = (GeofenceModel) result;
                    // Compared ignoring case. Clearing first makes each load replace the rows
                    // instead of adding to them.
                    if (responseModel.flag.equalsIgnoreCase("TRUE")) {
                        adapter.clear();
                        for (int i = 0; i < responseModel.geofenceList.size(); i++) {
                            adapter.addItem(responseModel.geofenceList.get(i));
                        }
                    } else {
                        // When the flag is not TRUE, status carries the server's message.
                        Constant.showAlertDialog(context, "Alert", responseModel.status);
                    }
                } else {
                    Toast.makeText(context, "Please try again later !!", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Without a network connection no request is made and only a toast appears.
        if (NetworkAvailability.getInstance().checkNetworkStatus(context)) {
            task.execute();
        } else {
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }
}
