/*
 * Shows a screen holding a single grid whose cells come from PISDashboardAdapter.
 */
package com.belbevik.myfleetvigil;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbevik.myfleetvigil.adapter.PISDashboardAdapter;

public class PISDashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a GridView with id gridview, which is cast and given its adapter
        // right after inflation.
        setContentView(R.layout.activity_pis_dispach);
        ((GridView) findViewById(R.id.gridview)).setAdapter(new PISDashboardAdapter(this));

    }

}
