package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.features.restaurant.model.DayMenu;
import br.ufg.minhaufg.features.restaurant.model.MealType;

import java.util.ArrayList;

/**
 * Loads a restaurant's week menu, one DayMenu per weekday. onFailure runs when the load fails.
 */
public interface RestaurantRepository {

    void loadRestaurants(String restaurantId, MealType mealType, RestaurantsCallback callback, VoidCallback onFailure);

    interface RestaurantsCallback {
        void onSuccess(ArrayList<DayMenu> menus);
    }

    interface VoidCallback {
        void onDone();
    }
}
