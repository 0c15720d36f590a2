/* Stand-in for the Maps utility library's DefaultClusterRenderer: puts one marker per item on the map, letting
 * subclasses adjust each marker's options first. */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final ClusterManager<T> clusterManager;
    private final List<Marker> drawn = new ArrayList<Marker>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    /**
     * Called for each item before its marker is added; the options already hold the item's
     * position, and its title and snippet when it has them.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Called by the ClusterManager: takes off the markers drawn before and adds one marker per
     * item to the manager's marker collection.
     */
    public void render(Collection<T> items) {
        MarkerManager.Collection collection = clusterManager.getMarkerCollection();
        for (Marker marker : drawn) {
            collection.remove(marker);
        }
        drawn.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            if (item.getTitle() != null) {
                options.title(item.getTitle());
            }
            if (item.getSnippet() != null) {
                options.snippet(item.getSnippet());
            }
            onBeforeClusterItemRendered(item, options);
            drawn.add(collection.addMarker(options));
        }
    }
}
