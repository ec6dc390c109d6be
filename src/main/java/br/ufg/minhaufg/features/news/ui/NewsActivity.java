/*
 * Hosts the NewsFragment and a toolbar spinner for choosing a news region. On each resume the
 * spinner is rebuilt from RegionRepository while a progress dialog covers the load, and the saved
 * region key picks the initial entry. Each spinner selection passes the region to the fragment and
 * stores its key in SharedPreferencesRegionStore. A failed region load shows a dialog whose only
 * button closes the activity. The failed, loading, content and empty states from
 * RemoteContentActivity are paired with a connection snackbar that only the failed state shows.
 */
package br.ufg.minhaufg.features.news.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.PlacesSource;
import br.ufg.minhaufg.callbacks.firebase.RegionRepository;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.news.RegionStore;
import br.ufg.minhaufg.features.news.SharedPreferencesRegionStore;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.util.ui.adapter.PlaceSpinnerAdapter;
import br.ufg.minhaufg.util.ui.activity.RemoteContentActivity;

import timber.log.Timber;

import java.util.ArrayList;

public class NewsActivity extends RemoteContentActivity<NewsFragment> {

    private PlacesSource regionRepository;
    private RegionStore regionPreferences;
    /**
     * A new dialog is built on every region load failure. It is kept so that onResume can dismiss
     * it.
     */
    private android.support.v7.app.AlertDialog timeoutDialog;
    private Spinner regionSpinner;
    /**
     * Created once by showProgress and shown again on later loads.
     */
    private ProgressDialog progressDialog;
    private Snackbar snackbar;
    private NewsFragment newsFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity setup
        setContentView(R.layout.activity_news);

        // retain or create the fragment
        if (savedInstanceState == null) {
            newsFragment = NewsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.news_fragment_container, newsFragment, "news_fragment_tag").commit();
            Timber.i("onCreate: fragment recreated");

        } else {
            // Uses the same tag as the add above. The restored fragment keeps its own saved page,
            // region and stories.
            newsFragment = (NewsFragment) getSupportFragmentManager().findFragmentByTag("news_fragment_tag");
            Timber.i("onCreate: new fragment");
        }

        // Regions are read from the regions node given by ServiceProvider. The Handler is bound to
        // the calling thread's looper, which here is the main thread.
        regionRepository = new RegionRepository(ServiceProvider.getReferenceToTheRegionsNode(), new Handler());
        regionPreferences = new SharedPreferencesRegionStore(this);

        setContentFragment(newsFragment);
        mapUI();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.news_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The spinner lives in the toolbar, so it is only set up when the action bar was
        // installed.
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

            setupRegionSpinner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
        dismissTimeoutDialog();
        // Dialogs left from the last run are closed first, then setupToolbar starts a fresh region
        // load.
        setupToolbar();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            // The last argument makes the dialog indeterminate. Later calls reuse this same
            // dialog.
            progressDialog = ProgressDialog.show(this, "Aguarde", "Carregando regiões", true);
        } else {
            progressDialog.show();
        }
    }

    private void setupRegionSpinner() {
        regionSpinner = (Spinner) findViewById(R.id.news_region_selection_spinner);
        showProgress();
        PlacesSource.PlacesCallback callback = new PlacesSource.PlacesCallback() {
            @Override
            public void onPlacesLoaded(ArrayList<Region> places) {
                // A new adapter is set on each load, replacing the previous region list.
                regionSpinner.setAdapter(new PlaceSpinnerAdapter(NewsActivity.this, places));
                String regionKey = regionPreferences.getRegionKey();

                // There is no break, so the last matching index wins. If no id matches the key,
                // the spinner keeps its default position.
                for (int i = 0; i < places.size(); i++) {
                    if (places.get(i).getId().equals(regionKey)) {
                        regionSpinner.setSelection(i);
                    }
                }

                dismissProgress();
            }
        };

        PlacesSource.ErrorCallback errorCallback = new PlacesSource.ErrorCallback() {
            @Override
            public void onError(AppException error) {
                dismissProgress();
                // Any error, whether a timeout or not, ends in the dialog that closes the
                // activity.
                showTimeoutDialog();
            }
        };

        regionRepository.loadPlaces(callback, errorCallback);

        // The listener forwards every selection, including those made by setSelection. The
        // restored key therefore reaches the fragment by the same path as a user's choice.
        regionSpinner.setOnItemSelectedListener(new
                                                        AdapterView.OnItemSelectedListener() {
                                                            @Override
                                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                                // Selections are only forwarded while the layout has
                                                                // the fragment container. Otherwise the key is not
                                                                // saved either.
                                                                if (hasFragmentContainer()) {
                                                                    Region region = (Region) adapterView.getItemAtPosition(i);
                                                                    notifyFragmentRegion(region);
                                                                    regionPreferences.setRegionKey(region.getId());
                                                                }
                                                            }

                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> adapterView) {

                                                            }
                                                        });
    }

    private void dismissTimeoutDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
        }
    }

    private void showTimeoutDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(NewsActivity.this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // This button is the only way out of the dialog, since it is not cancelable, and
                // it closes the screen.
                finish();
            }
        })
                .setCancelable(false)
                .setTitle("Aguarde")
                .setMessage(R.string.network_operation_timed_out_cannot_continue);
        timeoutDialog = builder.create();
        timeoutDialog.show();
    }

    private boolean hasFragmentContainer() {
        View container = findViewById(R.id.news_fragment_container);
        // This checks the layout only. Whether the fragment exists is checked in
        // notifyFragmentRegion.
        return container != null;
    }

    private void notifyFragmentRegion(Region region) {
        if (newsFragment != null)
            newsFragment.updateRegion(region);
        else
            Timber.i("askFragmentToUpdateRegionIfItExists: Error, newsFragment is null");
    }

    @Override
    protected void onStop() {
        // Region loading is cancelled here; onResume starts it again through setupToolbar.
        super.onStop();
        dismissProgress();
        regionRepository.cancel();
    }

    @Override
    public void showFailed() {
        super.showFailed();
        // LENGTH_INDEFINITE keeps the snackbar up until one of the other state methods dismisses
        // it.
        snackbar = Snackbar.make
                (findViewById(R.id.coordinator_layout),
                        "Sem conexão à internet", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    @Override
    public void showNoContent() {
        super.showNoContent();
        hideSnackbar();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        hideSnackbar();
    }

    @Override
    public void showContent() {
        super.showContent();
        hideSnackbar();
    }

    private void hideSnackbar() {
        // The guard skips a snackbar that was never created or is already hidden.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }
}
