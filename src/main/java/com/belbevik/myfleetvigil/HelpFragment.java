/*
 * Shows a five-page swipeable dashboard with a row of dot indicators, loading fleet counts from a
 * web service into shared preferences before the pages are attached. onCreateView finds the views,
 * starts the fetch and keeps the dots and page_position in step with swipes. DashBoardAPI runs the
 * request on a background Task using the saved filter values. Its onPostExecute stores each count
 * under a fixed preference key and only then sets the pager adapter. The floating button opens
 * FilterActivity, and an OK result runs the fetch again, so onCreateView must run before any
 * fetch.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.Fragments.FifthFragmentPager;
import com.belbevik.myfleetvigil.Fragments.FirstFragmentPager;
import com.belbevik.myfleetvigil.Fragments.FourthFragmentPager;
import com.belbevik.myfleetvigil.Fragments.SecondFragmentPager;
import com.belbevik.myfleetvigil.Fragments.ThirdFragmentPager;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment{
    /**
     * Set in onCreateView to the host activity; the dots and the background task read it later, so
     * both depend on onCreateView having run.
     */
    private Context context;
    private Resources resources;
    /**
     * Holds the five dashboard pages; it stays without an adapter until a fetch succeeds.
     */
    ViewPager pager;
    /**
     * Index of the page last selected, 0 to 4. Swipes update it, and onResume and each new adapter
     * return the pager to it.
     */
    int page_position = 0;
    /**
     * Container for the dot indicators; addBottomDots clears and refills it on every call.
     */
    private LinearLayout ll_dots;
    private TextView[] dots;
    PieChart pieChart;
    /**
     * Request code for FilterActivity; onActivityResult refetches only when a result comes back
     * with this code and RESULT_OK.
     */
    private int REQUEST_FILTER = 121;
    /**
     * Holds the saved "is_filter_on" value, or "N" when nothing is saved under that key.
     */
    String is_ril;
    /**
     * The SharedPrefrenceManager singleton; DashBoardAPI reads the user id, server address and
     * mobile number through it.
     */
    SharedPrefrenceManager preference = SharedPrefrenceManager.getInstance();

    public HelpFragment() {
    }

    /**
     * Inflates help_fragment and finds the dots row and pager before DashBoardAPI runs, because
     * the task's callback sets the adapter on that pager. The fetch only starts here; the adapter
     * is set later in onPostExecute, while this method goes on to draw the dots and hook up the
     * page listener.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.help_fragment, container, false);
        context = getActivity();
        resources = getActivity().getResources();
        ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
        pager = view.findViewById(R.id.vpPager);

        // Read through a fresh getInstance call with "N" as the default.
        is_ril=SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getActivity(),"N","is_filter_on");

        FloatingActionButton fab = view.findViewById(R.id.fab);
        // Starting FilterActivity for a result (not with a plain startActivity) is what lets
        // onActivityResult refetch after the filter changes.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FilterActivity.class);
                startActivityForResult(intent,REQUEST_FILTER);
            }
        });

        // Runs once per view creation. When the network check fails it only shows a toast, and the
        // pager has no adapter until a later fetch succeeds.
        DashBoardAPI();

        // Draws the five dots with the first one highlighted, matching page 0, which a new adapter
        // starts on.
        addBottomDots(0);
        final Handler handler = new Handler();

        // Keeps the dots and page_position in step with swipes. onPageSelected passes the new
        // index on to addBottomDots, which needs a value from 0 to 4.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                addBottomDots(pos);
                // Stored so that onResume and the post-fetch adapter reset can return to this page
                // instead of page 0.
                page_position = pos;
                pager.setCurrentItem(page_position, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        pager.setCurrentItem(page_position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled filter, leaves the current data and pages as they
        // are.
        if(requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            DashBoardAPI();

            // The refetch finishes asynchronously; onPostExecute returns the new adapter to this
            // page.
            pager.setCurrentItem(page_position, true);
        }
    }

    /**
     * Feeds the pager its five page fragments. FragmentPagerAdapter first looks up a fragment
     * already held by the child fragment manager under the pager id and position and reattaches
     * it, so getItem runs only for positions that have no fragment yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            pager.setCurrentItem(pager.getCurrentItem());
            switch (pos) {
                case 0:
                    return new FirstFragmentPager();
                case 1:
                    return new SecondFragmentPager();
                case 2:
                    return new ThirdFragmentPager();
                case 3:
                    return new FourthFragmentPager();
                case 4:
                    return new FifthFragmentPager();
                default:
                    return FirstFragmentPager.newInstance("FirstFragment, Default");
            }
        }

        @Override
        public int getCount() {
                return 5;

        }

    }

    /**
     * Rebuilds all five dots from scratch on each call, white by default, then turns the one at
     * currentPage red. currentPage must be 0 to 4, or the array access throws. For example,
     * currentPage 2 gives white, white, red, white, white.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[5];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            // Html.fromHtml turns the entity into a bullet character for each dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#FFFFFF"));
            ll_dots.addView(dots[i]);
        }
        // The array always holds five entries, so this check always passes and the dot at
        // currentPage is always recoloured.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#EA0000"));
        // Also moves the pager to the same page, so a call from onCreateView before any adapter
        // exists still records page 0.
        pager.setCurrentItem(currentPage, true);
    }

    /**
     * Checks the network, then runs a Task whose backgroundTask makes the request and whose
     * onPostExecute parses the reply on the UI thread. With no network it shows a toast instead
     * and changes no stored values.
     */
    private void DashBoardAPI() {
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api api = new Api();
                // Each of these three falls back to an empty string when nothing has been saved
                // under its key.
                String str_userid = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String str_ip_address = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String str_mobile_number = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                // The filter values come from the default SharedPreferences written by the filter
                // screen. Both the key and the fallback value are string resources, so an unset
                // filter sends the resource default.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String str_vendor = sharedPreferences.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                String str_zone = sharedPreferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String str_area = sharedPreferences.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String str_territory = sharedPreferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String str_depot = sharedPreferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));
                String str_vehicle_type = sharedPreferences.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources.getString(R.string.vehicle_type_default_filter_name_prefrence_key));


                // setPrefrenceValue takes the value before the key; these calls store empty
                // strings under the count keys.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","untracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_tracked");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","non_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_operational");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","live_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_offroad");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","loaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","unloaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_loaded");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","waiting_to_load");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","free");

                // The outage keys stay empty if the reply has no DATA6, because onPostExecute
                // writes them only when that array is present.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","device_outage");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","operational_outage");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_outage");

                // The reply is returned as the task result; onPostExecute casts it to String, so
                // the result must be a String or null.
                return api.dashboard(str_userid, str_mobile_number, str_vendor, "DASHBOARD-RIL", str_zone, str_area, str_territory, str_depot, str_vehicle_type, context, str_ip_address);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject((String) result);
                        String str_status = jsonObject.getString("Status");
                        String str_msg = jsonObject.getString("MSG");
                        // Compared without regard to case, so "TRUE" also counts as success. Any
                        // other status leaves every count key empty from the earlier reset.
                        if (str_status.equalsIgnoreCase("true")) {
                            JSONArray vehicle_status_array = jsonObject.getJSONArray("DATA1");
                            // TOTAL_VEHICLES is read from DATA1, so its absence still ends parsing
                            // here even though the value is not stored.
                            JSONObject jsonObject1 = vehicle_status_array.getJSONObject(0);
                            String total_vehicle_status = jsonObject1.getString("TOTAL_VEHICLES");


                            JSONArray tracking_status_array = jsonObject.getJSONArray("DATA2");
                            JSONObject jsonObject3 = tracking_status_array.getJSONObject(0);
                            String tracked = jsonObject3.getString("TRACKED");
                            String not_tracked = jsonObject3.getString("NOT_TRACKED");
                            String total_tracked_status = jsonObject3.getString("TOTAL_TRACK_STATUS");

                            JSONArray operational_status_array = jsonObject.getJSONArray("DATA3");
                            JSONObject jsonObject2 = operational_status_array.getJSONObject(0);
                            String operational = jsonObject2.getString("OPERATIONAL");
                            String non_operational = jsonObject2.getString("NOT_OPERATIONAL");
                            String total_operational_status = jsonObject2.getString("TOTAL_OPERATIONAL_STATUS");

                            JSONArray off_road_status_array = jsonObject.getJSONArray("DATA4");
                            JSONObject jsonObject4 = off_road_status_array.getJSONObject(0);
                            String live_off_road = jsonObject4.getString("LIVE_OFF_ROAD");
                            String off_road_today = jsonObject4.getString("OFF_ROAD_TODAY");
                            String total_off_road_status=jsonObject4.getString("TOTAL_OFF_ROAD_STATUS");



                            JSONArray loaded_status_array = jsonObject.getJSONArray("DATA5");
                            JSONObject jsonObject5 = loaded_status_array.getJSONObject(0);
                            String loaded = jsonObject5.getString("LOADED");
                            String unloaded = jsonObject5.getString("UNLOADED");

                            // WAITING_TO_LOAD and FREE are optional as a pair. When
                            // WAITING_TO_LOAD exists, FREE must exist too or parsing stops after
                            // these reads, and when it is absent both are stored as "0".
                            String waiting_to_load="";
                            String free="";
                            if (jsonObject5.has("WAITING_TO_LOAD")) {
                                 waiting_to_load = jsonObject5.getString("WAITING_TO_LOAD");
                                 free = jsonObject5.getString("FREE");
                                // Written right away, so these two are already stored even if
                                // reading TOTAL_LOADED_STATUS below then fails.
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,waiting_to_load,"waiting_to_load");
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,free,"free");
                            } else {
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"0","waiting_to_load");
                                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"0","free");
                            }
                             // Read after the optional pair, so a reply missing this key still
                             // leaves waiting_to_load and free stored while all the later keys
                             // stay empty.
                             String total_loaded_status = jsonObject5.getString("TOTAL_LOADED_STATUS");


                            // DATA6 is optional. If it is absent, the outage keys keep the empty
                            // strings set in backgroundTask. If it is present but empty, all three
                            // are stored as "0". If it has data, the first object must hold all
                            // three outage fields.
                            if(jsonObject.has("DATA6")) {

                                JSONArray device_outlage_array = jsonObject.getJSONArray("DATA6");

                                if(device_outlage_array.length()>0){
                                    JSONObject jsonObject6 = device_outlage_array.getJSONObject(0);
                                    String device_outage = jsonObject6.getString("DEVICE_OUTAGE");
                                    String operational_outage = jsonObject6.getString("OPERATIONAL_OUTAGE");
                                    String total_outage = jsonObject6.getString("TOTAL_OUTAGE");
                                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,device_outage,"device_outage");
                                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,operational_outage,"operational_outage");
                                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_outage,"total_outage");
                                }else {
                                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"0","device_outage");
                                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"0","operational_outage");
                                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"0","total_outage");
                                }
                            }


                            // The tracking, operational, off-road and load counts are stored only
                            // after every field above has parsed, so a failed parse leaves all
                            // twelve of these keys empty rather than partly filled.
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,tracked,"tracked");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,not_tracked,"untracked");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_tracked_status,"total_tracked");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,operational,"operational");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,non_operational,"non_operational");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_operational_status,"total_operational");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,live_off_road,"live_offroad");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,off_road_today,"offroad");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_off_road_status,"total_offroad");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,loaded,"loaded");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,unloaded,"unloaded");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_loaded_status,"total_loaded");

                            // The adapter is created only after every count from this response has
                            // been stored, only when Status is "true", and only while the fragment
                            // is attached (the pages live in its child fragment manager). A null
                            // result, a non-true status or any parse error leaves the pager with
                            // its previous adapter, or with none on the first load. A new adapter
                            // starts at page 0, so the selected page is shown again.
                            if (getActivity() != null) {
                                pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
                                pager.setCurrentItem(page_position);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; the error is printed and the pager keeps
                    // whatever adapter it already had.
                    e.printStackTrace();
                }
            }
        };
        // Without a network connection no request is made and the stored counts are not reset.
        if(NetworkAvailability.getInstance().checkNetworkStatus(getActivity())){
            try {
                // Errors raised while starting the task are printed and dropped, leaving the pager
                // unchanged.
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getActivity(),"Please start gprs!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the same request flow as DashBoardAPI with these differences: no vehicle-type filter is
     * read and an empty string is sent for it, and waiting_to_load, free and the outage keys are
     * not blanked first. After parsing it only stores the counts and never sets a pager adapter.
     */
    private void DashBoardAPICOPY() {
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... arg0) throws Exception {
                Api api = new Api();
                String str_userid = preference.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String str_ip_address = preference.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String str_mobile_number = preference.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String str_vendor = sharedPreferences.getString(resources.getString(R.string.vendor_name_prefrence_key), resources.getString(R.string.vendor_default_filter_name_prefrence_key));
                String str_zone = sharedPreferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources.getString(R.string.zone_list_default_filter_name_prefrence_key));
                String str_area = sharedPreferences.getString(resources.getString(R.string.area_list_prefrence_key), resources.getString(R.string.area_list_default_filter_name_prefrence_key));
                String str_territory = sharedPreferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources.getString(R.string.territory_list_default_filter_name_prefrence_key));
                String str_depot = sharedPreferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources.getString(R.string.depot_list_default_filter_name_prefrence_key));

                // Only the twelve tracking, operational, off-road and load keys are reset here, so
                // the outage, waiting_to_load and free values from any earlier fetch remain until
                // replaced.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","untracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_tracked");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","non_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_operational");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","live_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_offroad");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","loaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","unloaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context,"","total_loaded");

                // Same call as in DashBoardAPI, but with an empty string in the vehicle-type
                // position.
                return api.dashboard(str_userid, str_mobile_number, str_vendor, "DASHBOARD-RIL", str_zone, str_area, str_territory, str_depot, "", context, str_ip_address);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    if (result != null) {
                        // Parsed the same way as in DashBoardAPI up to DATA5, with
                        // TOTAL_LOADED_STATUS read right after LOADED and UNLOADED, and
                        // WAITING_TO_LOAD and FREE not read.
                        JSONObject jsonObject = new JSONObject((String) result);
                        String str_status = jsonObject.getString("Status");
                        String str_msg = jsonObject.getString("MSG");
                        if (str_status.equalsIgnoreCase("true")) {
                            JSONArray vehicle_status_array = jsonObject.getJSONArray("DATA1");
                            JSONObject jsonObject1 = vehicle_status_array.getJSONObject(0);
                            String total_vehicle_status = jsonObject1.getString("TOTAL_VEHICLES");


                            JSONArray tracking_status_array = jsonObject.getJSONArray("DATA2");
                            JSONObject jsonObject3 = tracking_status_array.getJSONObject(0);
                            String tracked = jsonObject3.getString("TRACKED");
                            String not_tracked = jsonObject3.getString("NOT_TRACKED");
                            String total_tracked_status = jsonObject3.getString("TOTAL_TRACK_STATUS");

                            JSONArray operational_status_array = jsonObject.getJSONArray("DATA3");
                            JSONObject jsonObject2 = operational_status_array.getJSONObject(0);
                            String operational = jsonObject2.getString("OPERATIONAL");
                            String non_operational = jsonObject2.getString("NOT_OPERATIONAL");
                            String total_operational_status = jsonObject2.getString("TOTAL_OPERATIONAL_STATUS");

                            JSONArray off_road_status_array = jsonObject.getJSONArray("DATA4");
                            JSONObject jsonObject4 = off_road_status_array.getJSONObject(0);
                            String live_off_road = jsonObject4.getString("LIVE_OFF_ROAD");
                            String off_road_today = jsonObject4.getString("OFF_ROAD_TODAY");
                            String total_off_road_status=jsonObject4.getString("TOTAL_OFF_ROAD_STATUS");



                            JSONArray loaded_status_array = jsonObject.getJSONArray("DATA5");
                            JSONObject jsonObject5 = loaded_status_array.getJSONObject(0);
                            String loaded = jsonObject5.getString("LOADED");
                            String unloaded = jsonObject5.getString("UNLOADED");
                            String total_loaded_status = jsonObject5.getString("TOTAL_LOADED_STATUS");


                            // DATA6 is required here and must hold at least one object. If it is
                            // missing or empty, parsing stops before any count is stored, because
                            // the outage values are written first.
                            JSONArray device_outlage_array = jsonObject.getJSONArray("DATA6");
                            JSONObject jsonObject6 = device_outlage_array.getJSONObject(0);
                            String device_outage = jsonObject6.getString("DEVICE_OUTAGE");
                            String operational_outage = jsonObject6.getString("OPERATIONAL_OUTAGE");
                            String total_outage = jsonObject6.getString("TOTAL_OUTAGE");

                            // The outage values are stored before the other twelve counts, so
                            // every store in this method happens only after all fields have
                            // parsed.
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,device_outage,"device_outage");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,operational_outage,"operational_outage");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_outage,"total_outage");


                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,tracked,"tracked");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,not_tracked,"untracked");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_tracked_status,"total_tracked");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,operational,"operational");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,non_operational,"non_operational");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_operational_status,"total_operational");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,live_off_road,"live_offroad");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,off_road_today,"offroad");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_off_road_status,"total_offroad");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,loaded,"loaded");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,unloaded,"unloaded");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context,total_loaded_status,"total_loaded");

                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. Any keys blanked in backgroundTask stay
                    // empty, and the pager is left untouched either way.
                    e.printStackTrace();
                }
            }
        };
        // Same network check and toast as DashBoardAPI; without a connection nothing is reset or
        // requested.
        if(NetworkAvailability.getInstance().checkNetworkStatus(getActivity())){
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getActivity(),"Please start gprs!",Toast.LENGTH_LONG).show();
        }
    }

}
