/*
 * Maps an rss root element to its required channel; strict=false skips unmatched elements.
 */
package br.ufg.minhaufg.models.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class RssFeed {

    @Element(name = "channel")
    public RssChannel channel;

}
