package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.features.places.model.Place;

import java.util.ArrayList;

/**
 * Loads places joined with their campus and type. dispose detaches the reads still pending.
 */
public interface PlaceCallbacks {

    void dispose();

    void loadPlace(String id, PlaceCallback callback, ErrorCallback errorCallback);

    void loadPlacesByCampus(Campus campus, PlacesCallback callback, PlaceErrorCallback errorCallback);

    interface PlaceCallback {
        void onPlaceLoaded(Place place);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }

    interface PlaceListCallback {
        void onPlacesLoaded(ArrayList<Place> places);
    }

    interface PlaceListErrorCallback {
        void onError(AppException error);
    }

    interface PlacesCallback {
        void onPlacesLoaded(ArrayList<Place> places);
    }

    interface PlaceErrorCallback {
        void onError(AppException error);
    }
}
