/*
 * Supplies geofence suggestions for an auto-complete field by matching typed text against each
 * POIListModel's GEOFENCE_NAME. itemsAll is a copy taken at construction, so filtering always
 * scans the full set even after publishResults has cleared and refilled the shown list. When the
 * user picks a suggestion, the field is filled with that geofence's name.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.POIListModel;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<POIListModel> {
    private ArrayList<POIListModel> itemsAll;
    private ArrayList<POIListModel> suggestions;
    private int viewResourceId;
    private ArrayList<POIListModel> items;

    @SuppressWarnings("unchecked")
    public AutoCompleteAdapter(Context context, int viewResourceId, ArrayList<POIListModel> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // A shallow copy is needed because clear() and add() in publishResults change the list
        // handed to ArrayAdapter, which is the same list object as items.
        this.itemsAll = (ArrayList<POIListModel>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when there is no recycled view to reuse.
            v = vi.inflate(viewResourceId, null);
        }
        POIListModel mPlace = items.get(position);
        if (mPlace != null) {
            TextView customerNameLabel = (TextView) v.findViewById(R.id.tvItem);
            if (customerNameLabel != null) {
                customerNameLabel.setText(mPlace.getGEOFENCE_NAME());
            }
        }
        return v;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Writes the geofence name, not the object's toString, into the text field when a
            // suggestion is picked.
            String str = ((POIListModel) resultValue).getGEOFENCE_NAME();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This is a case-insensitive substring match on the geofence name. A new
            // suggestions list is built on every pass.
            if (constraint != null) {
                ArrayList<POIListModel> suggestions = new ArrayList<>();
                for (POIListModel customer : itemsAll) {
                    if (customer.getGEOFENCE_NAME().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<POIListModel> filteredList = (ArrayList<POIListModel>) results.values;
            // When nothing matches, the shown list is left as it was instead of being emptied;
            // otherwise it is replaced with the matches in itemsAll order.
            if (results != null && results.count > 0) {
                clear();
                for (POIListModel c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public POIListModel getItem(int position) {
        // Reads from items, which after filtering holds the current suggestions, so positions
        // match the rows that are shown.
        return items.get(position);
    }
}
