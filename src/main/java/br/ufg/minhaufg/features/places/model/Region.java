package br.ufg.minhaufg.features.places.model;

import java.io.Serializable;
import java.net.URL;

/**
 * A region (map/regions/&lt;key&gt;): its Firebase key (the id), name, website and the feed and
 * events URLs on it.
 */
public class Region implements Serializable {
    private String id;
    private String name;
    private URL website;
    private URL feedUrl;
    private URL eventsUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public URL getWebsite() {
        return website;
    }

    public void setWebsite(URL website) {
        this.website = website;
    }

    public URL getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(URL feedUrl) {
        this.feedUrl = feedUrl;
    }

    public URL getEventsUrl() {
        return eventsUrl;
    }

    public void setEventsUrl(URL eventsUrl) {
        this.eventsUrl = eventsUrl;
    }
}
