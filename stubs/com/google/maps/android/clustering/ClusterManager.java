/* Stand-in for the Maps utility library's ClusterManager: keeps its items and, on cluster() or when the camera comes
 * to rest, has its renderer show them as markers (one per item) on the map it was given. */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private final MarkerManager markerManager;
    private final MarkerManager.Collection markerCollection;
    private final List<T> items = new ArrayList<T>();
    private DefaultClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
        this.markerManager = new MarkerManager(map);
        this.markerCollection = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    /** The collection holding the item markers. */
    public MarkerManager.Collection getMarkerCollection() {
        return markerCollection;
    }

    /** Replaces the renderer; the old renderer's markers are taken off the map. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        if (this.renderer != null && this.renderer != renderer) {
            this.renderer.render(Collections.<T>emptyList());
        }
        this.renderer = renderer;
    }

    /** Adds the items; they are drawn on the next cluster() or camera rest. */
    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /** Forgets all items; their markers go on the next cluster() or camera rest. */
    public void clearItems() {
        items.clear();
    }

    /** The items held, in the order they were added (a snapshot). */
    public List<T> getItems() {
        return Collections.unmodifiableList(new ArrayList<T>(items));
    }

    /** Redraws the item markers from the items now held. */
    public void cluster() {
        renderer.render(new ArrayList<T>(items));
    }

    /** The camera came to rest: the markers are redrawn for the current items. */
    @Override
    public void onCameraIdle() {
        cluster();
    }

    /** No item click listener is offered, so the click is not consumed and the map goes on as usual. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /** No item info-window click listener is offered, so nothing more happens. */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}
