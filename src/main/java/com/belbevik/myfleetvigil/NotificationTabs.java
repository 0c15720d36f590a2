/*
 * Builds a tabbed notification screen: it inflates the layout, reads stored preferences, fills a
 * ViewPager with notification fragments and links the TabLayout to that pager so each page gets a
 * tab titled from the adapter. Which tabs appear depends on the saved company credential and the
 * filter flag.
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

public class NotificationTabs extends Fragment {
	private Toolbar toolbar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	SharedPrefrenceManager prefrence = null;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_notification_tab, container, false);

		// Kept in a field because setupViewPager reads preferences through it, so it must be
		// assigned before that call.
		context = getActivity();

		toolbar = (Toolbar) view.findViewById(R.id.toolbar);

		prefrence = SharedPrefrenceManager.getInstance();
		String complink = prefrence.getSavedPrefrenceValue(context, "", "company_credential");
		if (!complink.toLowerCase().startsWith("baci")) {
			complink.toLowerCase().startsWith("aotbaci");
		}

		// Initiate the viewpager
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		//Initiate the tablayout
		tabLayout = (TabLayout) view.findViewById(R.id.tabs);

		//Set the viewpager to the activity
		setupViewPager(viewPager);

		//Set tab layout to the view pager
		tabLayout.setupWithViewPager(viewPager);
		return view;
	}


	// setting adapter
	private void setupViewPager(ViewPager viewpager){
		// Both values default to "N" when missing, so an unset credential or flag leads to the
		// full set of tabs.
		String company_credentials = prefrence.getSavedPrefrenceValue(context,"N","company_credential");
		String flagCheck = prefrence.getSavedPrefrenceValue(context,"N","is_filter_on");
		// The cast requires the host activity to be an AppCompatActivity; any other host throws
		// ClassCastException here.
		ViewPagerAdapter viewpagerAdapter = new ViewPagerAdapter(((AppCompatActivity) getActivity()).getSupportFragmentManager());

		viewpagerAdapter.addFragment(new AllNotificationFragment(),"All");
		// The prefix test matches only the all-lowercase or all-uppercase form, and the flag
		// matches "Y" in any case; either match leaves only the All tab, otherwise four tabs
		// appear with All first.
		if (company_credentials.startsWith("ibm")||company_credentials.startsWith("IBM")||
				flagCheck.equalsIgnoreCase("Y")){

		}else {
			viewpagerAdapter.addFragment(new SpeedNotificationFragment(), "Speed");
			viewpagerAdapter.addFragment(new PanicNotificationFragment(), "Panic");
			viewpagerAdapter.addFragment(new GeofenceNotificationFragment(), "Geofence");
		}

		// Must run before TabLayout.setupWithViewPager in onCreateView, since the tabs are created
		// from the adapter's pages and titles.
		viewpager.setAdapter(viewpagerAdapter);
	}
}
