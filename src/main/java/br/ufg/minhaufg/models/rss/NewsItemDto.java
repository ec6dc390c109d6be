package br.ufg.minhaufg.models.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One RSS item; the elements without a field (guid, pubDate, category…) are skipped.
 */
@Root(name = "item", strict = false)
public class NewsItemDto {

    @Element(name = "title", required = false)
    public String title;

    @Element(name = "link", required = false)
    public String link;

    @Element(name = "description", required = false)
    public String description;
}
