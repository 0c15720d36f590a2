/* Stand-in for toptoche's SearchableSpinner: a Spinner that, when tapped, shows a dialog listing the adapter's items with a search box, and selects the item picked. */
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dialog lists each adapter item by its toString(). Typing in the search box keeps only the
 * items whose text contains the typed text, ignoring case. Tapping an item selects its position in
 * the spinner (so getSelectedItem returns it and the item-selected listener fires) and closes the
 * dialog.
 */
public class SearchableSpinner extends Spinner {

    private String title;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Title of the search dialog. */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        showSearchDialog();
        return true;
    }

    private void showSearchDialog() {
        final Context context = getContext();
        final SpinnerAdapter adapter = getAdapter();

        final List<String> allLabels = new ArrayList<String>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                allLabels.add(item != null ? item.toString() : "");
            }
        }
        final List<Integer> shownPositions = new ArrayList<Integer>();
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);

        final EditText searchBox = new EditText(context);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        content.addView(searchBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        content.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        filter("", allLabels, shownPositions, listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setView(content);
        // The button text is fixed in this stub, while the library's spinner can set the dialog's
        // button text and listener through its setPositiveButton.
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString(), allLabels, shownPositions, listAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < shownPositions.size()) {
                    setSelection(shownPositions.get(position));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private static void filter(String query, List<String> allLabels, List<Integer> shownPositions,
                               ArrayAdapter<String> listAdapter) {
        String needle = query.trim().toLowerCase(Locale.getDefault());
        shownPositions.clear();
        listAdapter.setNotifyOnChange(false);
        listAdapter.clear();
        for (int i = 0; i < allLabels.size(); i++) {
            String label = allLabels.get(i);
            // Keeps any label that holds the typed text anywhere, while the library's dialog
            // filters through the ArrayAdapter's own filter, which only matches the start of the
            // label or of one of its words.
            if (needle.length() == 0 || label.toLowerCase(Locale.getDefault()).contains(needle)) {
                shownPositions.add(i);
                listAdapter.add(label);
            }
        }
        listAdapter.notifyDataSetChanged();
    }
}
