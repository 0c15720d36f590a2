/*
 * Opens PISDashboardActivity and checks that its grid adapter holds six cells, the first showing
 * the count of buses on the road.
 */
package com.belbevik.myfleetvigil;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PIS dashboard: its cells in a grid. */
@RunWith(RobolectricTestRunner.class)
public class PISDashboardTest {

    @Test
    public void showsTheDashboardCells() {
        // visible() attaches the window, so the grid is laid out before its adapter is read.
        PISDashboardActivity activity = Robolectric.buildActivity(PISDashboardActivity.class).setup().visible().get();
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Buses on road 45", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
    }
}
