/*
 * Hosts the geofence screens under two tabs and swaps the fragment in simpleFrameLayout when the
 * selected tab changes. On creation it adds the "View/Create" and "Rename/Delete" tabs and places
 * an SMCGeofenceFragment directly, because the tab listener is attached only afterwards. Selecting
 * a tab then replaces the frame's content with a new fragment for that position.
 */
package com.belbevik.myfleetvigil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class SMCGeofenceTabs extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_smc_geofence_tab, container, false);
        context = getActivity();
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("View/Create"); // set the Text for the first Tab

        tabLayout.addTab(firstTab);

        TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText("Rename/Delete"); // set the Text for the second Tab
        tabLayout.addTab(secondTab);

        // Shows the first tab's content at once, since the listener set below was not attached
        // when the tabs were added.
        FragmentTransaction ft3 = getFragmentManager().beginTransaction();
        ft3.replace(R.id.simpleFrameLayout, new SMCGeofenceFragment());
        ft3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft3.commit();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment selectedFragment = null;
                int position = tab.getPosition();

                // Only positions 0 and 1 occur, because exactly two tabs are added.
                switch (position) {
                    case 0:
                        selectedFragment = new SMCGeofenceFragment();
                        break;
                    case 1:
                        // A new list fragment is created on each selection, so its onCreateView
                        // fetches the geofence list from the server again.
                        selectedFragment = new SMCGeoFenceListFragment();
                        break;
                }
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // replace without a back-stack entry drops the previous tab's fragment, so Back
                // does not return to it.
                transaction.replace(R.id.simpleFrameLayout, selectedFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab leaves its fragment as it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

}
