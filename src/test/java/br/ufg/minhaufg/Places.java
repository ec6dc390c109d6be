/*
 * Writes map fixtures into the Firebase database under map/campuses, map/types and map/places,
 * each record stored at the key the caller gives. A place refers to its campus and type only by
 * key (idCampus, placeType), so tests write matching campuses and types for repository joins to
 * find.
 */
package br.ufg.minhaufg;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes campuses, place types and places into the database stand-in, as map/ holds them.
 */
public final class Places {
    private Places() {
    }

    /**
     * Builds the reference from getInstance on each call, so writes go to whichever instance is
     * current after a reset.
     */
    private static DatabaseReference map() {
        return FirebaseDatabase.getInstance().getReference().child("map");
    }

    public static void campus(String key, String name, double lat, double lon) {
        Map<String, Object> campus = new HashMap<>();
        campus.put("name", name);
        campus.put("lat", lat);
        campus.put("lon", lon);
        map().child("campuses").child(key).setValue(campus);
    }

    public static void type(String key, String name, String color) {
        Map<String, Object> type = new HashMap<>();
        type.put("name", name);
        type.put("color", color);
        map().child("types").child(key).setValue(type);
    }

    /** A place with an address, a phone and an image URL derived from its key. */
    public static void place(String key, String name, String abbrev, String campus, String type,
                             double lat, double lon) {
        Map<String, Object> place = new HashMap<>();
        place.put("name", name);
        place.put("abbrev", abbrev);
        place.put("idCampus", campus);
        place.put("placeType", type);
        place.put("lat", lat);
        place.put("lon", lon);
        // Address and image URL come from the key and the phone is fixed. For example, key icb
        // gives imageUrl file:/nonexistent/icb.png.
        place.put("address", "Rua " + key);
        place.put("phone", "6235211000");
        place.put("imageUrl", "file:/nonexistent/" + key + ".png");
        map().child("places").child(key).setValue(place);
    }
}
