/*
 * Tests the list of university restaurants. The seed holds two places and three restaurants, of
 * which the last flag marks two as listed. A row's text starts empty and fills once the
 * restaurant's place loads, so the tests wait on the text and not just the child count. The first
 * test taps a row and checks the details intent. The second test rewrites a listed restaurant so
 * that its place is missing, and checks that the recycled row is cleared.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.ufg.minhaufg.Places;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Restaurants;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;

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
public class AcademicalRestaurantsActivityTest {

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        Places.campus("samambaia", "Campus Samambaia", -16.60, -49.26);
        Places.type("food", "Restaurante", "#E65100");
        Places.place("ru_place", "Restaurante Universitário", "RU", "samambaia", "food", -16.603, -49.265);
        Places.place("cantina_place", "Cantina", null, "samambaia", "food", -16.604, -49.263);
        Restaurants.restaurant("r1", "RU Samambaia", "samambaia", "ru_place", 0, true);
        // Restaurant r2 has the flag false and is expected to be left out. Restaurant r3 is listed
        // even though its campus key has no campus node.
        Restaurants.restaurant("r2", "Cantina do ICB", "samambaia", "cantina_place", 2, false);
        Restaurants.restaurant("r3", "RU Colemar", "colemar", "ru_place", 0, true);
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.academical_restaurant_campus_name)).getText().toString();
    }

    @Test
    public void listsOnlyUniversityRestaurantsOnceTheirPlacesLoadAndTapOpensDetails() {
        AcademicalRestaurantsActivity activity =
                Robolectric.buildActivity(AcademicalRestaurantsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.academical_restaurants_recycler_view);

        // Rows exist before their places load, so the wait also requires both texts to be
        // non-empty.
        Waits.until(() -> list.getChildCount() == 2 && !rowText(list, 0).isEmpty() && !rowText(list, 1).isEmpty());
        assertEquals("RU Colemar", rowText(list, 0));
        assertEquals("RU Samambaia", rowText(list, 1));

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestaurantDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The restaurant travels as a serializable extra, and the place id must survive the trip
        // for the details screen.
        RestaurantItem restaurant = (RestaurantItem) opened.getSerializableExtra("details_activity_restaurant");
        assertEquals("r1", restaurant.getId());
        assertEquals("ru_place", restaurant.getPlaceId());
        // Only the presence of this extra is checked, not its value.
        assertTrue(opened.hasExtra("came from the academical restaurants screen"));
    }

    @Test
    public void aRowBoundAgainKeepsNothingOfItsEarlierRestaurant() {
        AcademicalRestaurantsActivity activity =
                Robolectric.buildActivity(AcademicalRestaurantsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.academical_restaurants_recycler_view);
        Waits.until(() -> list.getChildCount() == 2 && rowText(list, 0).equals("RU Colemar"));

        // The first row now shows a restaurant whose place is missing.
        Restaurants.restaurant("r3", "RU Aparecida", "aparecida", "no_place", 0, true);
        // The other row must still read "RU Samambaia", so the wait is on the rebind of the first
        // row alone.
        Waits.until(() -> !rowText(list, 0).equals("RU Colemar") && rowText(list, 1).equals("RU Samambaia"));
        // An empty text shows that the earlier name was cleared, not left over from the previous
        // binding.
        assertEquals("", rowText(list, 0));
    }
}
