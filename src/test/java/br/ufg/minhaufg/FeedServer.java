package br.ufg.minhaufg;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;

/**
 * A local server standing in for the regions' websites, and the regions under map/regions that
 * point at it.
 */
public final class FeedServer {
    public final MockWebServer server = new MockWebServer();

    public FeedServer() throws Exception {
        server.start();
    }

    /** The website address, without the trailing slash, as a region stores it. */
    public String website() {
        return server.url("/").toString().replaceAll("/$", "");
    }

    public void addRegion(String key, String feedPath, String eventsPath) {
        Map<String, Object> region = new HashMap<>();
        region.put("name", key);
        region.put("website", website());
        region.put("feedPath", feedPath);
        region.put("eventsPath", eventsPath);
        ServiceProvider.getReferenceToTheRegionsNode().child(key).setValue(region);
    }

    public void serve(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    public String nextPath() throws InterruptedException {
        return server.takeRequest().getPath();
    }

    /** Stores the chosen region's key as the app does. */
    public static void storeRegionKey(String key) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("br.ufg.minhaufg.SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.preference_regional_selection), key).commit();
    }

    public static String rss(String items) {
        return "<rss version=\"2.0\"><channel><title>Notícias</title><link>http://x</link>"
                + "<description>d</description><language>pt-br</language>" + items + "</channel></rss>";
    }

    public static String item(String title, String link, String description) {
        return "<item><title>" + title + "</title><link>" + link + "</link><description><![CDATA["
                + description + "]]></description><guid>" + link + "</guid></item>";
    }
}
