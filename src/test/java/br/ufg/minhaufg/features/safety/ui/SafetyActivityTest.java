/*
 * Robolectric tests for the safety screen, starting each from an empty database: the phone list,
 * the tile that opens the screen and the row that opens the dialer, the alarm sound toggle, the
 * blinking flashlight, and PhoneNumberFormatter. Shadows of the main looper, media player, camera
 * manager and package manager stand in for the device, and idling the looper for set durations
 * drives timed behaviour. The phone list is read by laying out the whole window, which also
 * attaches the pager's fragments.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.main.MainActivity;
import br.ufg.minhaufg.util.ui.PhoneNumberFormatter;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafetyActivityTest {

    @Before
    public void clearDatabase() {
        FirebaseDatabase.reset();
    }

    /**
     * Builds one phone entry; order decides its place in the list, not the database key.
     */
    private static Map<String, Object> phone(String region, String phone, int order) {
        Map<String, Object> value = new HashMap<>();
        value.put("region", region);
        value.put("phone", phone);
        value.put("order", order);
        return value;
    }

    /** Lays the window out, which adds the pager's fragments, and reads the phone rows. */
    private static List<String> rows(SafetyActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Unlike the reports helper, the height is exact, so the window is laid out at a full 1080
        // by 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView recycler = activity.findViewById(R.id.safety_phones_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.row_safety_phones_campus_name);
            TextView number = recycler.getChildAt(i).findViewById(R.id.row_safety_phones_campus_phone);
            // Each row reads as name, a space, then the number as displayed.
            texts.add(name.getText() + " " + number.getText());
        }
        return texts;
    }

    @Test
    public void bundledPhonesShowFirstThenTheDatabaseOnesByOrder() {
        // Key a holds order 2 and key b order 1, so the expected Goiânia-then-Jataí order can only
        // come from the order field.
        FirebaseDatabase.getInstance().getReference("safety/phones/a").setValue(phone("Jataí", "6436068000", 2));
        FirebaseDatabase.getInstance().getReference("safety/phones/b").setValue(phone("Goiânia", "6235211000", 1));
        // Shown one main-looper task at a time, so the database's answer still waits.
        SafetyActivity activity = Robolectric.buildActivity(SafetyActivity.class)
                .create().start().postCreate(null).resume().get();
        // Attaches and shows the decor view by hand, through the activity's private field and
        // method, without draining the main looper.
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        // Runs queued tasks one by one only until the pager's phone list exists, so later tasks
        // stay queued.
        while (activity.findViewById(R.id.safety_phones_recycler_view) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The bundled entry is shown first, its number formatted as "(62) 3521-1000".
        assertEquals("Câmpus Samambaia (Goiânia) (62) 3521-1000", rows(activity).get(0));

        // Draining the looper delivers the database entries, which then make up the whole list;
        // the bundled row is no longer present.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Goiânia (62) 3521-1000", "Jataí (64) 3606-8000"), rows(activity));
    }

    @Test
    public void theTileOpensTheScreenAndARowOpensTheDialer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.services_recycler_view);
        // Tile 0 is expected to open the safety screen.
        tiles.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SafetyActivity.class.getName(), opened.getComponent().getClassName());

        SafetyActivity activity = Robolectric.buildActivity(SafetyActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone is written after the screen is up, and the next idle delivers it.
        FirebaseDatabase.getInstance().getReference("safety/phones/a").setValue(phone("Goiânia", "6235211000", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Called only for the layout that attaches the rows; its texts are not checked.
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.safety_phones_recycler_view)).getChildAt(0).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the raw stored digits, not the formatted text shown in the row.
        assertEquals("tel:6235211000", dial.getDataString());
    }

    private static MenuItem menuItem(SafetyActivity activity, int id) {
        // Drains pending main-thread work before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.safety_toolbar)).getMenu().findItem(id);
    }

    @Test
    public void theAlarmLoopsUntilToggledAgainAndSurvivesARotation() {
        // Every media source reports a 1000 ms duration and a zero preparation delay, so playback
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each player created, including any made after recreation.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<SafetyActivity> controller = Robolectric.buildActivity(SafetyActivity.class).setup();
        MenuItem sound = menuItem(controller.get(), R.id.action_sound);

        controller.get().onOptionsItemSelected(sound);
        // The first toggle starts a looping player and swaps the icon to mute.
        assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
        assertEquals(R.drawable.ic_volume_mute, shadowOf(sound.getIcon()).getCreatedFromResId());

        // After recreation the most recently created player must still be playing, and the menu,
        // looked up again, keeps the mute icon.
        controller.recreate();
        assertTrue(players.get(players.size() - 1).isPlaying());
        sound = menuItem(controller.get(), R.id.action_sound);
        assertEquals(R.drawable.ic_volume_mute, shadowOf(sound.getIcon()).getCreatedFromResId());
        controller.get().onOptionsItemSelected(sound);
        // The second toggle must leave no player playing, old or new, and restore the volume-up
        // icon.
        assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
        assertEquals(R.drawable.ic_volume_up, shadowOf(sound.getIcon()).getCreatedFromResId());
    }

    /** A device whose camera "0" has a flash. */
    private static CameraManager cameraWithFlash() {
        Context context = RuntimeEnvironment.getApplication();
        // Declares the flash feature and adds camera "0" with default characteristics, so the
        // flashlight item is shown.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return cameras;
    }

    @Test
    public void theFlashlightBlinksUntilToggledAgain() throws Exception {
        CameraManager cameras = cameraWithFlash();
        SafetyActivity activity = Robolectric.buildActivity(SafetyActivity.class).setup().get();
        MenuItem light = menuItem(activity, R.id.action_light);
        assertTrue(light.isVisible());

        activity.onOptionsItemSelected(light);
        // Sampled every 300 ms after the toggle, the torch reads on, off, on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        activity.onOptionsItemSelected(light);
        // After toggling off, it stays off through 900 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void leavingWhileTheTorchIsOnTurnsItOff() {
        CameraManager cameras = cameraWithFlash();
        ActivityController<SafetyActivity> controller = Robolectric.buildActivity(SafetyActivity.class).setup();
        controller.get().onOptionsItemSelected(menuItem(controller.get(), R.id.action_light));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        // Destroying the screen while the torch is on must switch it off, and it must still be off
        // 900 ms later.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void phoneNumbersAreFormattedByTheirDigitCount() {
        // Non-digits are dropped before formatting: 11 digits give (DD) DDDDD-DDDD, 10 give (DD)
        // DDDD-DDDD, 9 give DDDDD-DDDD and 8 give DDDD-DDDD.
        assertEquals("(62) 91234-5678", PhoneNumberFormatter.format("62 91234 5678"));
        assertEquals("(62) 3521-1000", PhoneNumberFormatter.format("6235211000"));
        assertEquals("91234-5678", PhoneNumberFormatter.format("912345678"));
        assertEquals("3521-1000", PhoneNumberFormatter.format("3521.1000"));
        // A count with no pattern, such as 7 or 12 digits, returns the stripped digits unchanged.
        assertEquals("1234567", PhoneNumberFormatter.format("123-4567"));
        assertEquals("062352110001", PhoneNumberFormatter.format("062352110001"));
    }
}
