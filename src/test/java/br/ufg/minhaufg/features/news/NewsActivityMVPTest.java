/*
 * Runs the news screen against a local FeedServer that holds two regions, region_a and region_b,
 * with region_b stored as the chosen one. Each test first queues responses per feed path and then
 * starts the activity. Loads happen off the main thread, so the tests use Waits.until to wait for
 * the adapter count or an indicator to change. FeedServer.nextPath returns the requested paths in
 * order, which lets a test check which page each load asked for. Pulls are simulated by calling
 * the refresh library's private listener directly.
 */
package br.ufg.minhaufg.features.news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.ufg.minhaufg.FeedServer;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.main.MainActivity;
import br.ufg.minhaufg.features.news.ui.NewsAdapter;
import br.ufg.minhaufg.features.places.model.Region;

import com.google.firebase.database.FirebaseDatabase;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static br.ufg.minhaufg.FeedServer.item;
import static br.ufg.minhaufg.FeedServer.rss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityMVPTest {
    /**
     * A new server is created for each test in setUp and shut down in tearDown, so queued
     * responses and recorded paths never carry across tests.
     */
    private FeedServer feeds;

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.reset();
        feeds = new FeedServer();
        feeds.addRegion("region_a", "/a", "/events");
        feeds.addRegion("region_b", "/b", "/events");
        // Because region_b is stored, every first load asks for /b, and the tests queue their
        // responses there.
        FeedServer.storeRegionKey("region_b");
    }

    @After
    public void tearDown() throws Exception {
        feeds.server.shutdown();
    }

    private NewsActivityMVP start() {
        return Robolectric.buildActivity(NewsActivityMVP.class).setup().get();
    }

    private static RecyclerView list(NewsActivityMVP activity) {
        return activity.findViewById(R.id.stories_list_recycler_view);
    }

    @Test
    public void showsTheRegionsAndPageOneOfTheStoredRegion() throws Exception {
        // The description holds HTML markup and an image; the assertion further down expects it
        // reduced to the plain text "Texto um".
        feeds.serve("/b", rss(item("Primeira", "http://noticias.test/1", "<p>Texto <i>um</i></p><img src=\"/o/a.jpg\">")));

        NewsActivityMVP activity = start();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);
        // Adapter items can be ready before posted view updates run; idling flushes those updates
        // before the views are checked.
        ShadowLooper.idleMainLooper();

        // The first request is page 1 of the stored region, sent as a page query parameter.
        assertEquals("/b?page=1", feeds.nextPath());
        Spinner spinner = activity.findViewById(R.id.news_region_selection_spinner);
        assertEquals(2, spinner.getCount());
        // The spinner opens on the stored region, not on the first entry in its list.
        assertEquals("region_b", ((Region) spinner.getSelectedItem()).getId());
        NewsAdapter adapter = (NewsAdapter) list(activity).getAdapter();
        assertEquals("Texto um", ((br.ufg.minhaufg.features.news.model.NewsStory) adapter.getItems().get(0)).getDescription());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
    }

    @Test
    public void pickingARegionStoresItAndLoadsItsFirstPage() throws Exception {
        feeds.serve("/b", rss(item("B", "http://noticias.test/b", "<p>b</p>")));
        feeds.serve("/a", rss(item("A1", "http://noticias.test/a1", "<p>a</p>") + item("A2", "http://noticias.test/a2", "<p>a</p>")));
        NewsActivityMVP activity = start();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();

        Spinner spinner = activity.findViewById(R.id.news_region_selection_spinner);
        // The listener is called directly with position 0, the first region in the spinner's list,
        // which the preference check below shows is region_a.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, new View(activity), 0, 0);
        // Region a's feed has two items, so a count of 2 shows that the list was replaced with the
        // new region's page and not appended to b's one story.
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);

        assertEquals("/b?page=1", feeds.nextPath());
        assertEquals("/a?page=1", feeds.nextPath());
        Context context = RuntimeEnvironment.getApplication();
        // A fresh SharedPreferencesRegionStore reads the choice back, showing that it was
        // persisted and is not only held in memory.
        assertEquals("region_a", new SharedPreferencesRegionStore(context).getRegionKey());
    }

    private static void pull(NewsActivityMVP activity, SwipyRefreshLayoutDirection direction) throws Exception {
        // The layout keeps its refresh listener in a private field named mListener; a rename
        // inside the library breaks this lookup with NoSuchFieldException.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.news_swipy_refresh_layout)))
                .onRefresh(direction);
    }

    @Test
    public void pullingUpAppendsTheNextPage() throws Exception {
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>")));
        feeds.serve("/b", rss(item("Dois", "http://noticias.test/2", "<p>2</p>")));
        NewsActivityMVP activity = start();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);

        // A bottom pull requests the next page and appends it, so the count goes from 1 to 2.
        pull(activity, SwipyRefreshLayoutDirection.BOTTOM);
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);

        assertEquals("/b?page=1", feeds.nextPath());
        assertEquals("/b?page=2", feeds.nextPath());
    }

    @Test
    public void leavingDuringACancelledPageThenPullingAgainAsksForItAgain() throws Exception {
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>")));
        // The two-second header delay keeps the page-2 request in flight while the activity is
        // stopped below.
        feeds.serve("/b", new MockResponse().setBody(rss(item("Dois", "http://noticias.test/2", "<p>2</p>")))
                .setHeadersDelay(2, TimeUnit.SECONDS));
        feeds.serve("/b", rss(item("Dois", "http://noticias.test/2", "<p>2</p>")));
        ActivityController<NewsActivityMVP> controller = Robolectric.buildActivity(NewsActivityMVP.class).setup();
        NewsActivityMVP activity = controller.get();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);
        pull(activity, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals("/b?page=1", feeds.nextPath());
        // This read confirms that page 2 had already been requested before the screen was left.
        assertEquals("/b?page=2", feeds.nextPath());

        // Leaving cancels the page; its failure reaches a screen that has let go of its view.
        controller.pause().stop();
        // 25 rounds of 20 ms give about half a second for the cancelled call's failure to arrive
        // and be handled on the main looper.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        controller.restart().start().resume();
        pull(activity, SwipyRefreshLayoutDirection.BOTTOM);
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);
        // Page 2 is requested again, so the cancelled request did not advance the page counter.
        assertEquals("/b?page=2", feeds.nextPath());
    }

    @Test
    public void thePageAfterAFailedOneIsAskedAgain() throws Exception {
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>")));
        // DISCONNECT_AT_START drops the connection before any response, so page 2 fails.
        feeds.serve("/b", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        feeds.serve("/b", rss(item("Dois", "http://noticias.test/2", "<p>2</p>")));
        NewsActivityMVP activity = start();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);

        pull(activity, SwipyRefreshLayoutDirection.BOTTOM);
        // The snackbar shows that the failure was handled before the second pull.
        Waits.until(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        pull(activity, SwipyRefreshLayoutDirection.BOTTOM);
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);

        assertEquals("/b?page=1", feeds.nextPath());
        assertEquals("/b?page=2", feeds.nextPath());
        // Page 2 appears twice in the recorded paths: the failed attempt did not move the counter
        // on to page 3.
        assertEquals("/b?page=2", feeds.nextPath());
    }

    @Test
    public void upLeadsBackToTheLauncher() {
        feeds.serve("/b", rss(""));
        NewsActivityMVP activity = start();

        // The host records no navigation up, so the arrow's handling and its target are checked.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // The parent intent names MainActivity, so up navigation returns to the launcher.
        assertEquals(MainActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void pullingDownAfterComingBackToTheScreenReloadsPageOne() throws Exception {
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>")));
        // Page 1 is served again, this time with two items. A top pull replaces the list, so the
        // count goes from 1 to 2; appending would give 3, and the wait would never see 2.
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>") + item("Dois", "http://noticias.test/2", "<p>2</p>")));
        ActivityController<NewsActivityMVP> controller = Robolectric.buildActivity(NewsActivityMVP.class).setup();
        NewsActivityMVP activity = controller.get();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);

        // A full pause-to-resume round trip shows that refreshing still works after the screen
        // comes back.
        controller.pause().stop().restart().start().resume();
        pull(activity, SwipyRefreshLayoutDirection.TOP);
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);
    }

    @Test
    public void emptyAndFailingFeedsShowTheirIndicators() {
        // The first load gets an empty feed; the second response, a dropped connection, is used
        // for the retry that the tap below starts.
        feeds.serve("/b", rss(""));
        feeds.serve("/b", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        NewsActivityMVP activity = start();
        View noContent = activity.findViewById(R.id.no_content_available_indicator);
        Waits.until(() -> noContent.getVisibility() == View.VISIBLE);

        // Tapping the no-content indicator retries the load, which then fails.
        noContent.performClick();
        View failed = activity.findViewById(R.id.failed_to_load_content_indicator);
        Waits.until(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noContent.getVisibility());
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar carries the not-connected message when the request fails at the connection
        // level.
        assertEquals(activity.getString(R.string.not_connected_to_the_internet), snackbarText.getText().toString());
        assertTrue(snackbarText.isShown());
    }

    @Test
    public void anErrorStatusShowsTheFailedIndicatorNotAnEmptyFeed() {
        // A 500 status with no body must not be read as an empty feed.
        feeds.serve("/b", new MockResponse().setResponseCode(500));
        NewsActivityMVP activity = start();
        View noContent = activity.findViewById(R.id.no_content_available_indicator);
        View failed = activity.findViewById(R.id.failed_to_load_content_indicator);
        // Waiting for either indicator makes the test stop on the wrong one quickly, without
        // timing out.
        Waits.until(() -> noContent.getVisibility() == View.VISIBLE || failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    @Test
    public void storiesSeenOnlineShowOfflineThoughTheSiteForbidsStoringThem() throws Exception {
        // no-store tells an HTTP cache not to keep the response, so the offline display below
        // cannot come from such a cache.
        feeds.serve("/b", new MockResponse().setHeader("Cache-Control", "no-store")
                .setBody(rss(item("Um", "http://noticias.test/1", "<p>1</p>"))));
        NewsActivityMVP activity = start();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);

        // A null active network makes the app see the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(activity, SwipyRefreshLayoutDirection.TOP);
        View progress = activity.findViewById(R.id.loading_content_progress_bar);
        // The progress bar is visible right after the pull, before the offline load finishes.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Waits.until(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.no_content_available_indicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.failed_to_load_content_indicator).getVisibility());
        // The story from the online load is still listed, with neither the empty nor the failed
        // indicator shown.
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void tappingAStoryWhoseLinkDidNotParseOpensNothing() {
        // A relative link with no scheme is a link that does not parse.
        feeds.serve("/b", rss(item("Sem link", "noticias/1", "<p>1</p>")));
        NewsActivityMVP activity = start();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);
        RecyclerView list = list(activity);
        // The list is measured and laid out by hand so that child 0 exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performClick();
        // A null next intent means the click started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aChannelWithAtomLinksBesideItsLinkStillShowsItsStories() {
        // The atom:link elements are placed before and after the channel's own link element, which
        // the replace finds in the text that rss() writes.
        String atom = "<atom:link xmlns:atom=\"http://www.w3.org/2005/Atom\" href=\"http://x/feed\" rel=";
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>")).replace("<link>http://x</link>",
                atom + "\"self\"/><link>http://x</link>" + atom + "\"hub\"/>"));
        NewsActivityMVP activity = start();
        // Reaching one item shows that the extra link elements did not stop the channel from being
        // parsed.
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);
    }
}
