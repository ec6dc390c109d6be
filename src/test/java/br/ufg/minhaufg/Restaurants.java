/*
 * Writes restaurant fixtures under restaurants/. A restaurant is stored at listRestaurants/<key>.
 * Meals, foods, categories and schedules are stored at <section>/<restaurant>/<key>. A meal links
 * to foods through its idAliment key list and to a schedule through idMealSchedule, and a food
 * links to a category. A complete menu therefore needs all of these written under the same
 * restaurant key.
 */
package br.ufg.minhaufg;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes restaurants and the parts of their menus into the database stand-in, as restaurants/
 * holds them.
 */
public final class Restaurants {
    private Restaurants() {
    }

    /**
     * Resolves the database on each call, so writes land in the instance that is current at call
     * time.
     */
    private static DatabaseReference node(String name) {
        return FirebaseDatabase.getInstance().getReference().child("restaurants").child(name);
    }

    public static void restaurant(String key, String name, String campus, String place, int price, boolean ru) {
        Map<String, Object> restaurant = new HashMap<>();
        restaurant.put("name", name);
        restaurant.put("idCampus", campus);
        restaurant.put("idPlaces", place);
        restaurant.put("priceAverage", price);
        restaurant.put("isRU", ru);
        node("listRestaurants").child(key).setValue(restaurant);
    }

    /** A meal served on the week days listed (NORMAL) or on the date given in ms (ACADEMICAL). */
    public static void meal(String restaurant, String key, String name, double price, boolean byWeight,
                            String observation, String schedule, List<String> foods, String weekDays, Long date) {
        Map<String, Object> meal = new HashMap<>();
        meal.put("name", name);
        meal.put("priceBase", price);
        meal.put("byWeight", byWeight);
        meal.put("priceObservation", observation);
        meal.put("idMealSchedule", schedule);
        // The list of food keys is stored directly as the meal's idAliment value.
        meal.put("idAliment", foods);
        // Callers set either weekDays or date and pass null for the other. weekDays is a
        // comma-separated list of day numbers such as 3,5, and date is epoch milliseconds.
        meal.put("weekDays", weekDays);
        meal.put("date", date);
        node("meals").child(restaurant).child(key).setValue(meal);
    }

    public static void food(String restaurant, String key, String name, String description, String category) {
        Map<String, Object> food = new HashMap<>();
        food.put("name", name);
        food.put("description", description);
        food.put("idCategory", category);
        node("foods").child(restaurant).child(key).setValue(food);
    }

    public static void category(String restaurant, String key, String name, int order) {
        Map<String, Object> category = new HashMap<>();
        category.put("name", name);
        category.put("order", order);
        node("category").child(restaurant).child(key).setValue(category);
    }

    public static void schedule(String restaurant, String key, String name, String start, String end) {
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("name", name);
        schedule.put("timeStart", start);
        schedule.put("timeEnd", end);
        node("schedules").child(restaurant).child(key).setValue(schedule);
    }
}
