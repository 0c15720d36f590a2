/*
 * Shows a list of vehicles passed in by the caller, filters it as the user types, and returns the
 * chosen vehicle to the caller. The list arrives as the serializable "LIST" extra and fills the
 * adapter once in onCreate. Each text change rebuilds a filtered list by case-insensitive
 * substring search. Tapping a row finishes with RESULT_OK and the model under "Result", while the
 * home button or back finishes with RESULT_CANCELED.
 */
package com.belbevik.myfleetvigil;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.SearchListAdapter;
import com.belbevik.myfleetvigil.model.SMCVehicleTpmModel;

import java.util.ArrayList;

public class SearchListActivity extends AppCompatActivity {

    /**
     * Holds the full list from the intent; filtering never changes it, so clearing the query can
     * restore every vehicle.
     */
    private ArrayList<SMCVehicleTpmModel> productList = new ArrayList<SMCVehicleTpmModel>();
    private ListView lv;
    private EditText inputSearch;
    private SearchListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        getSupportActionBar().setTitle("Vehicle List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
        lv = findViewById(R.id.list_view);
        inputSearch = findViewById(R.id.inputSearch);

        // The row click sends the tapped vehicle back as the activity result and closes the
        // screen.
        adapter = new SearchListAdapter(SearchListActivity.this) {

            @Override
            public void onRowClicked(SMCVehicleTpmModel model) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Result", model);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        };

        try {
            // If the cast fails, the exception is printed and the empty list from the field
            // initializer stays in place.
            productList = (ArrayList<SMCVehicleTpmModel>) getIntent().getSerializableExtra("LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.addAllItem(productList);
        lv.setAdapter(adapter);

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textlength = charSequence.length();
                ArrayList<SMCVehicleTpmModel> tempArrayList = new ArrayList<SMCVehicleTpmModel>();
                try {
                    for (SMCVehicleTpmModel c : productList) {
                        // Vehicles are skipped only when the query is longer than the RTO number,
                        // spare RTO number and route name joined together, since none could match.
                        if (textlength <= (c.getRtoNo() + c.getSpareVehicelRtoNo() + c.getRouteName()).length()) {
                            // The search text is matched anywhere in the joined fields, so it can
                            // span two of them. With RTO number "MH12AB1234", an empty spare
                            // number and route "Route5", the joined text "mh12ab1234route5"
                            // matches "b12" and also "34ro".
                            if ((c.getRtoNo() + c.getSpareVehicelRtoNo() + c.getRouteName()).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                tempArrayList.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty query shows the whole received list instead of the empty filtered one.
                if (textlength == 0) {
                    adapter.addAllItem(productList);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);

                } else {

                    adapter.addAllItem(tempArrayList);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Length of the latest query, written on each text change and read only in onTextChanged.
     */
    int textlength = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Home cancels the result and finishes; after the break the superclass still gets the
            // item.
            case android.R.id.home: {
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also returns RESULT_CANCELED, so the caller can tell a dismissal from a selection.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}
