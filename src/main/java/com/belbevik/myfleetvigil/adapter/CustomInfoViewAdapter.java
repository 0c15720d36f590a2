package com.belbevik.myfleetvigil.adapter;

import android.view.LayoutInflater;

import com.belbevik.myfleetvigil.model.VehiclePlotOnMapModel;

import java.util.ArrayList;

/**
 * The info window of the clustered vehicle markers (EBL tracking, WBSEDCL map): the marker's title
 * and snippet in custom_info_window, as CustomInfoWindowAdapter draws them, built from the
 * inflater's context.
 */
public class CustomInfoViewAdapter extends CustomInfoWindowAdapter {

    public CustomInfoViewAdapter(LayoutInflater inflater) {
        super(inflater.getContext(), null, new ArrayList<VehiclePlotOnMapModel>());
    }
}
