/* Stand-in for the Maps utility library's MarkerManager: groups a GoogleMap's markers into collections, each with its
 * own info-window adapter, and routes the map's info-window requests to the owning collection. */
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {

    private final GoogleMap map;
    private final List<Collection> collections = new ArrayList<Collection>();

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        Collection collection = new Collection();
        collections.add(collection);
        return collection;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection owner = ownerOf(marker);
        if (owner != null && owner.infoWindowAdapter != null) {
            return owner.infoWindowAdapter.getInfoWindow(marker);
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection owner = ownerOf(marker);
        if (owner != null && owner.infoWindowAdapter != null) {
            return owner.infoWindowAdapter.getInfoContents(marker);
        }
        return null;
    }

    private Collection ownerOf(Marker marker) {
        for (Collection collection : collections) {
            if (collection.markers.contains(marker)) {
                return collection;
            }
        }
        return null;
    }

    /** A set of markers on the manager's map that share an info-window adapter. */
    public class Collection {
        private final Set<Marker> markers = new LinkedHashSet<Marker>();
        private GoogleMap.InfoWindowAdapter infoWindowAdapter;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        /** Removes the marker from the map; false when it was not in this collection. */
        public boolean remove(Marker marker) {
            if (markers.remove(marker)) {
                marker.remove();
                return true;
            }
            return false;
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            this.infoWindowAdapter = adapter;
        }
    }
}
