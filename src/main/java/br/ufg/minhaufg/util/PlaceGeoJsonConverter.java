/*
 * Turns each place into a GeoJSON Point feature by building JSON text and parsing it with the
 * Mapbox GeoJSON classes, then gathers the features into one collection. The callback is invoked
 * synchronously on the calling thread, before convert returns.
 */
package br.ufg.minhaufg.util;

import br.ufg.minhaufg.features.places.model.Place;

import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;

import timber.log.Timber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceGeoJsonConverter implements PlaceConverter {

    @Override
    public void convert(final ArrayList<Place> places, final FeatureCollectionCallback callback) {

        callback.onConverted(toFeatureCollection(places));

    }

    private FeatureCollection toFeatureCollection(final ArrayList<Place> places) {

        final ArrayList<Feature> features = new ArrayList<>();

        for (Place place : places) {

            // A place whose JSON cannot be built or parsed is logged and left out, so the
            // collection may hold fewer features than there are places.
            try {

                features.add(Feature.fromJson(toGeoJson(place)));

            } catch (JSONException e) {

                Timber.e(e, "Failed to parse Place into GeoJSON: %s", place.toString());

            }

        }

        return FeatureCollection.fromFeatures(features);

    }

    private String toGeoJson(final Place place) throws JSONException {

        JSONObject geometry = new JSONObject();
        geometry.put("type", "Point");

        // GeoJSON positions are ordered longitude, latitude
        final JSONArray coordinatesList = new JSONArray();
        coordinatesList.put(place.getLongitude());
        coordinatesList.put(place.getLatitude());

        geometry.put("coordinates", coordinatesList);

        final JSONObject propertiesObj = new JSONObject();
        // Properties hold the key, type name and colour, and repeat the coordinates as named
        // latitude and longitude values.
        propertiesObj.put("place_key", place.getKey());
        propertiesObj.put("place_type", place.getType().getName());
        propertiesObj.put("color", place.getType().getColor());
        propertiesObj.put("latitude", place.getLatitude());
        propertiesObj.put("longitude", place.getLongitude());

        final JSONObject featureObj = new JSONObject();
        featureObj.put("type", "Feature");
        featureObj.put("geometry", geometry);
        featureObj.put("properties", propertiesObj);

        return featureObj.toString();

    }

}
