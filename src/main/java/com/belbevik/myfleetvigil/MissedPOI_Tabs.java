/*
 * Hosts two tabs in a ViewPager, a per-vehicle missed-POI summary and a POI list. onCreateView
 * inflates the layout, fills the pager through setupViewPager, then links the TabLayout to it.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.adapter.ViewPagerAdapter;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.google.android.material.tabs.TabLayout;

public class MissedPOI_Tabs extends Fragment {
    private Context context;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    SharedPrefrenceManager prefrence = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_notification_tab, container, false);
        context = getActivity();
        toolbar =  view.findViewById(R.id.toolbar);
        viewPager =  view.findViewById(R.id.viewpager);
        // The adapter is set first because setupWithViewPager builds the tabs from the adapter's
        // page titles, in the order added: VEHICLE, then POI.
        setupViewPager(viewPager);
        tabLayout =  view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The cast needs the host activity to be an AppCompatActivity; the pages are managed by
        // the activity's fragment manager, not this fragment's child manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(((AppCompatActivity) getActivity()).getSupportFragmentManager());
        adapter.addFragment(new MissedPOI_Vehicle_fragment(),  "VEHICLE");
        adapter.addFragment(new MissedPOI_fragment(), "POI");
        viewPager.setAdapter(adapter);
    }


}
