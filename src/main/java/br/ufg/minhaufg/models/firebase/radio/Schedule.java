package br.ufg.minhaufg.models.firebase.radio;

import java.util.List;

/**
 * One time an attraction is on the air: its start ("HH:mm") and the week days it runs on
 * (java.util.Calendar numbering, 1 = Sunday .. 7 = Saturday).
 */
public class Schedule {

    private String startAt;
    private List<Integer> weekDays;
    // Not stored: AttractionRepository points each schedule back at its attraction.
    private Attraction attraction;

    public Schedule() {
    }

    public String getStartAt() {
        return startAt;
    }

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public Attraction getAttraction() {
        return attraction;
    }

    public void setAttraction(Attraction attraction) {
        this.attraction = attraction;
    }
}
