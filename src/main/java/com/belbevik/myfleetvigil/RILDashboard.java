/*
 * Fetches fleet status counts from a dashboard web service, saves them through
 * SharedPrefrenceManager and shows them in a ViewPager of page fragments with a row of dot
 * indicators. Every refresh goes through DashBoardAPI: the first load, pull-to-refresh, an OK
 * result from FilterActivity, and each timer tick. DashBoardAPI clears the stored counts, sends
 * the request with the saved server and filter settings, and checks the reply's version and status
 * fields before passing it to responseHandle_. responseHandle_ stores the counts, then installs a
 * new MyPagerAdapter and redraws the dots. The page count, 9 or 5, comes from is_ril, which is
 * read once in onCreateView.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belbevik.myfleetvigil.Fragments.EighthFragmentPager;
import com.belbevik.myfleetvigil.Fragments.FifthFragmentPager;
import com.belbevik.myfleetvigil.Fragments.FirstFragmentPager;
import com.belbevik.myfleetvigil.Fragments.FourthFragmentPager;
import com.belbevik.myfleetvigil.Fragments.NinethFragmentPager;
import com.belbevik.myfleetvigil.Fragments.SecondFragmentPager;
import com.belbevik.myfleetvigil.Fragments.SeventhFragmentPager;
import com.belbevik.myfleetvigil.Fragments.SixthFragmentPager;
import com.belbevik.myfleetvigil.Fragments.ThirdFragmentPager;
import com.belbevik.myfleetvigil.sharedprefrence.SharedPrefrenceManager;
import com.belbevik.myfleetvigil.utils.Constant;
import com.belbevik.myfleetvigil.utils.NetworkAvailability;
import com.belbevik.myfleetvigil.utils.Task;
import com.belbevik.myfleetvigil.webservice.Api;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the dashboard pager. The page count and the dot count both follow is_ril, so
 * MyPagerAdapter.getCount and addBottomDots must stay in step.
 */
public class RILDashboard extends Fragment {
    /**
     * Taken from the context in onCreateView. DashBoardAPI uses it to look up both the preference
     * keys and the default values of the filter settings.
     */
    private Resources resources;
    /**
     * Container for the page indicator dots; addBottomDots empties and refills it on every call.
     */
    private LinearLayout ll_dots;
    private Context context;
    private ViewPager pager;
    /**
     * Index of the page the user last selected. Refreshes, onResume and onActivityResult scroll
     * the pager back to it, and addBottomDots paints its dot red.
     */
    private int page_position = 0;
    /**
     * Saved is_filter_on value. "Y" in any letter case gives 9 pages and dots; anything else gives
     * 5. It is read only in onCreateView, so a change takes effect the next time the view is
     * created.
     */
    private String is_ril;
    /**
     * Request code for FilterActivity. onActivityResult refreshes only when the returning result
     * carries this code together with RESULT_OK.
     */
    private final int REQUEST_FILTER = 121;

    /**
     * The field is static, so it belongs to the class rather than to the fragment. The hint toast
     * shows for the first created view only, and later instances of RILDashboard in the same
     * process skip it.
     */
    private static boolean RUN_ONCE = true;

    /**
     * Non-null while auto-refresh is scheduled: startTimer sets it and stopTimer clears it.
     * onResume uses the null check to decide whether to restart.
     */
    private Timer mTimer1;
    private TimerTask mTt1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Timer ticks use it to run the refresh on that thread instead of on
     * the Timer thread; the view updates need this to be the main thread.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Singleton fetched once in the constructor and reused for the preference reads in this class.
     * Stores go through SharedPrefrenceManager.getInstance() directly.
     */
    SharedPrefrenceManager prefrence;

    public RILDashboard() {
        prefrence = SharedPrefrenceManager.getInstance();
    }

    /**
     * Raw timer_auto_refresh preference text; it stays null when that preference is empty.
     */
    private String timer;
    /**
     * Auto-refresh period in milliseconds, as passed to Timer.schedule. Example: a stored "30000"
     * gives a tick every 30 seconds, and an empty preference gives the 60000 default, one minute.
     */
    private int timerSec;

