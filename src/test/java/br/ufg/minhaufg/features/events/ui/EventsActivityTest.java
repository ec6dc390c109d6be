/*
 * Drives EventsActivity and EventDetailsActivity against a FeedServer that stands in for the
 * region websites. region_b is stored as the chosen region, so event requests go to its /eb path
 * with a start and end date query. Each test queues answers with serve, starts the activity, and
 * waits for the list or an indicator. It then checks, with nextPath, the requests in the order
 * they were made. The calendar's listener is reached by reflection to fake day taps and month
 * scrolls. The database is reset before each test and the server is shut down after it.
 */
package br.ufg.minhaufg.features.events.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.FeedServer;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.callbacks.PlacesSource;
import br.ufg.minhaufg.exceptions.AppException;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.firebase.database.FirebaseDatabase;

import okhttp3.mockwebserver.MockResponse;

import org.joda.time.LocalDate;
import org.joda.time.YearMonth;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {
    /**
     * FEIRA spans several days and its description holds a link and an image, so its row shows a
     * start-to-end range and an icon. PALESTRA has neither an end nor an image.
     */
    private static final String FEIRA = "{\"title\":\"Feira\",\"description\":\"<p>Na <a href=\\\"http://site.test/x\\\">praça</a></p><img src=\\\"/o/f.jpg\\\">\","
            + "\"url\":\"/eventos/feira\",\"start\":\"2026-03-10T10:00:00\",\"end\":\"2026-03-12T18:00:00\"}";
    private static final String PALESTRA = "{\"title\":\"Palestra\",\"description\":\"<p>Auditório</p>\",\"url\":\"/eventos/palestra\",\"start\":\"2026-03-11T14:00:00\"}";
    private static final String EVENTS = "[" + FEIRA + "," + PALESTRA + "]";

    private FeedServer feeds;

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.reset();
        feeds = new FeedServer();
        // region_a is written as well, so the stored key region_b must choose among several
        // regions. Its /ea path is never served.
        feeds.addRegion("region_a", "/a", "/ea");
        feeds.addRegion("region_b", "/b", "/eb");
        FeedServer.storeRegionKey("region_b");
    }

    @After
    public void tearDown() throws Exception {
        feeds.server.shutdown();
    }

    private static RecyclerView list(EventsActivity activity) {
        return activity.findViewById(R.id.events_list_recycler_view);
    }

    private EventsActivity startWithEvents(String body) {
        feeds.serve("/eb", body);
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // Returns once there are two rows or the no-content indicator shows, so the helper fits
        // both an answer with two events and {}. It does not check which of the two happened.
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2
                || activity.findViewById(R.id.no_content_available_indicator).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The query runs from the first to the last day of the month in ISO form. For March 2026 it
     * gives ?start=2026-03-01&end=2026-03-31.
     */
    private static String range(YearMonth month) {
        return "?start=" + month.toLocalDate(1) + "&end=" + month.plusMonths(1).toLocalDate(1).minusDays(1);
    }

    /**
     * CompactCalendarView keeps its listener in a private field of a private controller, so both
     * are read by reflection. If the library renames either field, this throws
     * NoSuchFieldException.
     */
    private static CompactCalendarView.CompactCalendarViewListener calendarListener(EventsActivity activity) throws Exception {
        Field controller = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        controller.setAccessible(true);
        Object calendarController = controller.get(activity.findViewById(R.id.compactcalendar_view));
        Field listener = calendarController.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        return (CompactCalendarView.CompactCalendarViewListener) listener.get(calendarController);
    }

    /**
     * Rows exist as children only after the list is measured and laid out. The list is not
     * scrolled, so the child index matches the adapter position.
     */
    private static View row(EventsActivity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void showsTheStoredRegionsEventsOfTheCurrentMonth() throws Exception {
        EventsActivity activity = startWithEvents(EVENTS);

        YearMonth now = new YearMonth();
        // The first request uses the stored region's path and the current month.
        assertEquals("/eb" + range(now), feeds.nextPath());
        String[] months = activity.getResources().getStringArray(R.array.month_names);
        // month_names is indexed from zero, while getMonthOfYear starts at 1.
        assertEquals(months[now.getMonthOfYear() - 1],
                ((TextView) activity.findViewById(R.id.currently_displayed_month)).getText().toString());
        View first = row(activity, 0);
        assertEquals("Feira", ((TextView) first.findViewById(R.id.row_event_title)).getText().toString());
        // A multi-day event's time text joins start and end with " a ". PALESTRA, which has no
        // end, shows none.
        assertTrue(((TextView) first.findViewById(R.id.row_event_start_end_info)).getText().toString().contains(" a "));
        View second = row(activity, 1);
        assertEquals("Palestra", ((TextView) second.findViewById(R.id.row_event_title)).getText().toString());
        assertTrue(!((TextView) second.findViewById(R.id.row_event_start_end_info)).getText().toString().contains(" a "));
    }

    @Test
    public void aDayTapAsksForThatDayAndAMonthOfAnotherYearForThatYear() throws Exception {
        EventsActivity activity = startWithEvents(EVENTS);
        // Consumes the initial month's request, so the next nextPath returns the tap's request.
        feeds.nextPath();

        LocalDate day = new LocalDate().withDayOfMonth(15);
        // Each request uses up one queued answer, so every request needs its own serve first.
        // Without it the server answers 404.
        feeds.serve("/eb", EVENTS);
        calendarListener(activity).onDayClick(day.toDate());
        // A day tap asks for that single day, with start and end equal.
        assertEquals("/eb?start=" + day + "&end=" + day, feeds.nextPath());

        // January of next year checks that the request and the label follow the scrolled month's
        // year, not the current year.
        YearMonth january = new YearMonth(new LocalDate().getYear() + 1, 1);
        feeds.serve("/eb", EVENTS);
        calendarListener(activity).onMonthScroll(january.toLocalDate(1).toDate());
        assertEquals("/eb" + range(january), feeds.nextPath());
        assertEquals("Janeiro", ((TextView) activity.findViewById(R.id.currently_displayed_month)).getText().toString());
    }

    private static String label(EventsActivity activity) {
        return ((TextView) activity.findViewById(R.id.currently_displayed_month)).getText().toString();
    }

    private static String monthName(EventsActivity activity, YearMonth month) {
        return activity.getResources().getStringArray(R.array.month_names)[month.getMonthOfYear() - 1];
    }

    @Test
    public void afterNextARetryAsksForTheMonthShown() throws Exception {
        EventsActivity activity = startWithEvents(EVENTS);
        feeds.nextPath();
        YearMonth next = new YearMonth().plusMonths(1);
        // Answering {} shows the no-content indicator for the next month. Clicking that indicator
        // then retries.
        feeds.serve("/eb", "{}");
        activity.findViewById(R.id.events_calendar_img_next).performClick();
        assertEquals("/eb" + range(next), feeds.nextPath());
        View noContent = activity.findViewById(R.id.no_content_available_indicator);
        Waits.until(() -> noContent.getVisibility() == View.VISIBLE);

        feeds.serve("/eb", EVENTS);
        noContent.performClick();
        // The retry must ask for the month on screen, not the current month.
        assertEquals("/eb" + range(next), feeds.nextPath());
        assertEquals(monthName(activity, next), label(activity));
    }

    @Test
    public void aRowReusedForAnEventWithoutAnImageShowsNone() throws Exception {
        feeds.serve("/eb", "[" + FEIRA + "]");
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1);
        assertNotNull(((ImageView) row(activity, 0).findViewById(R.id.row_event_icon)).getDrawable());

        feeds.serve("/eb", "[" + PALESTRA + "]");
        calendarListener(activity).onDayClick(new LocalDate().withDayOfMonth(15).toDate());
        // The wait watches the title because the item count stays at 1 across the reload. The
        // reused row must drop FEIRA's icon.
        Waits.until(() -> "Palestra".equals(((TextView) row(activity, 0).findViewById(R.id.row_event_title)).getText().toString()));
        assertNull(((ImageView) row(activity, 0).findViewById(R.id.row_event_icon)).getDrawable());
    }

    @Test
    public void afterComingBackTheLabelAndCalendarStillShowTheListsMonth() throws Exception {
        feeds.serve("/eb", EVENTS);
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).setup();
        EventsActivity activity = controller.get();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);
        YearMonth next = new YearMonth().plusMonths(1);
        feeds.serve("/eb", EVENTS);
        activity.findViewById(R.id.events_calendar_img_next).performClick();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2);

        // Back from an event's details: the regions load again and the same region is selected.
        controller.pause().stop().restart().start().resume();
        // Advances the looper clock by one second, so the work queued by the lifecycle calls,
        // including the region reload, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(monthName(activity, next), label(activity));
        // The calendar's first day must still be the first of next month, matching the label.
        assertEquals(next.toLocalDate(1).toDate(),
                ((CompactCalendarView) activity.findViewById(R.id.compactcalendar_view)).getFirstDayOfCurrentMonth());
    }

    @Test
    public void aJsonObjectMeansNoEventsAndAnErrorStatusAFailure() {
        // {} is a JSON object, not an array, and the test expects it to count as no events. The
        // failure indicator therefore stays GONE.
        EventsActivity activity = startWithEvents("{}");
        View noContent = activity.findViewById(R.id.no_content_available_indicator);
        View failed = activity.findViewById(R.id.failed_to_load_content_indicator);
        assertEquals(View.VISIBLE, noContent.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());

        // A 500 status must show the failure indicator and a snackbar with the no-connection
        // message.
        feeds.serve("/eb", new MockResponse().setResponseCode(500));
        noContent.performClick();
        Waits.until(() -> failed.getVisibility() == View.VISIBLE);
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Sem conexão à internet", snackbarText.getText().toString());
    }

    @Test
    public void tappingAnEventShowsItsDetailsAndOpensItsLink() {
        EventsActivity activity = startWithEvents(EVENTS);
        row(activity, 0).performClick();
        // The row click starts the details screen. Its intent is reused to build that screen.
        Intent details = shadowOf(activity).getNextStartedActivity();

        EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, details).setup().get();

        assertEquals("Feira", ((TextView) screen.findViewById(R.id.event_details_title)).getText().toString());
        TextView description = screen.findViewById(R.id.event_details_description);
        // Trimmed, the image leaves nothing in the text. The link survives as a URLSpan with the
        // href unchanged.
        assertEquals("Na praça", description.getText().toString().trim());
        assertEquals("http://site.test/x", ((Spanned) description.getText())
                .getSpans(0, description.length(), URLSpan.class)[0].getURL());

        // The event's relative url is joined to the region's website, which is the server address
        // without its trailing slash.
        String link = feeds.website() + "/eventos/feira";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity that handles VIEW for this exact link, so an intent for it can
        // resolve under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        // Called with a null view, because no view was clicked in this test.
        screen.openEventURL(null);
        assertEquals(link, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRegionLoadErrorClosesTheLoadingDialogAndSaysTheScreenCannotGoOn() throws Exception {
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).create();
        // regionRepository is private, so it is replaced by reflection; renaming the field breaks
        // this test.
        Field regions = EventsActivity.class.getDeclaredField("regionRepository");
        regions.setAccessible(true);
        // The database refuses the read, e.g. for lack of permission.
        regions.set(controller.get(), new PlacesSource() {
            @Override
            public void loadPlaces(PlacesSource.PlacesCallback loaded, PlacesSource.ErrorCallback failed) {
                // Fails synchronously, inside the loadPlaces call itself.
                failed.onError(new AppException("Permission denied"));
            }

            @Override
            public void cancel() {
            }
        });
        controller.start().resume().visible();

        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog must be an AlertDialog that is still showing. Every other dialog
        // shown, such as the loading one, must be closed.
        assertTrue(latest instanceof AlertDialog && latest.isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog == latest || !dialog.isShowing());
        }
    }
}
