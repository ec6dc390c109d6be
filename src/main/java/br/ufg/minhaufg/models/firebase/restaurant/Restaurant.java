/*
 * Describes one restaurant: name, description, campus and place ids, an int average price and the
 * isRU flag. It is Serializable and skips stored Firebase keys that match no field.
 */
package br.ufg.minhaufg.models.firebase.restaurant;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

@IgnoreExtraProperties
public class Restaurant implements Serializable {
    public String description;
    public String name;
    public String idCampus;
    public String idPlaces;
    public String key;
    public int priceAverage;
    public boolean isRU;

    public Restaurant() {
    }

    /**
     * key is not set here, so it stays null until it is assigned directly.
     */
    public Restaurant(String description, String name, String idCampus, String idPlaces, int priceAverage, boolean isRU) {
        this.description = description;
        this.name = name;
        this.idCampus = idCampus;
        this.idPlaces = idPlaces;
        this.priceAverage = priceAverage;
        this.isRU = isRU;
    }
}
