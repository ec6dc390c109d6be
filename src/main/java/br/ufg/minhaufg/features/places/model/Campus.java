package br.ufg.minhaufg.features.places.model;

/**
 * A campus (map/campuses/&lt;key&gt;): its key, name and position. The key is also its code.
 */
public class Campus {
    private String id;
    private String name;
    private double latitude;
    private double longitude;

    public Campus(String id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
