/*
 * Tests how PlaceRepository reads map/ data: loading one place joined with its campus and type,
 * searching by text, and reporting errors. fillDatabase resets the database and makes RxJava's io
 * scheduler immediate. It then writes two campuses, two types and four places. resetHooks undoes
 * the scheduler change after each test. Callbacks collect results into lists, which are checked
 * after the main looper is idled.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Looper;

import br.ufg.minhaufg.Places;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.features.places.model.Place;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceRepositoryTest {

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        // The reads then subscribe on the test's thread, and every delivery is on the main looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        Places.campus("samambaia", "Campus Samambaia", -16.60, -49.26);
        Places.campus("colemar", "Campus Colemar", -16.67, -49.24);
        Places.type("library", "Biblioteca", "#4CAF50");
        Places.type("institute", "Instituto", "#3F51B5");
        // These places are chosen for the search tests. bc matches by its name and by its initials
        // BIB, bike matches only by its lowercase name, and icb matches only by its initials BIO.
        Places.place("bc", "Biblioteca Central", "BIB", "samambaia", "library", -16.603, -49.265);
        Places.place("bike", "bicicletário", "BK", "samambaia", "library", -16.601, -49.262);
        Places.place("icb", "Instituto de Biologia", "BIO", "colemar", "institute", -16.67, -49.24);
        // Bloco A has the initials LABORATORIOS, which an initials search for "laboratorios" would
        // match.
        Places.place("lab", "Bloco A", "LABORATORIOS", "samambaia", "institute", -16.60, -49.26);
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    private static List<ArrayList<Place>> search(String query) {
        List<ArrayList<Place>> deliveries = new ArrayList<>();
        // Each success is recorded, so the test can check how many deliveries came as well as what
        // they hold. Any error fails the test.
        new PlaceRepository().searchPlaces(query, deliveries::add, error -> {
            throw new AssertionError(error);
        });
        shadowOf(Looper.getMainLooper()).idle();
        return deliveries;
    }

    /**
     * A sorted set ignores delivery order but also merges duplicate keys, so callers also check
     * the list size.
     */
    private static TreeSet<String> keys(List<Place> places) {
        TreeSet<String> keys = new TreeSet<>();
        for (Place place : places) {
            keys.add(place.getKey());
        }
        return keys;
    }

    @Test
    public void loadPlaceJoinsItsCampusAndType() {
        List<Place> loaded = new ArrayList<>();
        new PlaceRepository().loadPlace("icb", loaded::add, error -> {
            throw new AssertionError(error);
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, loaded.size());
        Place place = loaded.get(0);
        assertEquals("Instituto de Biologia", place.getName());
        assertEquals("Campus Colemar", place.getCampus().getName());
        assertEquals("Instituto", place.getType().getName());
        assertEquals("#3F51B5", place.getType().getColor());
        assertEquals("file:/nonexistent/icb.png", place.getImageUrl().toString());
        assertEquals(-16.67, place.getLatitude(), 1e-9);
    }

    @Test
    public void searchMergesNameCapitalisedNameAndInitialsWithoutDuplicates() {
        // "bi" finds bicicletário by name, "Bi" Biblioteca Central, "BI" BIB (again) and BIO.
        List<ArrayList<Place>> deliveries = search("bi");

        assertEquals(1, deliveries.size());
        // A size of 3 together with three distinct keys proves that bc, matched both by name and
        // by initials, is listed once.
        assertEquals(3, deliveries.get(0).size());
        assertEquals(new TreeSet<>(List.of("bc", "bike", "icb")), keys(deliveries.get(0)));
        for (Place place : deliveries.get(0)) {
            assertTrue(place.getCampus() != null && place.getType() != null);
        }
    }

    @Test
    public void longQuerySkipsInitialsAndNoMatchReportsNoResults() {
        // Uppercased, the query equals lab's initials. An empty result therefore means initials
        // are not searched for this query. One delivery shows that no match still answers, with an
        // empty list.
        List<ArrayList<Place>> deliveries = search("laboratorios");

        assertEquals(1, deliveries.size());
        assertTrue(deliveries.get(0).isEmpty());
    }

    @Test
    public void aMissingPlaceOrACampusReadThatNeverAnswersReportsAnError() {
        List<AppException> errors = new ArrayList<>();
        // A key with no stored place must end in the error callback, never in success.
        new PlaceRepository().loadPlace("nowhere", place -> {
            throw new AssertionError(place);
        }, errors::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());

        new PlaceRepository().loadPlacesByCampus(new Campus("samambaia", "Campus Samambaia", -16.60, -49.26), places -> {
            throw new AssertionError(places);
        }, errors::add);
        // The delivery's own first task and the types run; then the database drops the campus
        // read, which never answers.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Resetting the database here drops the pending campus read. idleFor then moves the looper
        // clock 10 s ahead, which gives the repository time to report it.
        FirebaseDatabase.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One error comes from the missing place and one from the dropped campus read.
        assertEquals(2, errors.size());
    }
}
