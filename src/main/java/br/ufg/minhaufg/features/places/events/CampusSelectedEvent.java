package br.ufg.minhaufg.features.places.events;

import br.ufg.minhaufg.features.places.model.Campus;

/**
 * Posted when a campus is chosen.
 */
public class CampusSelectedEvent {
    private final Campus campus;

    public CampusSelectedEvent(Campus campus) {
        this.campus = campus;
    }

    public Campus getCampus() {
        return campus;
    }
}
