/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * how a GeoJSON source groups its points into clusters.
 */
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {

    public GeoJsonOptions withCluster(boolean cluster) {
        put("cluster", cluster);
        return this;
    }

    public GeoJsonOptions withClusterMaxZoom(int maxZoom) {
        put("clusterMaxZoom", maxZoom);
        return this;
    }

    public GeoJsonOptions withClusterRadius(int radius) {
        put("clusterRadius", radius);
        return this;
    }
}