    /**
     * Builds the view; wires the filter button, the refresh gestures and the page listener; works
     * out the timer period; then starts the first load. The pager gets no adapter here: it first
     * gets one when a reply reaches responseHandle_.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = inflater.inflate(R.layout.ril_dashboard, container, false);
        context = getActivity();
        runOnce();
        resources = context.getResources();
        ll_dots = layout.findViewById(R.id.ll_dots);
        pager = layout.findViewById(R.id.vpPager);
        // Must be read before any refresh, since addBottomDots and MyPagerAdapter.getCount both
        // call equalsIgnoreCase on is_ril.
        is_ril = SharedPrefrenceManager.getInstance().getSavedPrefrenceValue(getActivity(), "N", "is_filter_on");
        FloatingActionButton fab=layout.findViewById(R.id.fab);

        // Opens FilterActivity for a result. The answer arrives in onActivityResult, matched by
        // REQUEST_FILTER.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent filterIntent = new Intent(context, FilterActivity.class);
                startActivityForResult(filterIntent, REQUEST_FILTER);

            }
        });

        // Only a non-empty stored value is kept. Otherwise timer stays null and the 60000 default
        // below applies.
        if (prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh") != null &&
                !prefrence.getSavedPrefrenceValue(context, "", "timer_auto_refresh").equalsIgnoreCase("")){
            timer = prefrence.getSavedPrefrenceValue(context,"","timer_auto_refresh");
        }

        // Example: timer "45000" parses to a 45 second period. Text that is not a whole number
        // makes Integer.parseInt throw NumberFormatException out of onCreateView, and
        // Timer.schedule in startTimer needs a period above zero.
        if (timer != null && !timer.equalsIgnoreCase("")){
            timerSec = Integer.parseInt(timer);
        } else {
            timerSec = 60000;
        }

        // First load of the dashboard. The pager pages and dots appear only once its reply has
        // been handled by responseHandle_.
        DashBoardAPI();
        final SwipeRefreshLayout pullToRefresh = layout.findViewById(R.id.pullToRefresh);
        // Pull-to-refresh starts a new request, redraws the dots for the remembered page and then
        // hides the spinner.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DashBoardAPI();
                addBottomDots(page_position);
                pullToRefresh.setRefreshing(false);
            }
        });

        layout.findViewById(R.id.finger);

        // Auto-refresh runs only when company_credential equals "ril", ignoring case. After onPause
        // stops the timer, onResume starts it again.
        if (prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("ril")){
            startTimer();
        }


        // Keeps page_position and the red dot in step with swipes, so later refreshes and onResume
        // return to the page the user left.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);
                page_position = position;
                pager.setCurrentItem(page_position, true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Pull-to-refresh is disabled while the pager is being swiped
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Masking with ACTION_MASK keeps only the action code, so the comparison works
                // whatever pointer the event concerns.
                switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        pullToRefresh.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pullToRefresh.setEnabled(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still receives it
                // and scrolls.
                return false;
            }
        });

        return layout;

    }


    /**
     * Shows the pull-to-refresh hint once per process. The static flag is cleared before the
     * toast, so any later call does nothing.
     */
    private void runOnce() {
        if (RUN_ONCE) {
            RUN_ONCE = false;
            Toast.makeText(context, "Swipe from top towards bottom to refresh the page.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Called from several lifecycle callbacks; repeated calls are harmless because the reference
     * is cleared after cancelling. purge drops the cancelled task from the queue.
     */
    private void stopTimer() {
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
            mTimer1 = null;
        }
    }


    /**
     * Replaces any Timer reference with a fresh Timer and TimerTask and schedules the refresh. A
     * java.util.Timer cannot schedule again after cancel, and a TimerTask can be scheduled only
     * once, which is why both are built anew on every start.
     */
    private void startTimer() {
        if (mTimer1 != null) {
            mTimer1 = new Timer();
        }
        mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's own background thread. Posting to
                // mTimerHandler moves DashBoardAPI and addBottomDots onto the handler's thread,
                // where the views and toasts they touch can be used.
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        // Any exception from a tick is printed here instead of escaping the posted
                        // Runnable on the handler's thread.
                        try {
                            DashBoardAPI();
                            addBottomDots(page_position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        // Delay 0 runs the first tick at once. After that, schedule is fixed-delay, so each tick
        // follows the previous one by timerSec. Example: 60000 gives ticks at about 0, 60 and 120
        // seconds.
        mTimer1.schedule(mTt1, 0, timerSec);

    }

    /**
     * Scrolls back to the remembered page and restarts auto-refresh after onPause stopped it. On
     * first display onCreateView has already started the timer, so the null check keeps a second
     * Timer from being created.
     */
    @Override
    public void onResume() {
        super.onResume();
        pager.setCurrentItem(page_position);
        if (mTimer1 == null && prefrence.getSavedPrefrenceValue(context, "", "company_credential").equalsIgnoreCase("ril")) {
            startTimer();
        }
    }

    /**
     * Stopping here means no new ticks are scheduled while the fragment is out of the foreground;
     * onResume schedules them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Stops scheduling ticks before the views they update, pager and ll_dots, are destroyed with
     * the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }


    /**
     * Reloads only when the filter screen ends with RESULT_OK for REQUEST_FILTER; a cancelled
     * filter screen changes nothing. DashBoardAPI rereads the filter values from the default
     * preferences, so the reload uses whatever the filter screen left there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK )
        {
            DashBoardAPI();
            pager.setCurrentItem(page_position, true);
        }
    }

    /**
     * Rebuilds the indicator: one white bullet per page, then the bullet at currentPage turns red.
     * Example: is_ril "Y" with currentPage 2 gives nine bullets with the third one red, while
     * is_ril "N" gives five. currentPage must be below the bullet count, or indexing dots throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addBottomDots(int currentPage) {
        TextView dots[] = null;
        if (is_ril.equalsIgnoreCase("Y")) {
            dots = new TextView[9];
        } else {
            dots = new TextView[5];
        }

        // Clearing first keeps repeated refreshes from piling up bullets.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(context);
            // Html.fromHtml turns the numeric character reference into the bullet character shown
            // as each dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#FFFFFF"));
            ll_dots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(Color.parseColor("#EA0000"));
        }

        // Scrolls to page_position rather than currentPage, so a caller that passes another index
        // still ends on the remembered page.
        pager.setCurrentItem(page_position, true);
    }

    /**
     * Supplies the pages in this order: First, Eighth, Nineth, Second, Fourth, Third, Sixth,
     * Seventh, Fifth page fragment. Example: position 1 is EighthFragmentPager, and in the
     * five-page mode only the first five of that list appear.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // Must agree with the bullet count in addBottomDots; both branch on is_ril in the same
            // way.
            if (is_ril.equalsIgnoreCase("Y")) {
                return 9;
            } else {
                return 5;
            }
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            pager.setCurrentItem(pager.getCurrentItem());
            if (position == 0) { // if the position is 0 we are returning the First tab
                return new FirstFragmentPager();
            } else if (position == 1) {
                return new EighthFragmentPager();
            } else if (position == 2) {
                return new NinethFragmentPager();
            } else if (position == 3) {
                return new SecondFragmentPager();
            } else if (position == 4) {
                return new FourthFragmentPager();
            } else if (position == 5) {
                return new ThirdFragmentPager();
            } else if (position == 6) {
                return new SixthFragmentPager();
            } else if (position == 7) {
                return new SeventhFragmentPager();
            } else if (position == 8) {
                return new FifthFragmentPager();
            } else {
                // Any position above 8 falls through to the factory-built first page. getCount
                // never reports more than 9 pages, so the pager does not ask for one.
                return FirstFragmentPager.newInstance("FirstFragment, Default");
            }
        }
    }

    /**
     * Applies a successful dashboard reply. It reads the required blocks DATA1 to DATA5, writes
     * the optional blocks DATA6 to DATA10 as it meets them, then writes the DATA2 to DATA5 counts,
     * and finally rebuilds the pager and dots. Any JSON error stops the method at that point and
     * is only printed, so stores after the failing step are skipped and the pager keeps its old
     * adapter.
     */
    public void responseHandle_(JSONObject json) {
        try {
            // DATA1 to DATA5 are required: a missing array or an empty one throws JSONException
            // before anything is stored. Only element 0 of each array is read.
            JSONArray jsonArray = json.getJSONArray("DATA1");
            JSONObject vehicleintegrationsObj = jsonArray.getJSONObject(0);
            String total_vehicles = vehicleintegrationsObj.getString("TOTAL_VEHICLES");

            JSONArray jsonArray2 = json.getJSONArray("DATA2");
            JSONObject vehicleintegration2Obj = jsonArray2.getJSONObject(0);
            String tracked = vehicleintegration2Obj.getString("TRACKED");
            String untracked = vehicleintegration2Obj.getString("NOT_TRACKED");
            String total_tracked = vehicleintegration2Obj.getString("TOTAL_TRACK_STATUS");

            JSONArray jsonArray3 = json.getJSONArray("DATA3");
            JSONObject vehicleintegration3Obj = jsonArray3.getJSONObject(0);
            String operational = vehicleintegration3Obj.getString("OPERATIONAL");
            String non_operational = vehicleintegration3Obj.getString("NOT_OPERATIONAL");
            // DATA3's AT_CONSUMER and ON_RETURN_JOURNEY are stored as tot_consumer and
            // return_journey. These are separate from the at_consumer and on_return keys filled
            // from DATA7 and DATA8.
            String tot_consumer = vehicleintegration3Obj.getString("AT_CONSUMER");
            String return_journey = vehicleintegration3Obj.getString("ON_RETURN_JOURNEY");
            String total_operational = vehicleintegration3Obj.getString("TOTAL_OPERATIONAL_STATUS");


            JSONArray jsonArray4 = json.getJSONArray("DATA4");
            JSONObject vehicleintegration4Obj = jsonArray4.getJSONObject(0);
            String live_offroad = vehicleintegration4Obj.getString("LIVE_OFF_ROAD");
            String offroad = vehicleintegration4Obj.getString("OFF_ROAD_TODAY");
            String total_offroad = vehicleintegration4Obj.getString("TOTAL_OFF_ROAD_STATUS");


            JSONArray jsonArray5 = json.getJSONArray("DATA5");
            JSONObject vehicleintegration5Obj = jsonArray5.getJSONObject(0);
            String loaded = vehicleintegration5Obj.getString("LOADED");
            String unloaded = vehicleintegration5Obj.getString("UNLOADED");

            // WAITING_TO_LOAD decides for all three fields. When it is present, FREE and
            // NRD_BUT_LOADED must be present too or getString throws; when it is absent, all three
            // are stored as "0".
            if (vehicleintegration5Obj.has("WAITING_TO_LOAD")) {
                String waiting_to_load = vehicleintegration5Obj.getString("WAITING_TO_LOAD");
                String free = vehicleintegration5Obj.getString("FREE");
                String nrd_loaded = vehicleintegration5Obj.getString("NRD_BUT_LOADED");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, waiting_to_load, "waiting_to_load");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, free, "free");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, nrd_loaded, "nrd_loaded");
            } else {
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "waiting_to_load");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "free");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "nrd_loaded");
            }

