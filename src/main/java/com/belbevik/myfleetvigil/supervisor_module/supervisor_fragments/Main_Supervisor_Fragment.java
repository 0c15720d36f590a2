/*
 * Builds a two-tab pager. A ViewPagerAdapter holds the trip status and employee status fragments
 * in that order, and the TabLayout takes its tab titles from the adapter.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.adapter.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * The supervisor's screen: the trip status and employee status tabs.
 */
public class Main_Supervisor_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_supervisor, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // The child fragment manager ties the pages to this fragment's lifecycle, so they go away
        // with it and are not left in the activity's manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new Trip_Status_Fragment(), "Trip Status");
        adapter.addFragment(new Employee_Status_Fragment(), "Employee Status");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        // This is called after setAdapter so that the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
