/*
 * Turns the JSON text handed over in the intent into EmployeeModel rows and puts them in a list
 * under a red action bar. The Up arrow closes the screen. Nothing reloads from the server, so the
 * list is exactly what the caller passed.
 */
package com.belbevik.myfleetvigil;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.EmployeeListAdapter;
import com.belbevik.myfleetvigil.model.EmployeeModel;
import com.belbevik.myfleetvigil.utils.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The employees of one E2E trip. TripViewFragment opens it with the server's GetTripEmployees
 * answer under the extra "Response"; its EMP array is listed in the order received.
 */
public class EmployeeListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        getSupportActionBar().setTitle("Employees");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));

        ListView listView = (ListView) findViewById(R.id.listViewEmployee);
        // Row taps get an empty handler, so the list is display-only.
        EmployeeListAdapter adapter = new EmployeeListAdapter(this) {
            @Override
            public void onRowClicked(EmployeeModel veh, String sts) {
            }
        };
        // Each failure ends in the catch with a "No Data" toast and an empty adapter: a missing
        // extra (new JSONObject of null throws), unparsable text, or no EMP array.
        try {
            ArrayList<EmployeeModel> list = EmployeeModel.getModels(
                    new JSONObject(getIntent().getStringExtra("Response")).getJSONArray("EMP"));
            for (int i = 0; i < list.size(); i++)
                adapter.addItem(list.get(i));
        } catch (Exception e) {
            e.printStackTrace();
            Constant.showToast(this, "No Data");
        }
        // Attached whether or not parsing succeeded, so a failure still shows an empty list.
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this screen, and super still gets the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
