/*
 * Shows one safety report: its date, category, phone and description, a map marker at its
 * location, its photos and its follow-ups. The report either arrives whole in the intent and is
 * shown at once, or is fetched by id through FirebaseReportRepository and shown when the callback
 * succeeds; showReport stores it and reruns the setup steps, whose report-dependent work checks
 * the report field. Follow-ups load through FirebaseFollowUpRepository into FollowUpsAdapter, are
 * saved and restored across recreation, and reload when a SafetyReportNotification for this report
 * arrives over EventBus while the screen is resumed.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.PhotosAdapter;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.ReportCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseFollowUpRepository;
import br.ufg.minhaufg.callbacks.firebase.FirebaseReportRepository;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.safety.model.FollowUp;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.notification.model.SafetyReportNotification;
import br.ufg.minhaufg.util.DateUtils;
import br.ufg.minhaufg.util.MapUtils;
import br.ufg.minhaufg.util.ui.GridAutofitLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class ReportDetailsActivity extends AppCompatActivity {

    @BindView(R.id.report_details_date_content)
    protected TextView reportDate;
    @BindView(R.id.report_details_category_content)
    protected TextView reportType;
    @BindView(R.id.report_details_phone_content)
    protected TextView reportPhone;
    @BindView(R.id.report_details_description_content)
    protected TextView reportDescription;
    @BindView(R.id.report_details_photos_recycler_view)
    protected RecyclerView photosRecyclerView;
    @BindView(R.id.report_details_photos_empty_view)
    protected TextView photosEmptyTextView;
    @BindView(R.id.report_details_follow_ups_container)
    protected RecyclerView followUpsRecyclerView;
    @BindView(R.id.report_details_follow_ups_empty_view)
    protected TextView followUpsEmptyTextView;

    /**
     * Set only on the fetch-by-id path.
     */
    private ReportCallbacks reportLoader;
    /**
     * Null until showReport runs; the map, photo and follow-up steps all check it before using it.
     */
    private Report report;
    private GoogleMap map;
    private FirebaseFollowUpRepository followUpRepository;
    /**
     * Replaced by each setupFollowUps call; onSaveInstanceState reads its items, so it must exist
     * before state is saved.
     */
    private FollowUpsAdapter followUpsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);

        // Binding must come before loadReportFromIntent, because showReport writes into the bound
        // text views.
        ButterKnife.bind(this);

        // With a report extra, showReport has already set the report field before the steps below
        // run; with an id, the steps run here with no report and run again from showReport once
        // the fetch returns.
        loadReportFromIntent();
        setupToolbar();
        setupMap();
        setupPhotos();
        setupFollowUps();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The follow-ups on screen are saved so the recreated activity's adapter starts with them.
        outState.putParcelableArrayList("saved_follow_ups", followUpsAdapter.getItems());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the adapter created there receives the saved list.
        ArrayList<FollowUp> followUps = savedInstanceState.getParcelableArrayList("saved_follow_ups");
        followUpsAdapter.replaceItems(followUps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so onEvent fires only while the screen is
        // in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // The loader only exists when the report is fetched by id
        if (reportLoader != null) {
            reportLoader.close();
        }
    }

    @Subscribe
    public void onEvent(SafetyReportNotification notification) {
        // A notification for the report on screen refreshes its follow-ups instead of being shown;
        // any other, or any that arrives before a report is set, is displayed as usual.
        if (report != null && notification.getReportId().equals(report.getId())) {
            loadFollowUps();
        } else {
            notification.show(getApplicationContext());
        }
        Timber.i("onEvent: event received %s", notification.getClass().toString());
    }

    private void loadReportFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A whole report in the extras takes precedence over an id.
        Report report = intent.getParcelableExtra("extra_report");

        String reportId = null;
        if (extras != null) {
            // The id is read as an int and turned into a string for getReport.
            reportId = String.valueOf(extras.getInt("extra_report_id"));
        }

        if (report != null) {
            showReport(report);
        } else {
            if (reportId == null) {
                // Reached only when the intent has no extras, since reportId is non-null whenever
                // extras exist.
                throw new IllegalArgumentException("Must pass EXTRA_REPORT or EXTRA_REPORT_ID");
            }
            reportLoader = new FirebaseReportRepository();
            // The callback can arrive after onCreate has finished; showReport then reruns the
            // setup steps with the loaded report.
            reportLoader.getReport(reportId, new ReportCallbacks.ReportCallback() {
                @Override
                public void onSuccess(Report report) {
                    showReport(report);
                }

                @Override
                public void onError(AppException exception) {
                }
            });
        }
    }

    private void showReport(Report report) {
        // Stored first, because setupMap, setupPhotos and loadFollowUps read the field rather than
        // the parameter.
        this.report = report;

        reportDate.setText(DateUtils.formatDateTime(report.getTimestamp()));
        reportType.setText(report.getType().getLabel());
        reportPhone.setText(report.getPhone());
        reportDescription.setText(report.getDescription());
        // Repeated here for the by-id path, where onCreate ran these steps before any report
        // existed.
        setupToolbar();
        setupMap();
        setupPhotos();
        setupFollowUps();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.report_details_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The fragment hands over the map asynchronously; drawing waits for onMapReady and is skipped
     * when no report is set yet.
     */
    private void setupMap() {
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.report_details_location_fragment))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (report != null) {
                            map = googleMap;
                            LatLng reportLocation = new LatLng(report.getLatitude(), report.getLongitude());

                            map.addMarker(new MarkerOptions().title(report.getType().getLabel()).position(reportLocation));
                            // Centres the camera on the report location at zoom 17, without
                            // animation.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(reportLocation, 17));
                            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    // Returning false keeps the map's default marker behaviour
                                    // rather than consuming the tap.
                                    return false;
                                }
                            });

                            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng latLng) {
                                    // Any tap on the map passes the report's category label and
                                    // coordinates to MapUtils.openMapsApp.
                                    MapUtils.openMapsApp(getApplicationContext(),
                                            report.getType().getLabel(),
                                            report.getLatitude(),
                                            report.getLongitude());
                                }
                            });
                        }
                    }
                });
    }

    private void setupPhotos() {
        if (report != null) {
            // A null photo list and an empty one both switch to the empty-state text.
            if (report.getPhotos() != null && report.getPhotos().size() > 0) {
                photosRecyclerView.setVisibility(View.VISIBLE);
                photosEmptyTextView.setVisibility(View.GONE);

                setupPhotosAdapter();
            } else {
                photosRecyclerView.setVisibility(View.GONE);
                photosEmptyTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupPhotosAdapter() {
        if (report != null) {
            PhotosAdapter adapter = new PhotosAdapter(this, report.getPhotos());
            photosRecyclerView.setAdapter(adapter);
            photosRecyclerView.setLayoutManager(new GridAutofitLayoutManager(this, adapter.getPhotoWidth()));
        }
    }

    private void setupFollowUps() {
        followUpsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // With nested scrolling off, the list hands scroll gestures to its parent instead of
        // scrolling on its own.
        followUpsRecyclerView.setNestedScrollingEnabled(false);
        // Each call builds a new, empty adapter and drops the items of any earlier one;
        // loadFollowUps then refills it.
        followUpsAdapter = new FollowUpsAdapter(getApplicationContext());
        followUpsRecyclerView.setAdapter(followUpsAdapter);
        loadFollowUps();
    }

    private void loadFollowUps() {
        if (report != null) {
            // Created once and reused by the reloads that onEvent triggers.
            if (followUpRepository == null) {
                followUpRepository = new FirebaseFollowUpRepository();
            }
            followUpRepository.loadFollowUps(report,
                    followUps -> {
                        // Both branches pass the list to the adapter, so an empty result also
                        // clears rows left over from an earlier load.
                        if (followUps.size() > 0) {
                            followUpsRecyclerView.setVisibility(View.VISIBLE);
                            followUpsEmptyTextView.setVisibility(View.GONE);

                            followUpsAdapter.replaceItems(followUps);
                        } else {
                            followUpsRecyclerView.setVisibility(View.GONE);
                            followUpsEmptyTextView.setVisibility(View.VISIBLE);

                            followUpsAdapter.replaceItems(followUps);
                        }
                    },
                    () -> Crashlytics.log("OnError"));
        }
    }
}
