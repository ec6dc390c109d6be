/*
 * Converts places into a map feature collection and delivers the result through a callback rather
 * than a return value.
 */
package br.ufg.minhaufg.util;

import br.ufg.minhaufg.features.places.model.Place;

import com.mapbox.services.commons.geojson.FeatureCollection;

import java.util.ArrayList;

public interface PlaceConverter {

    void convert(final ArrayList<Place> places, final FeatureCollectionCallback callback);

    interface FeatureCollectionCallback {
        void onConverted(FeatureCollection featureCollection);
    }
}
