/*
 * Parses HTML snippets with jsoup to pull out either the plain text or the first image's source
 * and alt text.
 */
package br.ufg.minhaufg.util;

import br.ufg.minhaufg.exceptions.AppThrowable;
import br.ufg.minhaufg.models.ImageDto;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class HtmlImageParser {

    public static String extractPlainText(String html) {
        return Jsoup.parse(html).text();
    }

    public static ImageDto parseImage(String html) throws AppThrowable {
        Elements images = Jsoup.parse(html).getElementsByTag("img");
        ImageDto imageDto = new ImageDto();
        // A snippet with no img tag is an error, and the exception message includes the whole
        // HTML.
        if (images.isEmpty()) {
            throw new AppThrowable("Could not find image URL in the description: " + html);

        } else {
            // Only the first image counts, and later ones are ignored.
            Element imageElement = images.first();
            imageDto.setSrc(imageElement.attr("src"));
            imageDto.setAlt(imageElement.attr("alt"));
        }

        return imageDto;
    }
}
