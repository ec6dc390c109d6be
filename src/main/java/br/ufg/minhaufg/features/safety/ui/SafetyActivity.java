/*
 * Hosts the two safety tabs, emergency and reports, and two toolbar actions: a looping alarm sound
 * and a blinking torch. The torch blinks through blinkRunnable, which blinkHandler reposts every
 * blinkIntervalMs; flashLightOn records the torch state and flashLightBlinking whether the loop is
 * wanted. The alarm uses a new MediaPlayer for each start and releases it on stop or pause, with
 * alarmPlaying choosing the sound icon. Both flags are saved with the instance state, so a
 * recreated activity restarts the blinking and the alarm.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AndroidException;
import android.view.Menu;
import android.view.MenuItem;

import br.ufg.minhaufg.R;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import timber.log.Timber;

public class SafetyActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so it runs blinkRunnable on the main thread.
     */
    private Handler blinkHandler;
    /**
     * Milliseconds between torch toggles, so one full on-and-off cycle takes 600 ms.
     */
    private int blinkIntervalMs = 300;
    /**
     * The torch state as last requested; it is set before each CameraManager call.
     */
    private boolean flashLightOn;
    /**
     * Whether the blink loop should be running; saved and restored with the instance state.
     */
    private boolean flashLightBlinking;
    private MediaPlayer alarmPlayer;
    /**
     * Chooses the sound icon and survives recreation through the saved state.
     */
    private boolean alarmPlaying;
    private MenuItem soundMenuItem;

    /**
     * Flips the torch and reposts itself, so once started it toggles every blinkIntervalMs until
     * removeCallbacks stops it.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (flashLightOn) {
                turnTorchOff();
            } else {
                turnTorchOn();
            }
            blinkHandler.postDelayed(this, blinkIntervalMs);
        }
    };

    /**
     * Static, so it keeps no reference to the activity; fragments and titles are appended in
     * pairs, so one position indexes both lists alike.
     */
    private static class SafetyPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        SafetyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment frag, String title) {
            fragments.add(frag);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);

        setupToolbar();
        // Must exist before onRestoreInstanceState, which may call startBlinking and post to it.
        blinkHandler = new Handler();
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the blink loop, and the torch with it, so neither stays on after the activity is gone.
        stopBlinking();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("flash light blinking", flashLightBlinking);
        savedInstanceState.putBoolean("is flash light on", flashLightOn);
        savedInstanceState.putBoolean("audio_alert_playing", alarmPlaying);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring both flags lets the new instance resume the loop from the torch state it had.
        flashLightOn = savedInstanceState.getBoolean("is flash light on");
        flashLightBlinking = savedInstanceState.getBoolean("flash light blinking");
        alarmPlaying = savedInstanceState.getBoolean("audio_alert_playing");
        if (flashLightBlinking) startBlinking();
        // alarmPlayer is null in the new instance, so toggleAlarm starts a fresh player; the menu
        // item may not exist yet, and onCreateOptionsMenu sets the icon later.
        if (alarmPlaying) toggleAlarm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safety, menu);
        // The icon shows the alarm's state from the start, a restored one included.
        soundMenuItem = menu.findItem(R.id.action_sound);
        updateSoundIcon();
        // setTorchMode needs API 23, so the light action is hidden on older versions whatever the
        // hardware.
        if (isPreMarshmallow()) {
            hideFlashMenuItem(menu);
        } else if (hasFlashFeature()) {
            showFlashMenuItem(menu);
        } else {
            hideFlashMenuItem(menu);
            Timber.d("The flashlight was disabled on this " +
                    "device because we could not detect a flashlight. " +
                    "Please, check for false positives");
        }
        return true;
    }

    private void showFlashMenuItem(Menu menu) {
        MenuItem flashMenuItem = menu.findItem(R.id.action_light);
        flashMenuItem.setVisible(true);
    }

    private void hideFlashMenuItem(Menu menu) {
        MenuItem flashMenuItem = menu.findItem(R.id.action_light);
        flashMenuItem.setVisible(false);
    }

    private boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (alarmPlayer != null && alarmPlayer.isPlaying()) {
            alarmPlayer.release();
            alarmPlayer = null;
            alarmPlaying = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icon after onPause may have stopped the alarm and cleared the flag.
        updateSoundIcon();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released, not paused, so an alarm that resumes later starts with a new
        // MediaPlayer.
        if (alarmPlayer != null && alarmPlayer.isPlaying()) {
            alarmPlayer.release();
            alarmPlayer = null;
            alarmPlaying = isChangingConfigurations(); // kept through a recreation, for onSaveInstanceState
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.action_light: toggleFlashLight(); break;
            case R.id.action_sound:
                // Kept so the icon update in toggleAlarm targets the item that was tapped.
                soundMenuItem = item;
                toggleAlarm();
                break;
            // Unknown items go to the superclass, and its result is returned.
            default: retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    private void toggleAlarm() {
        // A player that exists but has stopped counts as off, so the next tap creates a new one
        // rather than resuming it.
        if (alarmPlayer == null || !alarmPlayer.isPlaying()) {
            alarmPlayer = MediaPlayer.create(getApplicationContext(), R.raw.safety_alarm);
            // Looping keeps the alarm sounding until it is toggled off or the activity pauses.
            alarmPlayer.setLooping(true);
            alarmPlayer.start();
            alarmPlaying = true;
        } else {
            // A released player cannot be used again, so the field is cleared.
            alarmPlayer.release();
            alarmPlayer = null;
            alarmPlaying = false;
        }
        updateSoundIcon();
    }

    private void updateSoundIcon() {
        if (soundMenuItem != null) {
            // While the alarm plays, the icon offers muting; otherwise it offers turning sound on.
            if (alarmPlaying) {
                soundMenuItem.setIcon(R.drawable.ic_volume_mute);
            } else {
                soundMenuItem.setIcon(R.drawable.ic_volume_up);
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.safety_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.safety_view_pager);
        // Tabs follow insertion order: emergency first, reports second, each titled from a string
        // resource.
        SafetyPagerAdapter adapter = new SafetyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(SafetyFragment.newInstance(), getString(R.string.title_fragment_safety_emergency));
        adapter.addFragment(ReportsFragment.newInstance(), getString(R.string.title_fragment_safety_reports));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = ((TabLayout) findViewById(R.id.safety_tab_layout));
        // The TabLayout takes its tab labels from getPageTitle and follows page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    private boolean hasFlashFeature() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void toggleFlashLight() {
        // The flag is flipped only after this branch, so the branch reads the old state.
        if (flashLightBlinking) {
            stopBlinking();
        } else {
            startBlinking();
        }
        flashLightBlinking = !flashLightBlinking;
    }

    private void startBlinking() {
        // The first toggle comes one interval after the tap; the runnable keeps the loop going
        // from there.
        blinkHandler.postDelayed(blinkRunnable, blinkIntervalMs);
    }

    private void stopBlinking() {
        // Removing the pending callback ends the loop; the torch is turned off only if the last
        // toggle left it on.
        blinkHandler.removeCallbacks(blinkRunnable);
        if (flashLightOn) {
            turnTorchOff();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void turnTorchOn() {
        // The flag flips before the camera call, so it changes even if the call throws.
        flashLightOn = true;
        try {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // Targets the first camera id in the list; CameraAccessException, an AndroidException,
            // is logged to Crashlytics instead of stopping the blink loop.
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, true);
        } catch (AndroidException e) {
            Crashlytics.logException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void turnTorchOff() {
        // Cleared first, as in turnTorchOn, so the next blink step turns the torch on again even
        // if this call failed.
        flashLightOn = false;
        try {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, false);
        } catch (AndroidException e) {
            Crashlytics.logException(e);
        }
    }
}
