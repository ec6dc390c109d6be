package br.ufg.minhaufg.models.firebase.radio;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio program as stored at radio/attractions/<key>: its name, an optional description and
 * the times it is on the air.
 */
public class Attraction {

    private String name;
    private String description;
    // Never null: an attraction stored without a schedule has an empty one.
    private List<Schedule> scheduling = new ArrayList<>();

    public Attraction() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Schedule> getScheduling() {
        return scheduling;
    }
}
