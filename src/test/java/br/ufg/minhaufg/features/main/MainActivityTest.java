/*
 * Drives the launcher screen and the region loading behind it under Robolectric, replaying
 * main-looper work by hand after each action so posted callbacks run before the assertions. One
 * group of tests checks the launcher's views: the toolbar, the services tab, the three-column grid
 * whose tiles each start their own activity, the feedback dialog and the navigation drawer. The
 * other group writes region nodes through ServiceProvider and reads them back through a
 * RegionRepository bound to a main-thread Handler. The region tests depend on the database reset
 * that runs before every test, since they count what loads.
 */
package br.ufg.minhaufg.features.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.firebase.RegionRepository;
import br.ufg.minhaufg.features.events.ui.EventsActivity;
import br.ufg.minhaufg.features.news.NewsActivityMVP;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.features.places.ui.PlacesActivity;
import br.ufg.minhaufg.features.radio.ui.RadioActivity;
import br.ufg.minhaufg.features.restaurant.ui.AcademicalRestaurantsActivity;
import br.ufg.minhaufg.features.restaurant.ui.RestaurantsActivity;
import br.ufg.minhaufg.features.safety.ui.SafetyActivity;
import br.ufg.minhaufg.features.studentguide.ui.StudentGuideActivity;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Region tests write nodes and assert exact counts, so any region left over from an earlier
     * test would change what loads.
     */
    @Before
    public void clearDatabase() {
        FirebaseDatabase.reset();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and shown before the test looks at them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work the activity posted while starting only runs once the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the drawer's slide: its scroller moves only when the window is drawn. */
    private static void settle(MainActivity activity) {
        // A 1×1 bitmap is enough because the draw pass is what advances the drawer's scroller, not
        // anything that ends up painted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 960 ms of simulated time, which covers the drawer's open
        // or close slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void launcherShowsToolbarServicesTabAndGrid() {
        MainActivity activity = start();

        Toolbar toolbar = activity.findViewById(R.id.report_details_toolbar);
        // A non-null support action bar shows that the toolbar was installed as the action bar,
        // not only inflated.
        assertTrue(activity.getSupportActionBar() != null && toolbar.isShown());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Serviços", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.services_recycler_view);
        // With 3 spans the 8 tiles checked below fill 3 rows: 3, 3 and 2.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Each tile opens its own screen (laid out tall enough to hold every tile).
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid is given a fixed 720×4000 box large enough for every row.
        grid.layout(0, 0, 720, 4000);
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so reading it right after each
            // click pairs every tile with exactly one screen.
            screens.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The expected list follows adapter order, so reordering the tiles fails this assertion
        // even when the same screens are still reachable.
        assertEquals(Arrays.asList(SafetyActivity.class.getName(), NewsActivityMVP.class.getName(),
                RadioActivity.class.getName(), EventsActivity.class.getName(),
                AcademicalRestaurantsActivity.class.getName(), StudentGuideActivity.class.getName(),
                PlacesActivity.class.getName(), RestaurantsActivity.class.getName()), screens);
    }

    /**
     * A well-formed region whose feed and events URLs are built by appending feedPath and
     * eventsPath to website.
     */
    private static Map<String, Object> goiania() {
        Map<String, Object> goiania = new HashMap<>();
        goiania.put("name", "Goiânia");
        goiania.put("website", "http://localhost:8080");
        goiania.put("feedPath", "/feed");
        goiania.put("eventsPath", "/events");
        return goiania;
    }

    @Test
    public void regionsLoadWithTheirUrlsAndSkipMalformedOnes() {
        Map<String, Object> goiania = goiania();
        // The copy keeps the valid paths and changes only the name and the website, so the website
        // is the only malformed field.
        Map<String, Object> broken = new HashMap<>(goiania);
        broken.put("name", "Jataí");
        broken.put("website", "nota url");
        ServiceProvider.getReferenceToTheRegionsNode().child("region_goiania").setValue(goiania);
        ServiceProvider.getReferenceToTheRegionsNode().child("region_jatai").setValue(broken);

        ArrayList<Region> loaded = new ArrayList<>();
        // The Handler is created on the main thread, so results are delivered through the main
        // looper and arrive only after the idle below; the error callback throws so that any
        // reported error fails the test.
        new RegionRepository(ServiceProvider.getReferenceToTheRegionsNode(), new Handler())
                .loadPlaces(loaded::addAll, error -> { throw new AssertionError(error); });
        shadowOf(Looper.getMainLooper()).idle();

        // The malformed region is dropped without reaching the error callback, and the valid one
        // still loads.
        assertEquals(1, loaded.size());
        Region region = loaded.get(0);
        assertEquals("region_goiania", region.getId());
        assertEquals("Goiânia", region.getName());
        assertEquals("http://localhost:8080", region.getWebsite().toString());
        // Traced: the website with the feed path appended gives the feed URL, and the same pattern
        // gives the events URL below.
        assertEquals("http://localhost:8080/feed", region.getFeedUrl().toString());
        assertEquals("http://localhost:8080/events", region.getEventsUrl().toString());
    }

    @Test
    public void aCancelledRegionListenerHearsNoLaterChange() {
        Map<String, Object> goiania = goiania();
        ServiceProvider.getReferenceToTheRegionsNode().child("region_goiania").setValue(goiania);
        List<Integer> deliveries = new ArrayList<>();
        RegionRepository repository = new RegionRepository(ServiceProvider.getReferenceToTheRegionsNode(), new Handler());
        // Each delivery records only the number of regions it carried, so the list shows both how
        // many deliveries happened and how large each one was.
        repository.loadPlaces(regions -> deliveries.add(regions.size()), error -> { throw new AssertionError(error); });
        shadowOf(Looper.getMainLooper()).idle();

        // Without the cancel, the second region written next would cause another delivery of 2,
        // making the list [1, 2].
        repository.cancel();
        ServiceProvider.getReferenceToTheRegionsNode().child("region_jatai").setValue(goiania);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), deliveries);
    }

    @Test
    public void feedbackYesOpensTheFeedbackLink() {
        MainActivity activity = start();

        // Clicking the floating button opens the feedback dialog, which ShadowDialog then returns
        // as the latest dialog.
        activity.findViewById(R.id.main_fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        yes.performClick();
        // The positive button's handling is posted, so the intent is only queued after the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened URI has to match the string resource exactly, so that resource is the single
        // place where the feedback link is set.
        assertEquals(activity.getString(R.string.action_feedback_link), opened.getDataString());
    }

    @Test
    public void homeButtonOpensTheDrawerAndAnItemClosesIt() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // A RoboMenuItem with the home id stands in for pressing the toolbar's navigation button.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        // isDrawerOpen only turns true after the slide completes, which is why settle runs first.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        android.support.design.widget.NavigationView nav = activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.menu_services));
        // Choosing the mural item has to do two things: close the drawer and move the pager.
        nav.getMenu().performIdentifierAction(R.id.menu_mural, 0);
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The mural item selects page index 1 of the view pager, the page after the services tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
