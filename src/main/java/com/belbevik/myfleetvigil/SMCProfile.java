/*
 * Shows the logged-in user's profile fields from saved preferences and offers a button that logs
 * out. onCreateView binds the views through findViewsById, fills each text, hides zone and ward
 * when they are stored as "-", and shows the app version code. The button's handler clears the
 * stored login data and returns to AutenticateActivity.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;

public class SMCProfile extends Fragment implements View.OnClickListener{


    private TextView id,name,mob_no,role,zone,ward, version;
    private Context context;
    private SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();
    private ImageView iv_back;
    private Button btn_clear;
    private TextView tv_ward;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.smc_profile, container, false);
        context=getActivity();
        // Must run before the setText calls below: it assigns every TextView they use and attaches
        // the logout handler.
        findViewsById(view);

        id.setText(preference.getSavedPrefrenceValue(context, "","profile_id"));
        name.setText(preference.getSavedPrefrenceValue(context, "","profile_name"));
        mob_no.setText(preference.getSavedPrefrenceValue(context, "", "Mobile_number"));
        role.setText(preference.getSavedPrefrenceValue(context, "","profile_role"));
        zone.setText(preference.getSavedPrefrenceValue(context, "", "profile_zone"));

        ward.setText(preference.getSavedPrefrenceValue(context, "", "profile_ward"));

        // A stored "-" hides the field. For ward, the value and its tv_ward label are hidden
        // together; for zone, only the value is hidden.
        if(preference.getSavedPrefrenceValue(context, "", "profile_zone").equalsIgnoreCase("-")){
            zone.setVisibility(View.GONE);
        }else{
            zone.setVisibility(View.VISIBLE);
        }

        if(preference.getSavedPrefrenceValue(context, "", "profile_ward").equalsIgnoreCase("-")){
            ward.setVisibility(View.GONE);
            tv_ward.setVisibility(View.GONE);
        }else{
            ward.setVisibility(View.VISIBLE);
            tv_ward.setVisibility(View.VISIBLE);
        }

        version.setText(Constant.getApplicationVersionCode(context));
        String company_credential_login=preference.getSavedPrefrenceValue(getActivity(),"","company_credential");
        if(company_credential_login.toLowerCase().startsWith("baci")){

        }else if(company_credential_login.toLowerCase().startsWith("aotbaci")){

        }
        return view;
    }
    /**
     * Looks up each view by id and wires btn_clear. The profile fields stay null until this has
     * run.
     */
    private void findViewsById(View view) {
        id = (TextView) view.findViewById(R.id.id);
        name = (TextView) view.findViewById(R.id.name);
        mob_no = (TextView) view.findViewById(R.id.mob_no);
        role = (TextView) view.findViewById(R.id.role);
        zone = (TextView) view.findViewById(R.id.zone);
        ward = (TextView) view.findViewById(R.id.Ward);
        version = (TextView)view.findViewById(R.id.txtVersionCode);
        tv_ward=(TextView)view.findViewById(R.id.tv_ward);
        btn_clear=(Button)view.findViewById(R.id.btn_clear);

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order: reset the logout filter, store "0" under is_user_login, then clear
                // the whole "myfleet_prefrence" preferences file. commit writes the cleared file
                // synchronously, before the login screen starts.
                Constant.resetLogoutFilter(getActivity());
                preference.setPrefrenceValue(getActivity(),"0","is_user_login");
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("myfleet_prefrence", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                Intent intent = new Intent(getActivity(), AutenticateActivity.class);
                startActivity(intent);
                // Finishing the host activity means Back from the login screen does not return
                // here.
                getActivity().finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
    }

}
