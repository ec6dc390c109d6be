package br.ufg.minhaufg.features.restaurant.model;

import java.io.Serializable;

/**
 * Passed between screens as a Serializable extra. RestaurantDetailsActivity shows the id as the
 * title and looks up the restaurant's place by its place id.
 */
public class RestaurantItem implements Serializable {
    private String name, id, address, placeId;
    private PriceLevel priceCategory;
    private MealType type;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public PriceLevel getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory(PriceLevel priceCategory) {
        this.priceCategory = priceCategory;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public MealType getType() {
        return type;
    }

    public void setType(MealType type) {
        this.type = type;
    }
}
