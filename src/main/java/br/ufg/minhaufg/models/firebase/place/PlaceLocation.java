/*
 * Holds a named point by latitude and longitude, together with the ids of its campus and region.
 */
package br.ufg.minhaufg.models.firebase.place;

public class PlaceLocation {
    private String name;
    private String idCampus;
    private String idRegion;
    private double lat;
    private double lon;

    /**
     * Leaves the strings null and both coordinates at 0.
     */
    public PlaceLocation(){

    }

    public PlaceLocation(String name, String idCampus, String idRegion, double lat, double lon) {
        this.name = name;
        this.idCampus = idCampus;
        this.idRegion = idRegion;
        this.lat = lat;
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public String getIdCampus() {
        return idCampus;
    }

    public String getIdRegion() {
        return idRegion;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Only the coordinates have setters, so a location can be moved while its name and ids keep
     * their constructor values.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
