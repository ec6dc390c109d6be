package br.ufg.minhaufg;

import android.content.Context;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/**
 * A local server standing in for the regions' websites, and the regions under map/regions that
 * point at it.
 */
public final class FeedServer {
    public final MockWebServer server = new MockWebServer();
    /** Answers by path (without the query), in order; other paths (images) get a 404. */
    private final Map<String, Deque<MockResponse>> answers = new ConcurrentHashMap<>();

    public FeedServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Deque<MockResponse> queue = answers.get(request.getRequestUrl().encodedPath());
                MockResponse answer = queue == null ? null : queue.poll();
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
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

    public void serve(String path, String body) {
        serve(path, new MockResponse().setBody(body));
    }

    public void serve(String path, MockResponse answer) {
        answers.computeIfAbsent(path, p -> new ConcurrentLinkedDeque<>()).add(answer);
    }

    /** The next request for a served path, with its query. */
    public String nextPath() throws InterruptedException {
        while (true) {
            RecordedRequest request = server.takeRequest();
            if (answers.containsKey(request.getRequestUrl().encodedPath())) {
                return request.getPath();
            }
        }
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
