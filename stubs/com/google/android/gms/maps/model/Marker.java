/* Stand-in for Google Play services' Maps Marker: keeps its position, text, icon and visibility while it is on a map. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {

    private final GoogleMap map;
    private final List<Marker> mapMarkers;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;
    private View infoWindowView;

    /**
     * Made by GoogleMap.addMarker: mapMarkers is the map's own list of the markers it shows, which
     * this marker joins here and leaves on remove().
     */
    public Marker(GoogleMap map, List<Marker> mapMarkers, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.map = map;
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
        mapMarkers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon it was given, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    /**
     * Takes the marker off its map. Calling it again, or after GoogleMap.clear(), does nothing.
     */
    public void remove() {
        hideInfoWindow();
        mapMarkers.remove(this);
    }

    /**
     * Opens this marker's info window, closing any other one on the same map. The window is built
     * through the map's InfoWindowAdapter: getInfoWindow first, then getInfoContents when that
     * returns null.
     */
    public void showInfoWindow() {
        if (!mapMarkers.contains(this) || !visible) {
            return;
        }
        for (Marker other : mapMarkers) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        View view = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    private void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", snippet=" + snippet
                + ", visible=" + visible + "}";
    }
}
