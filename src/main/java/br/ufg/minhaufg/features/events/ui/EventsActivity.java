/*
 * Lists events for a chosen region and month, with a region spinner in the toolbar and a compact
 * calendar over the EventsListFragment. onCreate adds the fragment, or recovers it by the
 * "events_fragment" tag, and builds the region repository and the preference store. Each onResume
 * rebuilds the toolbar, which loads regions into the spinner behind a progress dialog, and rewires
 * the calendar. Spinner picks, day taps and month scrolls reach the fragment as updateRegion,
 * updateDate and updateMonth. The chosen region's key is saved so the next load preselects it, and
 * a failed region load shows a dialog whose OK finishes the activity.
 */
package br.ufg.minhaufg.features.events.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.PlacesSource;
import br.ufg.minhaufg.callbacks.firebase.RegionRepository;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.news.RegionStore;
import br.ufg.minhaufg.features.news.SharedPreferencesRegionStore;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.util.DateUtils;
import br.ufg.minhaufg.util.ui.adapter.PlaceSpinnerAdapter;
import br.ufg.minhaufg.util.ui.activity.RemoteContentActivity;
import br.ufg.minhaufg.util.ui.animation.FadeInAnimations;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.YearMonth;

import timber.log.Timber;

public class EventsActivity extends RemoteContentActivity<EventsListFragment> {

    private PlacesSource regionRepository;
    private RegionStore regionPreferences;
    private Region selectedRegion;

    private ProgressDialog loadingDialog;
    private AlertDialog timeoutDialog;
    private Snackbar noConnectionSnackbar;

    private CompactCalendarView calendarView;
    private TextView monthLabel;
    private Spinner regionSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        EventsListFragment fragment;

