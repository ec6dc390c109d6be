package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;
import br.ufg.minhaufg.features.restaurant.model.SortOrder;

import java.util.ArrayList;

/**
 * Loads restaurant lists in a given order: a campus's restaurants, or all university restaurants.
 * close detaches the reads still pending.
 */
public interface RestaurantMenuCallbacks {

    void getRestaurants(String campusId, SortOrder sortOrder, RestaurantsCallback callback,
                        ErrorCallback errorCallback);

    void getAllRestaurants(SortOrder sortOrder, RestaurantsCallback callback, ErrorCallback errorCallback);

    void close();

    interface RestaurantsCallback {
        void onRestaurants(ArrayList<RestaurantItem> restaurants);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }
}
