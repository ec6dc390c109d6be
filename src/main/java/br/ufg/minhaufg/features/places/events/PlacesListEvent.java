package br.ufg.minhaufg.features.places.events;

import br.ufg.minhaufg.features.places.model.Place;

import java.util.ArrayList;

/**
 * Posted with the places of the chosen campus.
 */
public class PlacesListEvent {
    private final ArrayList<Place> places;

    public PlacesListEvent(ArrayList<Place> places) {
        this.places = places;
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }
}