        // On a fresh start the fragment is added. After recreation the FragmentManager has already
        // restored it, so it is looked up by tag instead of adding a second copy.
        if (savedInstanceState == null) {
            fragment = EventsListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.events_fragment_container, fragment, "events_fragment")
                    .commit();
            Timber.i("onCreate: fragment recreated");
        } else {
            fragment = (EventsListFragment) getSupportFragmentManager().findFragmentByTag("events_fragment");
            Timber.i("onCreate: new fragment");
        }

        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread.
        regionRepository = new RegionRepository(ServiceProvider.getReferenceToTheRegionsNode(), new Handler());
        regionPreferences = new SharedPreferencesRegionStore(this);

        setContentFragment(fragment);

        mapUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dialogs left over from an earlier visit are dismissed before setupToolbar may show the
        // loading dialog again.
        hideLoadingDialog();

        dismissTimeoutDialog();

        setupToolbar();

        // calendarView is assigned here, and updateRegion and changeMonth use it.
        setupCalendar();

    }

    private void dismissTimeoutDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that, after recreation, updateRegion compares a new spinner pick against the
        // region that was shown and leaves the month alone if it is the same.
        outState.putSerializable("state_region", selectedRegion);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedRegion = (Region) savedInstanceState.getSerializable("state_region");
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideLoadingDialog();
        // The pending region load is cancelled when the activity stops. The next onResume starts a
        // new one through setupToolbar and setupRegionSpinner.
        regionRepository.cancel();
    }

    @Override
    public void mapUI() {
        super.mapUI();
        regionSpinner = (Spinner) findViewById(R.id.events_region_selection_spinner);
        monthLabel = (TextView) findViewById(R.id.currently_displayed_month);
    }

    public void showNoInternetSnackbar() {

        View coordinatorLayoutView = findViewById(R.id.coordinator_layout);

        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or replaced.
        noConnectionSnackbar = Snackbar
                .make(coordinatorLayoutView, "Sem conexão à internet", Snackbar.LENGTH_INDEFINITE);

        noConnectionSnackbar.show();
    }

    private void setupToolbar() {
        Toolbar appbarToolbar;

        appbarToolbar = (Toolbar) findViewById(br.ufg.minhaufg.R.id.events_toolbar);

        setSupportActionBar(appbarToolbar);

        ActionBar actionBar = getSupportActionBar();

        // Regions are loaded only when an action bar exists, since the spinner lives in the
        // toolbar.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            setupRegionSpinner();
        }

    }

    private void setupCalendar() {

        // Set up compact calendar

        calendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);

        // The calendar header shows these resource strings as its day column names.
        String[] days = getResources().getStringArray(R.array.first_letters_of_the_week_days);
        calendarView.setDayColumnNames(days);

        // onDayClick forwards a single day; onMonthScroll is reduced to its YearMonth, so only year and
        // month reach updateMonth.
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                updateDate(new LocalDate(date));
            }

            @Override
            public void onMonthScroll(Date firstDay) {
                updateMonth(new YearMonth(firstDay));
            }


        });
    }

    @Override
    public void showFailed() {
        super.showFailed();

        showNoInternetSnackbar();
    }

    private void showTimeoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false).setTitle("Aguarde").setMessage(R.string.network_operation_timed_out_cannot_continue);

        // The dialog is built non-cancelable, so only OK closes it, and OK also finishes the
        // activity.
        timeoutDialog = builder.create();

        timeoutDialog.show();
    }

    private void setupRegionSpinner() {

        // Any region loading error hides this dialog and shows the timeout prompt.
        showLoadingDialog();

        // Each successful load installs a new adapter. The loop selects the last region whose id
        // equals the stored key, and falls back to index 0 when none match. Example: regions A, B,
        // C with stored key B give selection 1.
        regionRepository.loadPlaces(new PlacesSource.PlacesCallback() {
            @Override
            public void onPlacesLoaded(ArrayList<Region> regions) {
                regionSpinner.setAdapter(new PlaceSpinnerAdapter(EventsActivity.this, regions));

                String regionKey = regionPreferences.getRegionKey();

                int selected = 0;
                for (int i = 0; i < regions.size(); i++) {
                    Region region = regions.get(i);
                    if (region.getId().equals(regionKey)) {
                        selected = i;
                    }
                }
                // The spinner reports this selection through the OnItemSelectedListener set below,
                // which forwards it to the fragment.
                regionSpinner.setSelection(selected);

                hideLoadingDialog();
            }
        }, new PlacesSource.ErrorCallback() {
            @Override
            public void onError(AppException exception) {
                hideLoadingDialog();
                showTimeoutDialog();
            }
        });

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored when the current layout has no fragment container.
                if (hasFragmentContainer()) {

                    // updateRegion runs before selectedRegion is reassigned, because it compares
                    // the new region with the previous one to decide whether to reset the month.
                    updateRegion((Region) parent.getItemAtPosition(position));

                    selectedRegion = (Region) parent.getItemAtPosition(position);

                    regionPreferences.setRegionKey(selectedRegion.getId());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog is created once as indeterminate and reused on later calls.
            loadingDialog = ProgressDialog.show(EventsActivity.this, "Aguarde", "Carregando regiões", true);
        } else {
            loadingDialog.show();
        }
    }


    private boolean hasFragmentContainer() {
        return findViewById(R.id.events_fragment_container) != null;
    }

    private void updateRegion(Region region) {
        Timber.i("updateFragmentRegion: %s", region.getName());

        // Changing region resets the month label and the calendar to the current month; the same
        // region again keeps them, as the fragment keeps its month.
        if (selectedRegion == null || !selectedRegion.getId().equals(region.getId())) {
            // A region change shows the current month, both in the label and in the calendar.
            YearMonth nowMonth = new YearMonth();

            monthLabel = (TextView) findViewById(R.id.currently_displayed_month);

            monthLabel.setText(DateUtils.getMonthName(nowMonth, getResources()));

            calendarView.setCurrentDate(new DateTime().toDate());
        }

        if (getContentFragment() != null) {
            getContentFragment().updateRegion(region);
        } else {
            Timber.i("updateFragmentRegion: Error, mFragment is null");
        }
    }

    /**
     * Called from the calendar's onMonthScroll, which also fires after the arrow buttons in
     * changeMonth move the calendar.
     */
    private void updateMonth(YearMonth month) {
        Timber.i("updateFragmentMonth: %s", month);

        monthLabel = (TextView) findViewById(R.id.currently_displayed_month);

        monthLabel.setText(DateUtils.getMonthName(month, getResources()));

        String monthName = DateUtils.getMonthName(month, getResources());

        // The label's new month name is faded in.
        FadeInAnimations.fadeInText(monthLabel, monthName);

        if (getContentFragment() != null) {
            getContentFragment().updateMonth(month);
        } else {
            Timber.i("updateFragmentMonth: Error, mFragment is null");
        }
    }


    /**
     * A day tap only narrows the fragment's list; the month label is left as it is.
     */
    private void updateDate(LocalDate date) {
        Timber.i("updateFragmentDate: %s", date);

        if (getContentFragment() != null) {
            getContentFragment().updateDate(date);
        } else {
            Timber.i("updateFragmentDate: Error, mFragment is null");
        }
    }


    /**
     * Handles both arrow views by id. The calendar moves one month, and its onMonthScroll moves
     * the fragment with it.
     */
    public void changeMonth(View view) {

        // Ids other than the two arrows are ignored.
        switch (view.getId()) {
            case R.id.events_calendar_img_next:
                calendarView.showNextMonth();
                break;
            case R.id.events_calendar_img_prev:
                calendarView.showPreviousMonth();
                break;
        }

    }
}
