/*
 * Hosts the trip assignment screens as two swipeable tabs. onCreateView inflates the tab layout,
 * fills the ViewPager through setupViewPager and then links the TabLayout to it, so each tab and
 * its page switch together.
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
import com.google.android.material.tabs.TabLayout;

/**
 * A simple {@link Fragment} subclass.
 */
public class TripAssignTabs extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private Context context;

    public TripAssignTabs() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_notification_tab, container, false);
        context = getActivity();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Builds one tab per adapter page, titled with the names given to addFragment, and keeps
        // the selected tab and the visible page in step as the user swipes or taps.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {

        // Pages are the assignment form, then the trip list, in that tab order. The adapter uses
        // this fragment's child fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new TripAssignFragments(), "Trip Assign");
        adapter.addFragment(new ViewTripAssignFragment(), "View Trip");


        viewPager.setAdapter(adapter);

    }
}
