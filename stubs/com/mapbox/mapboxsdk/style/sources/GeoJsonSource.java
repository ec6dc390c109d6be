/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * a source holding GeoJSON features (not clustered here).
 */
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private List<Feature> features = new ArrayList<>();

    public GeoJsonSource(String id) {
        this(id, null, new GeoJsonOptions());
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, new GeoJsonOptions());
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.options = options;
        if (features != null) {
            setGeoJson(features);
        }
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        features = new ArrayList<>(featureCollection.getFeatures());
    }

    /** The features that pass the filter, or all of them for a null filter. */
    public List<Feature> querySourceFeatures(Filter.Statement filter) {
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features) {
            if (filter == null || filter.matches(feature.getProperties())) {
                found.add(feature);
            }
        }
        return found;
    }
}
