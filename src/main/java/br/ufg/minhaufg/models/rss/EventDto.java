package br.ufg.minhaufg.models.rss;

/**
 * One event of a region's events feed (JSON): dates in ISO-8601, url relative to the website and
 * an HTML description.
 */
public class EventDto {
    private String title;
    private String description;
    private String url;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getStart() {
        return start;
    }

    /**
     * Null when the event has no end.
     */
    public String getEnd() {
        return end;
    }
}
