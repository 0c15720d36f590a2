/*
 * Adapts a list of NavDrawerItem objects to a ListView. getView fills each row from the item at
 * its position, and getCount and getItem read the same list, so the rows drawn and the item a
 * click returns always match.
 */
package com.belbevik.myfleetvigil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevik.myfleetvigil.R;
import com.belbevik.myfleetvigil.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The rows of MainActivity's drawer: each NavDrawerItem's icon and title. getItem returns the
 * NavDrawerItem itself, which the drawer's click listener reads the title from.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater in getView.
     */
    private Context context;
    /**
     * Kept by reference, so the adapter reads the caller's list as it stands when rows are drawn.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it stays stable only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only a new row is inflated. It is not attached
        // to parent, because ListView attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
