/*
 * Maps one stored follow-up through its getters and setters, built with the implicit no-arg
 * constructor.
 */
package br.ufg.minhaufg.models.firebase.safety;

/**
 * A child of safety/reports/<id>/followUps: {description, datetime (epoch ms)}.
 */
public class FirebaseFollowUp {
    private String description;
    /**
     * Boxed, so a follow-up stored without a datetime reads as null rather than 0.
     */
    private Long datetime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }
}
