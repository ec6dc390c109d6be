/*
 * Tests the radio screen in two parts. The first part is the weekly program, built from attraction
 * nodes under "radio/attractions" and split across seven day tabs. The second part is the play
 * button, which works through a real MusicService registered for binding and a shadow media player
 * fed with a stream of chosen preparation delay. The `rows` helper reads a tab's list by binding
 * every adapter item into a fresh holder. The other helpers read the button icon and the snackbar
 * text.
 */
package br.ufg.minhaufg.features.radio.ui;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.radio.services.MusicService;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * The application context supplies the stream URL resource and the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearDatabase() {
        FirebaseDatabase.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an attraction node in the shape the database holds. The schedule arguments come in
     * pairs of start time and weekday list. For example, ("10:00", [2, 4], "07:00", [2]) gives two
     * schedule entries. An odd number of arguments throws at schedules[i + 1].
     */
    private static Map<String, Object> attraction(String name, String description, Object... schedules) {
        Map<String, Object> attraction = new HashMap<>();
        attraction.put("name", name);
        attraction.put("description", description);
        List<Object> scheduling = new ArrayList<>();
        for (int i = 0; i < schedules.length; i += 2) {
            Map<String, Object> schedule = new HashMap<>();
            schedule.put("startAt", schedules[i]);
            schedule.put("weekDays", schedules[i + 1]);
            scheduling.add(schedule);
        }
        attraction.put("scheduling", scheduling);
        return attraction;
    }

    /** The rows "time|title|description" of a day's tab (0 = SEG .. 6 = DOM), or null when hidden. */
    private static List<String> rows(RadioActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Idling lets the pager create the selected page's fragment before it is looked up.
        idle();
        // The tag has the form "android:switcher:<pager id>:<position>", which
        // FragmentPagerAdapter gives its pages.
        ProgramFragment page = (ProgramFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        RecyclerView list = page.recyclerView;
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binding each position into a new holder reads every item, including ones that would
            // be off-screen as children.
            ProgramAdapter.ProgramViewHolder row = (ProgramAdapter.ProgramViewHolder) list.getAdapter()
                    .onCreateViewHolder(list, 0);
            list.getAdapter().onBindViewHolder(row, i);
            // A hidden description is written as "-". Clássicos has an empty description, so it
            // reads "08:30|Clássicos|-".
            rows.add(row.timeView.getText() + "|" + row.titleView.getText() + "|"
                    + (row.descriptionView.getVisibility() == View.VISIBLE ? row.descriptionView.getText() : "-"));
        }
        return rows;
    }

    @Test
    public void programShowsEachDaysAttractionsByStartTimeAndKeepsItsDayAfterRecreation() {
        // Weekdays use Calendar numbering, where 1 is Sunday and 2 is Monday. Day 2 therefore
        // lands on tab 0 and day 4 on tab 2, as the assertions below expect.
        FirebaseDatabase.getInstance().getReference().child("radio/attractions/a").setValue(
                attraction("Jornal", "Notícias", "10:00", Arrays.asList(2, 4), "07:00", Arrays.asList(2)));
        FirebaseDatabase.getInstance().getReference().child("radio/attractions/b").setValue(
                attraction("Clássicos", "", "08:30", Arrays.asList(2, 1)));

        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        idle();
        RadioActivity activity = controller.get();
        // This maps DAY_OF_WEEK to a tab index. Monday (2) gives (2 + 5) % 7 = 0, and Sunday (1)
        // gives (1 + 5) % 7 = 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        // Monday merges both attractions and interleaves them by start time. Jornal appears twice
        // because it has two schedules that include day 2.
        List<String> monday = Arrays.asList("07:00|Jornal|Notícias", "08:30|Clássicos|-", "10:00|Jornal|Notícias");
        assertEquals(monday, rows(activity, 0));
        // No attraction lists day 3 (Tuesday), so that tab's list is hidden and `rows` returns
        // null.
        assertEquals(null, rows(activity, 1));
        assertEquals(Arrays.asList("10:00|Jornal|Notícias"), rows(activity, 2));
        assertEquals(Arrays.asList("08:30|Clássicos|-"), rows(activity, 6));

        // Recreation must rebuild the per-day lists, not just keep the selected tab.
        controller.recreate();
        idle();
        assertEquals(monday, rows(controller.get(), 0));
        assertEquals(Arrays.asList("08:30|Clássicos|-"), rows(controller.get(), 6));
    }

    /** The real MusicService, bound by the activity, on a stream whose preparation takes the given delay. */
    private RadioActivity startWithService(int preparationDelay) {
        DataSource stream = DataSource.toDataSource(app.getString(R.string.radio_stream_url));
        // The stream is registered under the exact URL string the service is given. MediaInfo
        // takes a duration of one hour in milliseconds and the preparation delay from the caller.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(3600000, preparationDelay));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Registering the service's binder makes the activity's bindService connect to this
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        idle();
        return activity;
    }

    private static int icon(RadioActivity activity) {
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    private static String snackbarText(RadioActivity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void playAndStopGoThroughTheServiceAndTheStateBroadcastTurnsTheButton() {
        RadioActivity activity = startWithService(0);
        View progress = activity.findViewById(R.id.progress);

        activity.findViewById(R.id.fab).performClick();
        // The spinner shows right after the tap and hides only once the looper delivers
        // preparation.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(R.drawable.ic_stop_24dp, icon(activity));

        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(R.drawable.ic_play_24dp, icon(activity));
        // The snackbar's text view does not exist when no snackbar was shown, so null means none
        // appeared.
        assertEquals(null, snackbarText(activity));
    }

    @Test
    public void withoutNetworkTheSnackbarShowsAndNothingIsSent() {
        RadioActivity activity = startWithService(0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the activity is expected to stop before reaching the
        // service.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Internet indisponível", snackbarText(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(R.drawable.ic_play_24dp, icon(activity));
    }

    @Test
    public void aStreamThatFailsToPrepareReportsStoppedWithItsMessage() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The service creates the player internally, so the create listener captures its shadow
        // for the test to drive.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        RadioActivity activity = startWithService(-1);

        activity.findViewById(R.id.fab).performClick();
        idle();
        assertNotNull(player[0]);
        // Firing the error listener by hand simulates a stream that fails during preparation.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(R.drawable.ic_play_24dp, icon(activity));
        assertEquals(activity.getString(R.string.radio_stream_failed), snackbarText(activity));
    }
}
