package com.belbevik.myfleetvigil;

/**
 * The drawer's "View on Map" screen: all the user's vehicles on the map, as MapFragments shows
 * them (MainActivity keeps an added MapFragments in place instead of replacing it).
 */
public class ViewOnMapFragment extends MapFragments {
}
