/*
 * Lets the user pick a current zone and ward from the ones their account may access, and saves
 * that choice to the server. When the view is created, getZoneWardList fetches all zones and wards
 * plus the user's access lists in the background, keeps only the permitted entries and fills both
 * spinners. Choosing a zone rebuilds the ward spinner with that zone's wards only, and choosing a
 * ward records its id. The Set button sends the selected zone and ward ids through
 * setCurrentZoneWard, but only when a real ward id is selected. The fetched lists and the selected
 * ids are fields shared by the network callbacks and the spinner handler.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.model.SMCWardModel;
import com.belbevik.myfleetvigil.model.SMCZoneModel;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMCZoneSelection extends Fragment implements  View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    EditText tv_current_zone,tv_current_ward;
    Button set_btn;
    List<SMCZoneModel> zone_list;
    Spinner spinner_zone,spinner_ward;
    List<SMCWardModel> ward_list;
    String selected_zone_id;
    /**
     * Holds "-" when the chosen zone has no permitted wards, which the Set button treats the same
     * as no selection.
     */
    String selected_ward_id;
    String current_ward_name;
    String current_zone_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.smc_zone_selection, container, false);
        context = getActivity();
        toolbar=v.findViewById(R.id.toolbar);
        set_btn=v.findViewById(R.id.set_btn);
        tv_current_zone=v.findViewById(R.id.tv_current_zone);
        tv_current_ward=v.findViewById(R.id.tv_current_ward);
        spinner_zone = v.findViewById(R.id.spinner_zone);
        spinner_ward = v.findViewById(R.id.spinner_ward);
        // One listener serves both spinners; onItemSelected tells them apart by view id.
        spinner_zone.setOnItemSelectedListener(this);
        spinner_ward.setOnItemSelectedListener(this);
        getZoneWardList();
        set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ward must be selected before saving; null means nothing was chosen yet and "-"
                // means the current zone has no wards, so no request is sent in either case.
                if(selected_ward_id == null || selected_ward_id.equals("-"))
                {
                    Toast.makeText(context,"No ward is assigned, please select the zone with ward.. ",Toast.LENGTH_SHORT).show();
                }
                else {
                    setCurrentZoneWard();
                }
            }
        });



        return v;

    }


    private void setCurrentZoneWard(){
        Task task=new Task(getActivity(),"Loading..","Please wait",false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            // These field initializers read the stored credentials when the Task object is built,
            // on the calling thread, before execute starts the background work.
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id=prefrence.getSavedPrefrenceValue(getActivity(),"","client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Api api=new Api();
                // The ids sent are whatever the spinners last reported at the moment the button
                // was pressed.
                return api.setZoneWard(ipAddress, client_id, mob_number, selected_zone_id,selected_ward_id , context);

            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                try {
                    // This endpoint answers with a JSON array, unlike the object from getZoneList.
                    // A parse failure is logged, and a toast reports that saving failed.
                    JSONArray jsonArray=new JSONArray((String) o);
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    String Flag = jsonObject.getString("FLAG");
                    String Msg = jsonObject.getString("MSG");
                    // The server's MSG text is shown as-is as the outcome of the save.
                    Toast.makeText(getActivity(),Msg,Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Unable to save zone and ward, please try again",Toast.LENGTH_SHORT).show();
                }

            }
        };task.execute();
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The parent is the spinner that fired, which is why its id can be compared below.
        Spinner spinner = (Spinner) parent;
        List<String> ward_id_list =new ArrayList<>();
        List<SMCWardModel> new_ward_list = new ArrayList<>();
        if (spinner.getId() == R.id.spinner_zone) {
            current_zone_name = spinner_zone.getItemAtPosition(position).toString();
            // Spinner positions match zone_list indices because the zone adapter was built
            // straight from zone_list.
            selected_zone_id=zone_list.get(position).getZone_id();
            // Wards are filtered to the chosen zone; for example, with permitted wards A (zone 1),
            // B (zone 2) and C (zone 1), choosing zone 1 leaves A and C.
            for(int i=0;i<ward_list.size();i++)
            {
                SMCWardModel model=ward_list.get(i);
                if(model.getZone_id().equals(selected_zone_id))
                {
                    model.setWard_name(ward_list.get(i).getWard_name());
                    model.setWard_id(ward_list.get(i).getWard_id());
                    new_ward_list.add(model);
                    ward_id_list.add(model.getWard_id());
                }
            }
            // With no matching wards the ward spinner becomes empty and no ward callback will set
            // an id, so the sentinel is set here.
            if(new_ward_list.size()==0)
            {
                selected_ward_id="-";
            }
            Log.i("Ward List",new_ward_list.size()+"");
            ArrayAdapter<SMCWardModel> dataAdapter = new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, new_ward_list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Swapping in a new adapter discards the previous ward choices shown for another zone.
            spinner_ward.setAdapter(dataAdapter);

        }
        if (spinner.getId() == R.id.spinner_ward) {
            // Items in the ward spinner are SMCWardModel objects, so the cast gives the id behind
            // the displayed ward.
            selected_ward_id=((SMCWardModel)(spinner_ward.getItemAtPosition(position))).getWard_id();
        }
    }

    private void getZoneWardList(){
        Task task=new Task(getActivity(),"Loading..","Please wait",false) {
            private SharedPrefrenceManager prefrence = SharedPrefrenceManager.getInstance();
            final String mob_number = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
            final String client_id=prefrence.getSavedPrefrenceValue(getActivity(),"","client_id");
            final String ipAddress = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
            @Override
            public Object backgroundTask(Object... objects) throws Exception {
                Api api=new Api();
                return api.getZoneList(ipAddress, client_id, mob_number ,context);

            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Both lists are replaced on every reply, so a failed parse leaves them empty
                // instead of keeping stale entries.
                zone_list= new ArrayList<>();
                ward_list= new ArrayList<>();
                try {

                    JSONObject json=new JSONObject((String)o);
                    String Status = json.getString("Status");
                    String MSG = json.getString("MSG");
                    // The access lists and the current selection come from the first ACCESS entry
                    // only.
                    JSONArray DATA = json.getJSONArray("ACCESS");

                    JSONObject zonewards = DATA.getJSONObject(0);
                    String zone_access = zonewards.getString("ZONE_ACCESS");
                    // The split does no trimming, so "2,5" yields "2" and "5", but "2, 5" yields "
                    // 5", which matches no ZN_ID.
                    String []zone = zone_access.split(",");
                    String ward_access = zonewards.getString("WARD_ACCESS");
                    String []ward = ward_access.split(",");
                    String current_zone=zonewards.getString("CURRENT_ZONE");
                    String current_ward=zonewards.getString("CURRENT_WARD");

                    JSONArray ZONE = json.getJSONArray("ZONE");
                    JSONArray WARD = json.getJSONArray("WARD");

                    // an access entry of "0" grants every zone / ward
                    for (int i=0; i < ZONE.length();i++){
                        SMCZoneModel model =new SMCZoneModel();
                        JSONObject dataobj = ZONE.getJSONObject(i);
                        String ZN_ID = dataobj.getString("ZN_ID");
                        String ZN_NM = dataobj.getString("ZN_NM");
                        model.setZone_id(ZN_ID);
                        model.setZone_name(ZN_NM);
                        // A zone is added once even when several entries match, such as "0,3",
                        // and spinner positions line up with zone_list.
                        for(int j=0;j<zone.length;j++)
                        {
                            if (zone[j].equalsIgnoreCase("0"))
                            {
                                zone_list.add(model);
                                break;
                            }
                            else if (zone[j].equalsIgnoreCase(ZN_ID))
                            {
                                zone_list.add(model);
                                break;
                            }
                        }
                        // The current zone name is shown even when that zone is not in the user's
                        // access list.
                        if(current_zone.equals(ZN_ID)){
                            current_zone_name=ZN_NM;
                            tv_current_zone.setText(current_zone_name);
                        }


                    }

                    // Wards are filtered against WARD_ACCESS the same way zones are, and each
                    // keeps its ZN_ID for filtering when a zone is chosen.
                    for (int i=0; i < WARD.length();i++){
                        SMCWardModel model =new SMCWardModel();
                        JSONObject dataobj = WARD.getJSONObject(i);
                        String ZN_ID = dataobj.getString("ZN_ID");
                        String WD_ID = dataobj.getString("WD_ID");
                        String WD_NM = dataobj.getString("WD_NM");

                        model.setZone_id(ZN_ID);
                        model.setWard_id(WD_ID);
                        model.setWard_name(WD_NM);
                        for(int j=0;j<ward.length;j++)
                        {
                            if (ward[j].equalsIgnoreCase("0"))
                            {
                                ward_list.add(model);
                                break;
                            }
                            else if (ward[j].equalsIgnoreCase(WD_ID))
                            {
                                ward_list.add(model);
                                break;
                            }

                        }
                        if(current_ward.equals(WD_ID)) {
                            current_ward_name = WD_NM;
                            tv_current_ward.setText(current_ward_name);
                        }

                    }


                    // ArrayAdapter shows each model through its toString() in the spinner rows.
                    ArrayAdapter<SMCZoneModel> dataAdapter = new ArrayAdapter<SMCZoneModel>(getActivity(), android.R.layout.simple_spinner_item, zone_list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_zone.setAdapter(dataAdapter);

                    // The ward spinner starts with every permitted ward, and that list is narrowed
                    // once the zone spinner reports its selection.
                    ArrayAdapter<SMCWardModel> dataAdapterward = new ArrayAdapter<SMCWardModel>(getActivity(), android.R.layout.simple_spinner_item, ward_list);
                    dataAdapterward.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_ward.setAdapter(dataAdapterward);



                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, whether a bad reply, a missing key or an empty ACCESS array,
                    // ends here, and the spinners are not given adapters.
                    Toast.makeText(context,"Unable to load zones and wards, please try again",Toast.LENGTH_SHORT).show();
                }

            }
        };task.execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