            String total_loaded = vehicleintegration5Obj.getString("TOTAL_LOADED_STATUS");

            // DATA6 is optional. If the key is missing nothing is written, so its keys keep the
            // values set before this call; if the array is empty, all four keys are stored as "0".
            if (json.has("DATA6")) {
                JSONArray jsonArray6 = json.getJSONArray("DATA6");

                if (jsonArray6.length() > 0) {
                    JSONObject vehicleintegration6Obj = jsonArray6.getJSONObject(0);
                    String device_outage = vehicleintegration6Obj.getString("DEVICE_OUTAGE");
                    String operational_outage = vehicleintegration6Obj.getString("OPERATIONAL_OUTAGE");
                    // NRD_DEHIRE alone may be absent from the object: it then defaults to "0",
                    // while the other three fields are still required.
                    String nrd_dehire = "0";
                    if (vehicleintegration6Obj.has("NRD_DEHIRE")) {
                        nrd_dehire = vehicleintegration6Obj.getString("NRD_DEHIRE");
                    }
                    String total_outage = vehicleintegration6Obj.getString("TOTAL_OUTAGE");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, device_outage, "device_outage");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, operational_outage, "operational_outage");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, nrd_dehire, "nrd_dehire");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_outage, "total_outage");
                } else {
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "device_outage");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "operational_outage");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "nrd_dehire");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "total_outage");
                }
            }

            // DATA7 follows the same pattern as DATA6. A missing key writes nothing, and an empty
            // array writes "0" for at_consumer, at_normal and at_detained.
            if (json.has("DATA7")) {
                JSONArray jsonArray7 = json.getJSONArray("DATA7");
                if (jsonArray7.length() > 0) {
                    JSONObject vehicleintegration7Obj = jsonArray7.getJSONObject(0);
                    String total_consumer = vehicleintegration7Obj.getString("AT_CONSUMER");
                    String normal_hour = vehicleintegration7Obj.getString("AT_CONSUMER_NORMAL_WAIT");
                    String detained_hour = vehicleintegration7Obj.getString("AT_CONSUMER_DETAINED");

                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_consumer, "at_consumer");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, normal_hour, "at_normal");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, detained_hour, "at_detained");
                } else {
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "at_consumer");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "at_normal");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "at_detained");
                }
            }

            if (json.has("DATA7")) {
                JSONArray jsonArray7 = json.getJSONArray("DATA7");
                if (jsonArray7.length() > 0) {
                    JSONObject vehicleintegration7Obj = jsonArray7.getJSONObject(0);
                    String total_consumer = vehicleintegration7Obj.getString("AT_CONSUMER");
                    String normal_hour = vehicleintegration7Obj.getString("AT_CONSUMER_NORMAL_WAIT");
                    String detained_hour = vehicleintegration7Obj.getString("AT_CONSUMER_DETAINED");

                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_consumer, "at_consumer");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, normal_hour, "at_normal");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, detained_hour, "at_detained");
                } else {
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "at_consumer");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "at_normal");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "at_detained");
                }
            }

            // DATA8 fills on_return, return_less and return_greater in the same way. Once the
            // array has an element, all three fields must be present.
            if (json.has("DATA8")) {
                JSONArray jsonArray8 = json.getJSONArray("DATA8");

                if (jsonArray8.length() > 0) {
                    JSONObject vehicleintegration8Obj = jsonArray8.getJSONObject(0);
                    String on_return_journey = vehicleintegration8Obj.getString("ON_RETURN_JOURNEY");
                    String return_less_72 = vehicleintegration8Obj.getString("IN_RETURN_LESS_72HR");
                    String return_greater_72 = vehicleintegration8Obj.getString("IN_RETURN_GREATER_72HR");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, on_return_journey, "on_return");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, return_less_72, "return_less");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, return_greater_72, "return_greater");
                } else {
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "on_return");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "return_less");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "return_greater");
                }
            }

            // DATA9 fills the four tracked-but-idle keys. An empty array writes "0" for each, and
            // a missing key leaves them as they were.
            if (json.has("DATA9")) {
                JSONArray jsonArray9 = json.getJSONArray("DATA9");
                if (jsonArray9.length() > 0) {
                    JSONObject vehicleintegration9Obj = jsonArray9.getJSONObject(0);
                    String tracked_dehire = vehicleintegration9Obj.getString("TRACKED_DEHIRE");
                    String tracked_and_not_in_action_1_6 = vehicleintegration9Obj.getString("TRACKED_AND_NOT_IN_ACTION_1_6_DAYS");
                    String tracked_and_not_in_action_greater_7 = vehicleintegration9Obj.getString("TRACKED_AND_NOT_IN_ACTION_GREATER_7_DAYS");
                    String total_tracked_not_in_action = vehicleintegration9Obj.getString("TOTAL_TRACKED_NOT_IN_ACTION");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tracked_dehire, "tracked_dehire");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tracked_and_not_in_action_1_6, "tracked_not_in_action_1_6");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tracked_and_not_in_action_greater_7, "tracked_not_in_action_7");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_tracked_not_in_action, "total_tracked_not_in_action");
                } else {
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "tracked_dehire");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "tracked_not_in_action_1_6");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "tracked_not_in_action_7");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "total_tracked_not_in_action");
                }
            }

            // DATA10 fills three more keys under the same rule; once the array has an element, all
            // three fields are required.
            if (json.has("DATA10")) {
                JSONArray jsonArray10 = json.getJSONArray("DATA10");
                if (jsonArray10.length() > 0) {
                    JSONObject vehicleintegration10Obj = jsonArray10.getJSONObject(0);
                    String tracked_and_not_in_action_gr_7_days = vehicleintegration10Obj.getString("TRACKED_AND_NOT_IN_ACTION_GR_7_DAYS");
                    String nrd_not_in_action_gr_7_days = vehicleintegration10Obj.getString("NRD_NOT_IN_ACTION_GR_7_DAYS");
                    String unavailable_tts = vehicleintegration10Obj.getString("UNAVAILABLE_TTS");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tracked_and_not_in_action_gr_7_days, "tracked_not_in_action_gr_7_days");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, nrd_not_in_action_gr_7_days, "nrd_not_in_action_gr_7_days");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, unavailable_tts, "unavailable_tts");
                } else {
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "tracked_not_in_action_gr_7_days");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "nrd_not_in_action_gr_7_days");
                    SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "0", "unavailable_tts");
                }
            }


            // The DATA2 to DATA5 counts are stored only here, after every optional block. A JSON
            // error in DATA6 to DATA10 therefore leaves these keys as they were before this call.
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tracked, "tracked");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, untracked, "untracked");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_tracked, "total_tracked");

            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, operational, "operational");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, non_operational, "non_operational");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tot_consumer, "tot_consumer");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, return_journey, "return_journey");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_operational, "total_operational");

            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, live_offroad, "live_offroad");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, offroad, "offroad");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_offroad, "total_offroad");

            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, loaded, "loaded");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, unloaded, "unloaded");
            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_loaded, "total_loaded");

            // A separate try, so a failure while installing the adapter or drawing dots is printed
            // on its own. The stores above are already done by then.
            try {
                // A new adapter is built for every successful reply, on the child fragment manager
                // because the pages live inside this fragment. The dots are then drawn for the
                // pager's current item after the swap.
                pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
                addBottomDots(pager.getCurrentItem());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one dashboard request if the device has a network connection; otherwise it shows a
     * toast and sends nothing. The request arguments come from saved preferences, and the reply is
     * checked for forced logout, re-authentication and app version before responseHandle_ may
     * apply it.
     */
    private void DashBoardAPI() {
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                // Client id, server address and mobile number come from SharedPrefrenceManager.
                // The server address ip is passed to dashboard_v3 as its last argument.
                String clientID = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String ip = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String e2e = prefrence.getSavedPrefrenceValue(getActivity(), "", "e2e_server_ip_address");
                Log.e("TAG", "backgroundTask: " + ip);
                Log.e("TAG", "backgroundTask 1: " + e2e);
                String MobileNumber = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                // Filter values come from the default SharedPreferences. Both the key and the
                // fallback value are string resources, so an unset filter sends the resource
                // default.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String vendorNameValue = sharedPreferences.getString(resources.getString(R.string.vendor_name_prefrence_key), resources
                        .getString(R.string.vendor_default_filter_name_prefrence_key));

                String zoneListValue = sharedPreferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources
                        .getString(R.string.zone_list_default_filter_name_prefrence_key));

                String areaListValue = sharedPreferences.getString(resources.getString(R.string.area_list_prefrence_key), resources
                        .getString(R.string.area_list_default_filter_name_prefrence_key));

                String territoryListValue = sharedPreferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources
                        .getString(R.string.territory_list_default_filter_name_prefrence_key));

                String depotListValue = sharedPreferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources
                        .getString(R.string.depot_list_default_filter_name_prefrence_key));

                String vehicleTypeListValue = sharedPreferences.getString(resources.getString(R.string.vehicle_type_prefrence_key), resources
                        .getString(R.string.vehicle_type_default_filter_name_prefrence_key));

                // The counts are cleared before the request. If the reply is rejected, fails to
                // parse or stops partway, these keys then read as empty instead of holding the
                // previous refresh's numbers.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","untracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","non_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","live_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","loaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","unloaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_loaded");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","waiting_to_load");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","free");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","nrd_loaded");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","device_outage");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","operational_outage");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_outage");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","tracked_dehire");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","tracked_not_in_action_1_6");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","tracked_not_in_action_7");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_tracked_not_in_action");

                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","tracked_not_in_action_gr_7_days");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","nrd_not_in_action_gr_7_days");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","unavailable_tts");

                // The "DASHBOARD-RIL" literal and the six filter values go to dashboard_v3,
                // together with context and ip.
                return api.dashboard_v3(clientID, MobileNumber, vendorNameValue, "DASHBOARD-RIL",
                        zoneListValue, areaListValue, territoryListValue, depotListValue, vehicleTypeListValue, context, ip);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        final JSONObject json = new JSONObject((String) result);
                        final String status = json.getString("Status");
                        final String MSG = json.getString("MSG");
                        String version_status = json.getString("VERSION_STATUS");
                        String version_msg = json.getString("VERSION_MSG");
                        // Version checks come first. FORCE LOGOUT, in any letter case, opens
                        // LoginActivity and finishes the host activity, so no counts are applied.
                        if (version_status.equalsIgnoreCase("FORCE LOGOUT")) {
                            Intent forcelogoutactivity = new Intent(getActivity(), LoginActivity.class);
                            Toast.makeText(context, version_msg, Toast.LENGTH_SHORT).show();
                            startActivity(forcelogoutactivity);
                            getActivity().finish();
                        } else if (version_status.equals("REAUTH")) {
                            Intent reportActivity = new Intent(getActivity(), AutenticateActivity.class);
                            Toast.makeText(context, version_msg, Toast.LENGTH_SHORT).show();
                            startActivity(reportActivity);
                            getActivity().finish();
                        } else {
                            // From here the status and version fields combine. Example: Status
                            // "TRUE" with VERSION_STATUS "VALID" applies the counts, "FALSE" with
                            // "VALID" shows MSG in an alert, and an unknown VERSION_STATUS such as
                            // "BETA" does nothing.
                            if (status.equalsIgnoreCase("TRUE")) {
                                // EXPIRED shows a dialog that back presses and outside touches
                                // cannot close. Its OK button opens the app's store page, and the
                                // counts from this reply are not applied.
                                if (version_status.equalsIgnoreCase("EXPIRED")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(version_msg);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
                                                    startActivity(browserIntent);
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else if (version_status.equalsIgnoreCase("OLD")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Your Application version is low,Please Update Your Application");
                                    builder.setPositiveButton("YES",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
                                                    startActivity(browserIntent);
                                                }
                                            });
                                    builder.setNegativeButton("NO",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // status is final and captured by the listener, so
                                                    // the reply is judged by the same Status that chose
                                                    // this branch.
                                                    if (status.equalsIgnoreCase("TRUE")) {
                                                        RILDashboard.this.responseHandle_(json);
                                                    } else if (status.equalsIgnoreCase("FALSE")) {
                                                        Constant.showAlertDialog(context, "Alert", MSG);
                                                    } else if (status.equalsIgnoreCase("ERROR")) {
                                                        Constant.showAlertDialog(context, "Alert", MSG);
                                                    }
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else if (version_status.equalsIgnoreCase("VALID")) {
                                    if (status.equalsIgnoreCase("TRUE")) {
                                        RILDashboard.this.responseHandle_(json);
                                    } else if (status.equalsIgnoreCase("FALSE")) {
                                        Constant.showAlertDialog(context, "Alert", MSG);
                                    } else if (status.equalsIgnoreCase("ERROR")) {
                                        Constant.showAlertDialog(context, "Alert", MSG);
                                    }
                                }
                            } else if (status.equalsIgnoreCase("FALSE")) {
                                if (version_status.equalsIgnoreCase("EXPIRED")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(version_msg);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
                                                    startActivity(browserIntent);
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else if (version_status.equalsIgnoreCase("OLD")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Your Application version is low,Please Update Your Application");
                                    builder.setPositiveButton("YES",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbevik.myfleetvigil"));
                                                    startActivity(browserIntent);
                                                }
                                            });
                                    builder.setNegativeButton("NO",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    if (status.equalsIgnoreCase("TRUE")) {
                                                        RILDashboard.this.responseHandle_(json);
                                                    } else if (status.equalsIgnoreCase("FALSE")) {
                                                        Constant.showAlertDialog(context, "Alert", MSG);
                                                    } else if (status.equalsIgnoreCase("ERROR")) {
                                                        Constant.showAlertDialog(context, "Alert", MSG);
                                                    }
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else if (version_status.equalsIgnoreCase("VALID")) {
                                    if (status.equalsIgnoreCase("TRUE")) {
                                        RILDashboard.this.responseHandle_(json);
                                    } else if (status.equalsIgnoreCase("FALSE")) {
                                        Constant.showAlertDialog(context, "Alert", MSG);
                                    } else if (status.equalsIgnoreCase("ERROR")) {
                                        Constant.showAlertDialog(context, "Alert", MSG);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // checkNetworkStatus gates the request. Without a connection only the toast appears, and
        // the stored counts are not cleared, since clearing happens inside backgroundTask.
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A simpler request on api.dashboard: five filter values plus an empty vehicle type, and no
     * version checks. The counts are parsed inline when Status is "true" in any letter case. DATA1
     * to DATA6 are all required here, only the tracking, operational, off-road, loaded and outage
     * keys are written, and the pager is not rebuilt.
     */
    private void DashBoardAPICOPY() {
        Task task = new Task(getActivity(), "", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                Api api = new Api();
                String clientID = prefrence.getSavedPrefrenceValue(getActivity(), "", "client_id");
                String ip = prefrence.getSavedPrefrenceValue(getActivity(), "", "server_ip_address");
                String MobileNumber = prefrence.getSavedPrefrenceValue(getActivity(), "", "Mobile_number");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String vendorNameValue = sharedPreferences.getString(resources.getString(R.string.vendor_name_prefrence_key), resources
                        .getString(R.string.vendor_default_filter_name_prefrence_key));

                String zoneListValue = sharedPreferences.getString(resources.getString(R.string.zone_list_prefrence_key), resources
                        .getString(R.string.zone_list_default_filter_name_prefrence_key));

                String areaListValue = sharedPreferences.getString(resources.getString(R.string.area_list_prefrence_key), resources
                        .getString(R.string.area_list_default_filter_name_prefrence_key));

                String territoryListValue = sharedPreferences.getString(resources.getString(R.string.territory_list_prefrence_key), resources
                        .getString(R.string.territory_list_default_filter_name_prefrence_key));

                String depotListValue = sharedPreferences.getString(resources.getString(R.string.depot_list_prefrence_key), resources
                        .getString(R.string.depot_list_default_filter_name_prefrence_key));
                // Only the twelve keys this variant writes back from DATA2 to DATA5 are cleared
                // before its request.
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","untracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_tracked");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","non_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_operational");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","live_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_offroad");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","loaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","unloaded");
                SharedPrefrenceManager.getInstance().setPrefrenceValue(context, "","total_loaded");

                // Vehicle type is sent as an empty string here, whereas DashBoardAPI sends the
                // saved vehicle type filter.
                return api.dashboard(clientID, MobileNumber, vendorNameValue, "DASHBOARD-RIL",
                        zoneListValue, areaListValue, territoryListValue, depotListValue, "", context, ip);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject((String) result);
                        String status = json.getString("Status");
                        String MSG = json.getString("MSG");

                        // Nothing is stored unless Status is "true", and any other status shows no
                        // message.
                        if (status.equalsIgnoreCase("true")) {
                            JSONArray jsonArray = json.getJSONArray("DATA1");
                            JSONObject vehicleintegrationsObj = jsonArray.getJSONObject(0);
                            String total_vehicles = vehicleintegrationsObj.getString("TOTAL_VEHICLES");

                            JSONArray jsonArray2 = json.getJSONArray("DATA2");
                            JSONObject vehicleintegration2Obj = jsonArray2.getJSONObject(0);
                            String tracked = vehicleintegration2Obj.getString("TRACKED");
                            String untracked = vehicleintegration2Obj.getString("NOT_TRACKED");
                            String total_tracked = vehicleintegration2Obj.getString("TOTAL_TRACK_STATUS");


                            JSONArray jsonArray3 = json.getJSONArray("DATA3");
                            JSONObject vehicleintegration3Obj = jsonArray3.getJSONObject(0);
                            String operational = vehicleintegration3Obj.getString("OPERATIONAL");
                            String non_operational = vehicleintegration3Obj.getString("NOT_OPERATIONAL");
                            String total_operational = vehicleintegration3Obj.getString("TOTAL_OPERATIONAL_STATUS");


                            JSONArray jsonArray4 = json.getJSONArray("DATA4");
                            JSONObject vehicleintegration4Obj = jsonArray4.getJSONObject(0);
                            String live_offroad = vehicleintegration4Obj.getString("LIVE_OFF_ROAD");
                            String offroad = vehicleintegration4Obj.getString("OFF_ROAD_TODAY");
                            String total_offroad = vehicleintegration4Obj.getString("TOTAL_OFF_ROAD_STATUS");


                            JSONArray jsonArray5 = json.getJSONArray("DATA5");
                            JSONObject vehicleintegration5Obj = jsonArray5.getJSONObject(0);
                            String loaded = vehicleintegration5Obj.getString("LOADED");
                            String unloaded = vehicleintegration5Obj.getString("UNLOADED");
                            String total_loaded = vehicleintegration5Obj.getString("TOTAL_LOADED_STATUS");

                            // DATA6 must exist and hold an element in this variant, or the
                            // JSONException skips every store below.
                            JSONArray jsonArray6 = json.getJSONArray("DATA6");
                            JSONObject vehicleintegration6Obj = jsonArray6.getJSONObject(0);
                            String device_outage = vehicleintegration6Obj.getString("DEVICE_OUTAGE");
                            String operational_outage = vehicleintegration6Obj.getString("OPERATIONAL_OUTAGE");
                            String total_outage = vehicleintegration6Obj.getString("TOTAL_OUTAGE");


                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, device_outage, "device_outage");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, operational_outage, "operational_outage");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_outage, "total_outage");


                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, tracked, "tracked");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, untracked, "untracked");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_tracked, "total_tracked");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, operational, "operational");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, non_operational, "non_operational");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_operational, "total_operational");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, live_offroad, "live_offroad");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, offroad, "offroad");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_offroad, "total_offroad");

                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, loaded, "loaded");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, unloaded, "unloaded");
                            SharedPrefrenceManager.getInstance().setPrefrenceValue(context, total_loaded, "total_loaded");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (NetworkAvailability.getInstance().checkNetworkStatus(getActivity())) {
            try {
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please start gprs!", Toast.LENGTH_LONG).show();
        }
    }

}
