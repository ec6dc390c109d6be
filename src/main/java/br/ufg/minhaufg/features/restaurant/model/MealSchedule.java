package br.ufg.minhaufg.features.restaurant.model;

import br.ufg.minhaufg.util.MapUtils;

import java.io.Serializable;

public class MealSchedule implements Serializable {

    private String name;
    private String timeStart;
    private String timeEnd;

    public MealSchedule(String name, String timeStart, String timeEnd) {
        this.name = name; this.timeStart = timeStart; this.timeEnd = timeEnd;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    /**
     * The start time, e.g. "11:00": meals of a day are ordered by its digits.
     */
    public String getLabel() {
        return timeStart;
    }

    @Override
    public String toString() {
        // With name "Almoço", start "11:00" and end "14:00" this gives "Almoço (11:00 a 14:00)".
        // A blank name drops the name and parentheses. A null start or end prints "null".
        return MapUtils.isBlank(name) ? (timeStart + " a "+timeEnd)
                                      : (name + " ("+getTimeStart()+" a "+getTimeEnd()+")");
    }
}
