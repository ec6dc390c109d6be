/*
 * Kinds of restaurant. RestaurantDetailsActivity passes a restaurant's type when it loads that
 * restaurant's menu.
 */
package br.ufg.minhaufg.features.restaurant.model;

public enum MealType {
    ACADEMICAL, NORMAL
}
