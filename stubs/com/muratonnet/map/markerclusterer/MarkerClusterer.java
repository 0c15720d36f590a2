/* Stand-in for the muratonnet marker clusterer: groups markers that lie within a pixel grid of each other at the
 * map's current zoom. */
package com.muratonnet.map.markerclusterer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarkerClusterer {

    /** Side of one map tile in pixels at zoom 0; the world is TILE * 2^zoom pixels wide. */
    private static final double TILE = 256.0;

    private final GoogleMap map;
    private final List<Marker> markers;
    private final int gridSize;
    private final boolean averageCenter;

    /**
     * @param gridSize      how far, in screen pixels at the map's current zoom, a marker may be from
     *                      a cluster's centre (on each axis) to join it
     * @param averageCenter true to move each cluster's centre to the mean position of its markers;
     *                      false to keep it at its first marker
     */
    public MarkerClusterer(GoogleMap map, Marker[] markers, int gridSize, boolean averageCenter) {
        this.map = map;
        this.markers = new ArrayList<Marker>(Arrays.asList(markers));
        this.gridSize = gridSize;
        this.averageCenter = averageCenter;
    }

    /**
     * Goes through the markers in order; each joins the nearest cluster whose centre is within
     * gridSize pixels on both axes, or starts a new cluster.
     */
    public List<MarkerCluster> createMarkerClusters() {
        double worldSize = TILE * Math.pow(2, map.getCameraPosition().zoom);
        List<MarkerCluster> clusters = new ArrayList<MarkerCluster>();
        for (Marker marker : markers) {
            double[] p = pixel(marker.getPosition(), worldSize);
            MarkerCluster nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (MarkerCluster cluster : clusters) {
                double[] c = pixel(cluster.center, worldSize);
                double dx = wrappedDx(p[0], c[0], worldSize);
                double dy = Math.abs(p[1] - c[1]);
                if (dx <= gridSize && dy <= gridSize) {
                    double distance = Math.hypot(dx, dy);
                    if (distance < nearestDistance) {
                        nearestDistance = distance;
                        nearest = cluster;
                    }
                }
            }
            if (nearest == null) {
                clusters.add(new MarkerCluster(marker));
            } else {
                nearest.markers.add(marker);
                if (averageCenter) {
                    nearest.center = mean(nearest.markers);
                }
            }
        }
        return clusters;
    }

    private static double[] pixel(LatLng position, double worldSize) {
        double x = (position.longitude + 180.0) / 360.0 * worldSize;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, position.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    /** Horizontal pixel distance, going the short way round the world. */
    private static double wrappedDx(double x1, double x2, double worldSize) {
        double dx = Math.abs(x1 - x2) % worldSize;
        return Math.min(dx, worldSize - dx);
    }

    private static LatLng mean(List<Marker> group) {
        double lat = 0;
        double lng = 0;
        for (Marker m : group) {
            lat += m.getPosition().latitude;
            lng += m.getPosition().longitude;
        }
        return new LatLng(lat / group.size(), lng / group.size());
    }
}
