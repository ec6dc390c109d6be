/*
 * One day's menu: a title and that day's meals. RestaurantDetailsActivity's pager uses the title
 * as the tab label and the meals as the page content.
 */
package br.ufg.minhaufg.features.restaurant.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DayMenu implements Serializable {
    private ArrayList<MealEntry> meals;
    private String title;

    public ArrayList<MealEntry> getMeals() {
        return meals;
    }

    public void setMeals(ArrayList<MealEntry> meals) {
        this.meals = meals;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
