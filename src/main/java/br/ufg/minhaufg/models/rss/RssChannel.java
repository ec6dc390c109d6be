package br.ufg.minhaufg.models.rss;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "channel")
public class RssChannel {

    /**
     * inline = true means item elements sit directly under channel, with no wrapping list element.
     */
    @ElementList(inline = true, name = "item", required = false)
    public List<NewsItemDto> itemList = new ArrayList<>();

    /**
     * title, link and description are required elements; a channel missing one fails to parse.
     * link is a list, since an atom:link (matched by its local name) may sit before or after it.
     */
    @Element(name = "title")
    public String title;

    @ElementList(entry = "link", inline = true)
    public List<String> link;

    @Element(name = "description")
    public String description;
}
