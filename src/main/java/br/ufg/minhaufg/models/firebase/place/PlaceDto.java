/*
 * A plain record of one place: key, coordinates, name, address, campus id, image URL and
 * reference, type, what it is included in, phone and abbreviation. All fields are public, and the
 * class is Serializable so an instance can be serialized whole.
 */
package br.ufg.minhaufg.models.firebase.place;

import java.io.Serializable;

public class PlaceDto implements Serializable {
    public String key;
    /**
     * lat and lon are primitives, so a place built with the no-argument constructor reads 0 for
     * both rather than null.
     */
    public double lat;
    public double lon;
    public String name;
    public String address;
    public String idCampus;
    public String imageUrl;
    public String imageRef;
    public String placeType;
    public String includedIn;
    public String phone;
    public String abbrev;

    //Default constructor for DataSnapshot.getValue(PlaceDto.class)
    public PlaceDto() {

    }

    /**
     * The argument order is not the field order. address and the campus and image strings come
     * before lat and lon, so swapped string arguments compile without error.
     */
    public PlaceDto(String key, String address, String idCampus, String imageUrl, String imageRef,
                   double lat, double lon, String name,
                   String placeType, String includedIn, String phone, String abbrev) {
        this.key = key;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.address = address;
        this.idCampus = idCampus;
        this.imageUrl = imageUrl;
        this.imageRef = imageRef;
        this.placeType = placeType;
        this.includedIn = includedIn;
        this.phone = phone;
        this.abbrev = abbrev;
    }

}
