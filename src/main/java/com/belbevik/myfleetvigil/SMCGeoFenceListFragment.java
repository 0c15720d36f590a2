/*
 * Shows the geofence list fetched from the server in a RecyclerView, filters it as the user types,
 * and sends rename or delete requests for an entry. getGeofenceList runs a Task that reads client
 * id, server address and mobile number from preferences, parses the JSON reply into productList
 * and installs an adapter. The search box's watcher builds a new adapter over the matching part of
 * productList on every change. Each adapter's button callback opens a rename or delete dialog that
 * calls ApiForModify, whose reply handler empties productList and calls getGeofenceList again, so
 * the shown list is reloaded after every change.
 */
package com.belbevik.myfleetvigil;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.myfleetvigil.adapter.GeoListAdapter;
import com.belbevik.myfleetvigil.model.GeoListModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the SMC geofences and lets the user rename or delete them.
 */
public class SMCGeoFenceListFragment extends Fragment {
    /**
     * Argument keys read in onCreate; their values land in mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;


    /**
     * Set from getActivity() in onCreateView and used by the Task callbacks for toasts, alert
     * dialogs and the network check, so it must be assigned before getGeofenceList runs.
     */
    private Context context;
    RecyclerView recList;
    /**
     * Full list from the last successful fetch: null until then, and replaced by an empty list
     * after any rename or delete reply. Search filters this list, not the adapter's contents.
     */
    List<GeoListModel> productList;
    EditText et;
    private ArrayList<String> array_sort = new ArrayList<String>();
    int textlength=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without a bundle both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_smc_geofence_list, container, false);
        et=rootView.findViewById(R.id.et);
        // Assigned before getGeofenceList because that call checks the network with context.
        context=getActivity();
        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        // Tells RecyclerView that item changes don't alter its own size, so it can skip
        // re-measuring itself.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Called only after recList has its layout manager, since the reply handler sets the
        // adapter on recList.
        getGeofenceList();

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps each entry whose name contains the typed text, ignoring case: typing "GA"
                // keeps "Main Gate", because "main gate" contains "ga". Names shorter than the
                // text are skipped first. An empty box matches every entry.
                textlength=s.length();
                ArrayList<GeoListModel> array= new ArrayList<>();

                try{
                    // If productList is still null because nothing has been fetched, iterating
                    // throws, the catch logs it, and an empty adapter is installed.
                    for (GeoListModel wp : productList)
                    {
                        if (textlength <= wp.getName().length())
                        {
                            if(wp.getName().toLowerCase().contains(s.toString().toLowerCase()))
                            {
                                array.add(wp);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                // A new adapter is built on each keystroke over the filtered entries. Its button
                // handling is the same as the adapter set after loading, so a change to one must
                // be copied to the other.
                GeoListAdapter cla= new GeoListAdapter(getActivity(), array) {
                    @Override
                    public void onClickBtn(String Msg,String name,String id) {
                        // Msg picks the action case-insensitively: "modify" opens a rename dialog,
                        // "delete" opens a confirmation, and any other value does nothing.
                        if(Msg.equalsIgnoreCase("modify")){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dilog_modify);
                            dialog.setTitle("Modify Dialog");
                            // The field starts with the current name; whatever it holds when OK is
                            // pressed is sent as the new name, even an empty string.
                            final EditText text = (EditText) dialog.findViewById(R.id.textDialog);
                            text.setText(name);
                            text.setEnabled(true);

                            Button dialogButton = (Button) dialog.findViewById(R.id.okButton);
                            dialog.show();
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Sends RENAME with the entry's id and the edited text. The
                                    // dialog closes at once, before the reply arrives.
                                    ApiForModify("RENAME",id, text.getText().toString());
                                    dialog.dismiss();
                                }
                            });

                        }else if(Msg.equalsIgnoreCase("delete")){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dilog_delete);
                            dialog.setTitle("delte Dialog");
                            Button okButton = (Button) dialog.findViewById(R.id.okButton);
                            Button noButton = (Button) dialog.findViewById(R.id.noButton);
                            dialog.show();
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // DELETE also passes the current name, because ApiForModify
                                    // takes a name for both actions.
                                    ApiForModify("DELETE",id, name);
                                    dialog.dismiss();
                                }
                            });
                            // Cancelling only closes the dialog; no request is made.
                            noButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                        }
                    }

                };

                recList.setAdapter(cla);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;

    }

    /**
     * Forwards uri to mListener when one is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * calling api
     */
    private void getGeofenceList() {
        Task mTask= new Task(getActivity(), "Loading..", "Please wait", false) {

            private SharedPrefrenceManager prefrence=SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... obj) throws Exception {
                Api api=new Api();

                // Reads the saved client id, server IP address and mobile number, then passes them
                // with the fixed request name "SMC GEOFENCE LIST" to getSmcGeofenceDetails. Its
                // reply is cast to a String and parsed below.
                String id=prefrence.getSavedPrefrenceValue(getActivity(),
                        "0","client_id");
                String ipAddress=prefrence.getSavedPrefrenceValue(getActivity(),
                        "","server_ip_address");



                return api.getSmcGeofenceDetails(id,"SMC GEOFENCE LIST",
                        prefrence.getSavedPrefrenceValue(getActivity(), "",
                                "Mobile_number"), ipAddress,context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null result is treated as a network failure and leaves the current list and
                // adapter unchanged.
                if(result!=null){
                    try{

                        // Expected shape:
                        // {"Status":..,"MSG":..,"DATA":[{"GNM":name,"GID":id},..]}. A missing key
                        // throws, and the catch shows a toast.
                        JSONObject mJSONObject = new JSONObject((String)result);
                        String FLAG = mJSONObject.getString("Status");
                        String MSG=mJSONObject.getString("MSG");
                        // Status is compared case-insensitively. "true" rebuilds the list;
                        // "FALSE", "ERROR" and any other value show an alert titled by the status
                        // and keep the previous list.
                        if (FLAG.equalsIgnoreCase("true")) {
                            // A new list replaces the old one instead of being appended to, so
                            // entries are not doubled on reload. An empty DATA array gives an
                            // empty list and an empty view.
                            productList= new ArrayList<>();
                            JSONArray resultset = mJSONObject.getJSONArray("DATA");
                            for (int i = 0; i < resultset.length(); i++) {
                                GeoListModel ci = new GeoListModel();
                                JSONObject innerObj = resultset.getJSONObject(i);
                                // Every element needs both GNM and GID. If one lacks either, the
                                // exception abandons the whole parse before any adapter is set, so
                                // earlier elements are not shown either.
                                String GNM = innerObj.getString("GNM");
                                String GID = innerObj.getString("GID");
                                ci.setName(GNM);
                                ci.setId(GID);
                                productList.add(ci);

                            }

                            Toast.makeText(getActivity(),MSG, Toast.LENGTH_SHORT).show();
                            // Same dialog handling as the search adapter above.
                            GeoListAdapter cla= new GeoListAdapter(getActivity(), productList) {
                                @Override
                                public void onClickBtn(String Msg,String name,String id) {
                                    if(Msg.equalsIgnoreCase("modify")){
                                        final Dialog dialog = new Dialog(getActivity());
                                        dialog.setContentView(R.layout.dilog_modify);
                                        dialog.setTitle("Modify Dialog");
                                        final EditText text = (EditText) dialog.findViewById(R.id.textDialog);
                                        text.setText(name);
                                        text.setEnabled(true);
                                        Button dialogButton = (Button) dialog.findViewById(R.id.okButton);
                                        dialog.show();
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                ApiForModify("RENAME",id, text.getText().toString());
                                             dialog.dismiss();
                                            }
                                        });

                                    }else if(Msg.equalsIgnoreCase("delete")){
                                        final Dialog dialog = new Dialog(getActivity());
                                        dialog.setContentView(R.layout.dilog_delete);
                                        dialog.setTitle("delte Dialog");
                                        Button okButton = (Button) dialog.findViewById(R.id.okButton);
                                        Button noButton = (Button) dialog.findViewById(R.id.noButton);
                                        dialog.show();
                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                ApiForModify("DELETE",id, name);

                                                dialog.dismiss();
                                            }
                                        });
                                        noButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();

                                            }
                                        });

                                    }
                                }

                            };
                            // Replaces any adapter an earlier search installed. The search text is
                            // not reapplied, so the full list shows until the user types again.
                            recList.setAdapter(cla);
                        }
                        else if(FLAG.equalsIgnoreCase("FALSE")){
                            // The dialog body is the server's MSG.
                            Constant.showAlertDialog(context
                                    , "Alert", MSG);
                        }
                        else if(FLAG.equalsIgnoreCase("ERROR")){
                            Constant.showAlertDialog(context
                                    ,"ERROR", MSG);
                        }
                        else{
                            Constant.showAlertDialog(context
                                    , "ALERT", MSG);
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        Constant.showToast(context, "Unable to load the list, Please Try Again Later...");
                    }
                }else{
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }
            }
        };

        NetworkAvailability internet=NetworkAvailability.getInstance();
        // run the request only when a network connection is available
        if(internet.checkNetworkStatus(context)){
            mTask.execute();
        }
        else{
            // Without a connection no request is made and the current list stays.
            Toast.makeText(context, "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a rename or delete request. FN_NAME is "RENAME" or "DELETE", GID picks the geofence,
     * and GNM is the new or current name. The remaining fixed strings are passed through to
     * ModifyOrDelete unchanged. Unlike getGeofenceList, it runs without a network check.
     */
    private void ApiForModify(final String FN_NAME, final String GID, final String GNM) {
        Task mTask= new Task(getActivity(), "Loading..", "Please wait", false) {

            private SharedPrefrenceManager prefrence=SharedPrefrenceManager.getInstance();

            @Override
            public Object backgroundTask(Object... obj) throws Exception {
                Api api=new Api();
                String id=prefrence.getSavedPrefrenceValue(getActivity(),
                        "0","client_id");
                String ipAddress=prefrence.getSavedPrefrenceValue(getActivity(),
                        "","server_ip_address");


                return api.ModifyOrDelete(id,
                        prefrence.getSavedPrefrenceValue(getActivity(), "",
                                "Mobile_number"),FN_NAME, GID,GNM,"0.0","0.0","0","0","0",ipAddress,context);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

              // The list is emptied once a reply is read, so search finds nothing until
              // getGeofenceList reloads it successfully.
                try{
                    // Expected shape: [{"FLAG":..,"MSG":..}]. A null or malformed result lands in
                    // the catch, which shows a toast and keeps the current list.
                    JSONArray ja = new JSONArray((String)result);
                    // Only the first object of the reply array is read; an empty array throws and
                    // goes to the catch.
                    JSONObject jo = ja.getJSONObject(0);
                    String FLAG=jo.getString("FLAG");
                    String MSG=jo.getString("MSG");
              productList= new ArrayList<>();
                    // The server's MSG is shown whatever FLAG says, and the list is then fetched
                    // again so the rename or deletion appears.
                    Toast.makeText(getActivity(), MSG, Toast.LENGTH_SHORT).show();

                    getGeofenceList();
                }catch (Exception e){
                    e.printStackTrace();
                    Constant.showToast(context, "Network error, Please Try Again Later...");
                }

            }
        };

        mTask.execute();

    }

    /**
     * Callback a host can implement to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
