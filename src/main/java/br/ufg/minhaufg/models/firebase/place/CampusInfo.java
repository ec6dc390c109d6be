/*
 * Holds a campus's name and website, plus two path strings: one for its feed and one for its
 * events.
 */
package br.ufg.minhaufg.models.firebase.place;

public class CampusInfo {
    public CampusInfo(){

    }

    /**
     * eventsPath is the first argument, before name, even though the field is declared last.
     * Callers must pass values in this order.
     */
    public CampusInfo(String eventsPath, String name, String website, String feedPath) {
        this.name = name;
        this.website = website;
        this.feedPath = feedPath;
        this.eventsPath = eventsPath;
    }

    private String name;
    private String website;
    private String feedPath;
    private String eventsPath;

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public String getFeedPath() {
        return feedPath;
    }

    public String getEventsPath() {
        return eventsPath;
    }

    /**
     * eventsPath is the only field with a setter, so the other fields keep their constructor
     * values.
     */
    public void setEventsPath(String eventsPath) {
        this.eventsPath = eventsPath;
    }
}
