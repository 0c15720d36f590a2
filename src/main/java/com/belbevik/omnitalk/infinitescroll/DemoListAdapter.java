/*
 * Holds the vehicle rows an infinite-scroll list shows and hands two jobs to a NewPageListener:
 * building each row's view and loading the next page when onScrollNext is called. Rows arrive
 * through addEntriesToTop or addEntriesToBottom, and each change refreshes the list.
 */
package com.belbevik.omnitalk.infinitescroll;

import android.view.View;
import android.view.ViewGroup;

import ca.weixiao.widget.InfiniteScrollListAdapter;

import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * VehicleListFragment's infinite-scroll adapter over the vehicle rows (VehiclePlotOnMapModel), built
 * like AlertDemoListAdapter: the listener builds each row and fetches the next page.
 */
public class DemoListAdapter extends InfiniteScrollListAdapter
{
    private List<VehiclePlotOnMapModel> entries = new ArrayList<VehiclePlotOnMapModel>();
    private NewPageListener newPageListener;

    public DemoListAdapter( NewPageListener newPageListener )
    {
        this.newPageListener = newPageListener;
    }

    /**
     * Reverses the given list in place, then inserts it at index 0, so [a, b, c] added to [x]
     * gives [c, b, a, x] and leaves the caller's list reversed.
     */
    public void addEntriesToTop( List<VehiclePlotOnMapModel> add )
    {
        if ( null != add )
        {
            Collections.reverse( add );
        }

        entries.addAll( 0, add );
        notifyDataSetChanged();
    }

    public void addEntriesToBottom( List<VehiclePlotOnMapModel> add )
    {
        entries.addAll( add );
        notifyDataSetChanged();
    }

    public void clearEntries()
    {
        entries.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public Object getItem( int position )
    {
        return entries.get( position );
    }
    @Override
    public long getItemId( int position )
    {
        // Ids are positions, so an item's id changes when rows are added at the top.
        return position;
    }

    public void onScrollNext()
    {
        // With no listener, asking for the next page does nothing.
        if ( newPageListener != null )
        {
            newPageListener.onScrollNext();
        }
    }

    @Override
    public View getInfiniteScrollListView( int position, View convertView, ViewGroup parent )
    {
        if ( newPageListener != null )
        {
            return newPageListener.getInfiniteScrollListView( position, convertView, parent );
        }
        // Without a listener no row is built; the recycled view, possibly null, comes back
        // unchanged.
        return convertView;
    }

    public static abstract class NewPageListener
    {
        public abstract void onScrollNext();
        public abstract View getInfiniteScrollListView( int position, View convertView, ViewGroup parent );
    }
}
