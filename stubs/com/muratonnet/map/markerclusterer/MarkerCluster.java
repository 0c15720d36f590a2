/* Stand-in for the muratonnet marker clusterer's MarkerCluster: a group of nearby markers and the point that stands
 * for them. */
package com.muratonnet.map.markerclusterer;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerCluster {

    /** The markers in this cluster, the first one being the one that started it. */
    public final List<Marker> markers = new ArrayList<Marker>();
    /** Where the cluster is shown. */
    public LatLng center;

    MarkerCluster(Marker first) {
        markers.add(first);
        center = first.getPosition();
    }
}
