/*
 * Robolectric tests for the wall list that MainActivity shows on its second tab. FeedServer
 * registers regions and queues per-path responses on its MockWebServer. Each test starts the
 * activity, selects tab 1 and blocks in Waits.until until the list or an indicator reflects the
 * answer. The tests then check the card texts, the first requested path, the floating button,
 * which links a card tap opens, and the no-content and failed indicators.
 */
package br.ufg.minhaufg.features.wall.adapter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.FeedServer;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.main.MainActivity;
import br.ufg.minhaufg.features.wall.model.WallItem;

import com.google.firebase.database.FirebaseDatabase;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static br.ufg.minhaufg.FeedServer.item;
import static br.ufg.minhaufg.FeedServer.rss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallFragmentTest {
    /**
     * A fresh FeedServer is made for every test, so regions and queued responses never leak
     * between tests.
     */
    private FeedServer feeds;

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.reset();
        feeds = new FeedServer();
    }

    @After
    public void tearDown() throws Exception {
        // FeedServer exposes its MockWebServer as server, and it must be shut down to free its
        // port.
        feeds.server.shutdown();
    }

    private MainActivity startOnMural() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        return activity;
    }

    private static RecyclerView laidOutList(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.wall_recycler_view);
        // Cards are laid out only after an exact measure and layout. At 1920 px both cards of
        // these feeds fit, so getChildAt(0) and getChildAt(1) are not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void muralShowsTheStoredRegionsFeedAsCardsAndHidesTheButton() throws Exception {
        feeds.addRegion("region_goiania", "/feed", "/events");
        feeds.serve("/feed", rss(item("Primeira", "http://noticias.test/1",
                "<p>Texto <b>um</b></p><img src=\"/o/foto.jpg\" alt=\"Autor\">")
                + item("Segunda", "http://noticias.test/2", "<p>Texto dois</p>")));

        MainActivity activity = startOnMural();
        RecyclerView list = activity.findViewById(R.id.wall_recycler_view);
        // The feed is fetched over the network off the test thread, so the test waits for the
        // adapter instead of idling the looper.
        Waits.until(() -> list.getAdapter().getItemCount() == 2);

        // The first request asks for page 1 of the region's feed path.
        assertEquals("/feed?page=1", feeds.nextPath());
        FloatingActionButton fab = activity.findViewById(R.id.main_fab);
        // The button may still be running its hide animation, so "will be hidden" counts as
        // hidden.
        assertTrue(fab.getVisibility() != View.VISIBLE || fab.isOrWillBeHidden());
        assertEquals(View.VISIBLE, list.getVisibility());
        WallItem first = ((WallAdapter) list.getAdapter()).getItems().get(0);
        // The relative img src "/o/foto.jpg" is expected as an absolute URL on the feed server
        // with "/o/" turned into "/m/", giving server.url("/m/foto.jpg").
        assertEquals(feeds.server.url("/m/foto.jpg").toString(), first.getImageUrl().toString());
        View card = laidOutList(activity).getChildAt(0);
        assertEquals("Primeira", ((TextView) card.findViewById(R.id.card_mural_title)).getText().toString());
        // The description is the item's text with its tags stripped and the image dropped:
        // "<p>Texto <b>um</b></p><img …>" becomes "Texto um".
        assertEquals("Texto um", ((TextView) card.findViewById(R.id.card_mural_description)).getText().toString());
    }

    @Test
    public void storedRegionIsChosenOverTheFirst() throws Exception {
        feeds.addRegion("region_a", "/a", "/events");
        feeds.addRegion("region_b", "/b", "/events");
        // Both regions exist, and the stored key must win over the first one added, so the request
        // goes to /b.
        FeedServer.storeRegionKey("region_b");
        feeds.serve("/b", rss(item("B", "http://noticias.test/b", "<p>b</p>")));

        MainActivity activity = startOnMural();
        RecyclerView list = activity.findViewById(R.id.wall_recycler_view);
        Waits.until(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("/b?page=1", feeds.nextPath());
    }

    @Test
    public void emptyFeedShowsNoContentAndATapReloads() {
        feeds.addRegion("region_goiania", "/feed", "/events");
        // Two answers are queued for /feed in order. The first load gets the empty feed, and the
        // reload after the tap gets the one-item feed.
        feeds.serve("/feed", rss(""));
        feeds.serve("/feed", rss(item("Nova", "http://noticias.test/n", "<p>n</p>")));

        MainActivity activity = startOnMural();
        View noContent = activity.findViewById(R.id.no_content_available_indicator);
        Waits.until(() -> noContent.getVisibility() == View.VISIBLE);

        noContent.performClick();
        RecyclerView list = activity.findViewById(R.id.wall_recycler_view);
        Waits.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, noContent.getVisibility());
    }

    @Test
    public void tappingACardOpensItsLink() {
        feeds.addRegion("region_goiania", "/feed", "/events");
        feeds.serve("/feed", rss(item("Primeira", "http://noticias.test/1", "<p>um</p>")
                + item("Segunda", "noticias/2", "<p>link que não é um endereço</p>")));
        // Only the first item's link gets an activity that can handle it. The second item's link
        // "noticias/2" is not an absolute address, and tapping its card is expected to start
        // nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://noticias.test/1")), browser);

        MainActivity activity = startOnMural();
        RecyclerView list = activity.findViewById(R.id.wall_recycler_view);
        Waits.until(() -> list.getAdapter().getItemCount() == 2);
        laidOutList(activity).getChildAt(0).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://noticias.test/1", opened.getDataString());
        // getNextStartedActivity already consumed the first Intent, so a null here means the
        // second tap started nothing.
        laidOutList(activity).getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anErrorStatusShowsTheFailedIndicatorNotAnEmptyFeed() {
        feeds.addRegion("region_goiania", "/feed", "/events");
        feeds.serve("/feed", new MockResponse().setResponseCode(500));

        MainActivity activity = startOnMural();
        View noContent = activity.findViewById(R.id.no_content_available_indicator);
        View failed = activity.findViewById(R.id.failed_to_load_content_indicator);
        // Waiting for either indicator lets a wrong outcome end the wait quickly, and the assert
        // below then fails instead of timing out.
        Waits.until(() -> noContent.getVisibility() == View.VISIBLE || failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getVisibility());
    }
}
