/*
 * Checks the place search screen against a seeded database holding one campus, one place type and
 * two places. `start` launches the activity through the full lifecycle and drains the main looper,
 * so database callbacks have run before any view is read. The first test types a query, then taps
 * the single matching row and checks the result handed back to the caller. The second test checks
 * the message view, which first shows a hint and, once a query matches nothing, shows a not-found
 * text naming that query.
 */
package br.ufg.minhaufg.features.places.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import br.ufg.minhaufg.Places;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.places.model.Place;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        Places.campus("samambaia", "Campus Samambaia", -16.60, -49.26);
        Places.type("library", "Biblioteca", "#4CAF50");
        // Both places share the "library" type, whose label is "Biblioteca". The first test
        // expects the query "bibl" to match only this place, so a match on the type label would
        // fail it.
        Places.place("bc", "Biblioteca Central", "BC", "samambaia", "library", -16.603, -49.265);
        Places.place("ru", "Restaurante Universitário", "RU", "samambaia", "library", -16.604, -49.263);
    }

    private SearchActivity start() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Draining the looper runs anything posted during setup, such as database listener
        // callbacks, before the test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SearchView searchView(SearchActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.search_toolbar);
        // The SearchView is the action view of a toolbar menu item, so the menu must already be
        // inflated, which the full setup in `start` ensures.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void typedQueryShowsMatchingPlacesAndTapReturnsIt() {
        SearchActivity activity = start();
        RecyclerView results = activity.findViewById(R.id.place_search_recycler_view);

        // Passing false as the submit flag only changes the text, so the results must come from
        // the query-text listener and not from a submit.
        searchView(activity).setQuery("bibl", false);
        // The filtered list may fill after this call returns, so the test waits until exactly one
        // row is present.
        Waits.until(() -> results.getChildCount() == 1);

        TextView name = results.getChildAt(0).findViewById(R.id.row_place_name);
        assertEquals("Biblioteca Central (BC)", name.getText().toString());
        results.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The tapped place comes back as a parcelable under "requested_place". Checking the campus
        // name shows that the campus node was joined into the place, not only its key.
        Place place = shadowOf(activity).getResultIntent().getParcelableExtra("requested_place");
        assertEquals("bc", place.getKey());
        assertEquals("Campus Samambaia", place.getCampus().getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyQueryShowsSuggestionAndNoMatchShowsNotFound() {
        SearchActivity activity = start();
        TextView message = activity.findViewById(R.id.search_result_not_found);
        // Before any query is typed, the not-found view doubles as a hint.
        Waits.until(() -> message.isShown());
        assertTrue(message.getText().toString().startsWith("Digite o nome ou a sigla"));

        searchView(activity).setQuery("Xyz", false);
        // The view is already visible with the hint, so the wait keys on the text containing the
        // query rather than on visibility.
        Waits.until(() -> message.getText().toString().contains("Xyz"));
        assertEquals("Nenhum local encontrado para Xyz.", message.getText().toString());
        assertTrue(message.isShown());
    }
}
