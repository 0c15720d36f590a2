/*
 * Wraps a Material Snackbar whose message text is red. Subclasses supply snackbarButtonClick,
 * which the yellow action button calls with true when it is tapped.
 */
package com.belbevik.driver.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarUtil {
    private Snackbar snackbar;

    /**
     * This constructor is the only one that wires a click to snackbarButtonClick; the
     * three-argument form shows no button.
     */
    public SnackbarUtil(String msg, int duration, View view, String action) {
        snackbar = Snackbar.make(view, msg, duration);
        TextView sbTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        sbTextView.setTextColor(Color.RED);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbarButtonClick(true);
            }
        });
        snackbar.setActionTextColor(Color.YELLOW);
    }

    public SnackbarUtil(String msg, int duration, View view) {
        snackbar = Snackbar.make(view, msg, duration);
        TextView sbTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        sbTextView.setTextColor(Color.RED);
    }

    /**
     * Nothing appears until show is called on the built snackbar.
     */
    public void show() {
        snackbar.show();
    }

    public abstract void snackbarButtonClick(boolean clicked);

}
