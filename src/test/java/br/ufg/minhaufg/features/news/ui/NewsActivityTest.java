/*
 * Exercises the fragment-based news screen against a local FeedServer: the first page comes from
 * the stored region, a bottom refresh appends the next page, and a failed first load shows the
 * failed indicator with the progress bar hidden. Regions and the stored key are set inside each
 * test, and the server is shut down after every test.
 */
package br.ufg.minhaufg.features.news.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import br.ufg.minhaufg.FeedServer;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.places.model.Region;

import com.google.firebase.database.FirebaseDatabase;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.ufg.minhaufg.FeedServer.item;
import static br.ufg.minhaufg.FeedServer.rss;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private FeedServer feeds;

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.reset();
        feeds = new FeedServer();
    }

    @After
    public void tearDown() throws Exception {
        feeds.server.shutdown();
    }

    @Test
    public void showsPageOneOfTheStoredRegionAndAppendsPageTwoOnABottomPull() throws Exception {
        feeds.addRegion("region_a", "/a", "/events");
        feeds.addRegion("region_b", "/b", "/events");
        FeedServer.storeRegionKey("region_b");
        feeds.serve("/b", rss(item("Um", "http://noticias.test/1", "<p>1</p>")));
        feeds.serve("/b", rss(item("Dois", "http://noticias.test/2", "<p>2</p>")));

        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.news_fragment_recycler_view);
        // The adapter can still be null until the content fragment attaches it, so the wait checks
        // for null before reading the count.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        assertEquals("/b?page=1", feeds.nextPath());
        Spinner spinner = activity.findViewById(R.id.news_region_selection_spinner);
        assertEquals("region_b", ((Region) spinner.getSelectedItem()).getId());

        // The fragment's onRefresh is called directly with the bottom direction, in place of a
        // real swipe.
        activity.getContentFragment().onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        Waits.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("/b?page=2", feeds.nextPath());
    }

    @Test
    public void aFailedFirstPageShowsTheFailedStateInsteadOfLoadingForever() {
        feeds.addRegion("region_b", "/b", "/events");
        FeedServer.storeRegionKey("region_b");
        feeds.serve("/b", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View failed = activity.findViewById(R.id.failed_to_load_content_indicator);
        Waits.until(() -> failed.getVisibility() == View.VISIBLE);
        // A hidden progress bar shows that loading ended on the failure and is not still spinning.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_content_progress_bar).getVisibility());
    }
}
