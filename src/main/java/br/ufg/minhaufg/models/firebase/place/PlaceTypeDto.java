package br.ufg.minhaufg.models.firebase.place;

/**
 * A map/types/&lt;key&gt; record as stored: {name, color}. The key is not part of it.
 */
public class PlaceTypeDto {
    private String name;
    private String color;

    public PlaceTypeDto() {
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
