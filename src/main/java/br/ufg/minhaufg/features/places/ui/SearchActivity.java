/*
 * Lets the user search places and returns the chosen one to the caller. Queries come from
 * debounced SearchView text changes and from ACTION_SEARCH intents, and both go through search.
 * search records lastQuery, shows loading and asks PlaceRepository, then hands results to
 * SearchResultFragment or shows a failure. The fragment calls back through SearchResultListener: a
 * selection finishes with the place as result, and an empty result shows a suggestion or a
 * not-found message built from lastQuery. checkViews resends lastQuery.
 */
package br.ufg.minhaufg.features.places.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.firebase.PlaceRepository;
import br.ufg.minhaufg.features.places.QueryTextObservable;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.util.ui.activity.RemoteContentActivity;

import java.util.concurrent.TimeUnit;

public class SearchActivity extends RemoteContentActivity<SearchResultFragment>
    implements SearchResultFragment.SearchResultListener {

    private PlaceRepository placeRepository;
    private SearchResultFragment resultFragment;
    private String lastQuery;


    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);
        placeRepository = new PlaceRepository();

        // After recreation the fragment manager restores the fragment, so it is found by the same
        // tag instead of adding a second one.
        if (savedInstanceState == null) {
            resultFragment = SearchResultFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content_fragment, resultFragment, "search_result_fragment_tag")
                .commit();
        } else {
            resultFragment = (SearchResultFragment) getSupportFragmentManager()
                .findFragmentByTag("search_result_fragment_tag");
        }
        mapUI();
        setContentFragment(resultFragment);
        setupToolbar();
        // The intent is handled last so a search it starts finds resultFragment already assigned.
        handleIntent(getIntent());
    }

    /**
     * A new intent delivered to the running activity is searched the same way as the launching
     * one.
     */
    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchManager searchManager = (SearchManager)this.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The view opens expanded. Closing it ends the activity, and returning false keeps the
        // SearchView's default close handling.
        searchView.setIconified(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override public boolean onClose() {
                finish();
                return false;
            }
        });

        // Debounced query text changes, delivered on the main thread
        QueryTextObservable.textChanges(searchView)
            .debounce(300L, TimeUnit.MILLISECONDS)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<String>() {
                // When the text stream completes, the last query is sent again; with none, search
                // shows the suggestion.
                @Override public void onCompleted() {
                    search(lastQuery);
                }

                // Under the Rx contract no further text changes reach this observer after an
                // error.
                @Override public void onError(final Throwable e) {
                    timber.log.Timber.e("Error: %s", e.getMessage());
                    showFailed();
                }

                // Only text left unchanged for 300 ms arrives here; typing "bib" quickly gives one
                // search for "bib", and clearing the field shows the suggestion instead of
                // searching for an empty string.
                @Override public void onNext(final String query) {
                    if (query.isEmpty()) {
                        showSuggestion();
                    } else {
                        search(query);
                    }
                }
            });

        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onPlaceSelected(final Place place) {
        returnPlaceResult(place);
    }

    /**
     * Resends the last query; if none was made yet, search shows the suggestion.
     */
    @Override public void checkViews() {
        timber.log.Timber.d("Resubmit query %s", lastQuery);
        search(lastQuery);
    }

    /**
     * With lastQuery "xyz" the message names "xyz"; with null or empty it falls back to the
     * suggestion.
     */
    @Override public void onNoResults() {
        if (lastQuery == null || lastQuery.isEmpty()) {
            showSuggestion();
        } else {
            showNotFound(lastQuery);
        }
    }

    private void handleIntent(final Intent intent) {
        // Other actions start no search; the user types instead.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // An empty title leaves the toolbar to the up button and the search view.
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Null only shows the suggestion and leaves lastQuery as it was. Any other query, even an
     * empty one from an intent, becomes lastQuery before the request, so onNoResults and
     * checkViews act on it.
     */
    private void search(final String query) {
        if (query != null) {
            lastQuery = query;
            showLoading();
            // On success the content is shown before the fragment receives the places; on error
            // the message is logged and the failure view shown.
            placeRepository.searchPlaces(query, places -> {
                showContent();
                resultFragment.setResults(places);
            }, error -> {
                timber.log.Timber.e("Error: %s", error.getMessage());
                showFailed();
            });
        } else {
            showSuggestion();
        }
    }

    private void showSuggestion() {
        // The suggestion and not-found messages share this TextView, and each string resource is
        // rendered as HTML.
        final TextView result = (TextView) findViewById(R.id.search_result_not_found);
        result.setText(Html.fromHtml(getString(R.string.search_result_suggestion)));
        showNoContent();
    }

    private void showNotFound(final String query) {
        final TextView result = (TextView) findViewById(R.id.search_result_not_found);
        // The query is escaped, so only the string's own markup is rendered.
        result.setText(Html.fromHtml(getString(R.string.search_result_not_found, TextUtils.htmlEncode(query))));
        showNoContent();
    }

    /**
     * The place goes back under "requested_place" on the launching intent with RESULT_OK, where
     * the caller reads it when the result is delivered.
     */
    private void returnPlaceResult(final Place place) {
        final Bundle data = new Bundle();
        data.putParcelable("requested_place", place);
        final Intent intent = this.getIntent();
        intent.putExtras(data);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
