package com.belbevik.myfleetvigil;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;

/**
 * The Settings screen of the drawer: the vehicle icon, the map icon, the vendor and the order of
 * the lists, each kept in the default preferences under the key the list and map screens read.
 * MainActivity shows its screens as support fragments, so this one puts the preference screen (a
 * framework PreferenceFragment) into its own view.
 */
public class SettingFragment extends Fragment {

    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = new Preferences();
        getActivity().getFragmentManager().beginTransaction().replace(R.id.setting_container, preferences).commit();
    }

    @Override
    public void onDestroyView() {
        getActivity().getFragmentManager().beginTransaction().remove(preferences).commitAllowingStateLoss();
        super.onDestroyView();
    }

    public static class Preferences extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefrence_setting);
            // The vendor names saved at login, as the filter screen lists them.
            ListPreference vendorList = (ListPreference) findPreference(getString(R.string.vendor_name_prefrence_key));
            vendorList.setEntries(SharedPrefrenceManager.getInstance()
                    .getSavedPrefrenceValue(getActivity(), "All", "vendors_list_3").split(";"));
        }
    }
}
