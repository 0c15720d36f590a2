package com.belbevik.myfleetvigil.adapter;

import android.view.LayoutInflater;

import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;

import java.util.ArrayList;

/**
 * Info window of a vehicle's live marker: the CustomInfoWindowAdapter window (the marker's title
 * and snippet), made from the screen's inflater.
 */
public class PopupAdapter extends CustomInfoWindowAdapter {

    public PopupAdapter(LayoutInflater inflater) {
        super(inflater.getContext(), null, new ArrayList<VehiclePlotOnMapModel>());
    }
}
