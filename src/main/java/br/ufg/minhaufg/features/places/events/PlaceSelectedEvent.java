package br.ufg.minhaufg.features.places.events;

import br.ufg.minhaufg.features.places.model.Place;

/**
 * Posted when a place is picked in a list or in the search.
 */
public class PlaceSelectedEvent {
    private final Place place;

    public PlaceSelectedEvent(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
