package br.ufg.minhaufg.features.restaurant.model;

import br.ufg.minhaufg.util.MapUtils;

import java.io.Serializable;

public class MealSchedule implements Serializable {

    private String name;
    private String kind;
    private String place;

    public MealSchedule(String name, String kind, String place) {
        this.name = name; this.kind = kind; this.place = place;
    }

    public String getPlace() {
        return place;
    }

    public String getKind() {
        return kind;
    }

    /**
     * The start time, e.g. "11:00": meals of a day are ordered by its digits.
     */
    public String getLabel() {
        return kind;
    }

    @Override
    public String toString() {
        // With name "RU", kind "Almoço" and place "Campus I" this gives "RU (Almoço a Campus I)".
        // A blank name drops the name and parentheses. A null kind or place prints "null".
        return MapUtils.isBlank(name) ? (kind + " a "+place)
                                      : (name + " ("+getKind()+" a "+getPlace()+")");
    }
}
