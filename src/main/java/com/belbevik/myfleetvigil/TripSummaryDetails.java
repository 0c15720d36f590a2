package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.belbevik.myfleetvigil.adapter.TripSummaryDetailsAdapter;
import com.belbevik.myfleetvigil.model.SchoolSummaryDeatilsModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vehicles of one trip summary row with their driver and conductor. SchoolSummaryFragments
 * hands over the whole SchoolSummaryDetails reply under "Response"; its DATA rows are shown.
 */
public class TripSummaryDetails extends Activity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_summary_details);
        listView = (ListView) findViewById(R.id.listViewSummaryDetails);

        TripSummaryDetailsAdapter adapter = new TripSummaryDetailsAdapter(this);
        try {
            JSONObject jsonObj = new JSONObject(getIntent().getStringExtra("Response"));
            ArrayList<SchoolSummaryDeatilsModel> details = SchoolSummaryDeatilsModel.getModels(jsonObj.getJSONArray("DATA"));
            for (int i = 0; i < details.size(); i++) {
                adapter.addItem(details.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);
    }
}
