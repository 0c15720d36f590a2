package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.belbevik.myfleetvigil.adapter.FuelSummaryAdapter;
import com.belbevik.myfleetvigil.model.FuelRefillSummaryModel;

import java.util.ArrayList;

public class ActivityFuelSummary extends Activity {

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuel_summary);

        Bundle bundle = getIntent().getExtras();

        ArrayList<FuelRefillSummaryModel> list = null;

        // Without extras the list stays null and is passed to the adapter as null. The "value"
        // extra holds the refill rows NfcFragment read (FuelRefillSummaryModel).
        if(bundle != null) {
           list = (ArrayList)bundle.getSerializable("value");
        }

        lv = findViewById(R.id.list);

        final FuelSummaryAdapter adapter = new FuelSummaryAdapter(ActivityFuelSummary.this,list);

        lv.setAdapter(adapter);

    }

}
