/*
 * Tests the restaurants screen. Its campus spinner selection is restored from shared preferences,
 * and the restaurants it lists follow a sort option. The seed puts three non-university
 * restaurants of different price levels on one campus, and one university restaurant on the other.
 * The test restores index 1, checks the listed rows, picks "Menor preço" in the sorting dialog,
 * and expects the new order only after the screen pauses and resumes.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.ufg.minhaufg.Places;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Restaurants;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.places.model.Campus;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestaurantsActivityTest {

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        Places.campus("a_samambaia", "Campus Samambaia", -16.60, -49.26);
        // Index 1 of the spinner is expected to be this campus, the one with the "b_" key.
        Places.campus("b_colemar", "Campus Colemar", -16.67, -49.24);
        Places.type("food", "Restaurante", "#E65100");
        Places.place("place", "Bloco", null, "b_colemar", "food", -16.67, -49.24);
        Restaurants.restaurant("r1", "Cantina", "b_colemar", "place", 1, false);
        Restaurants.restaurant("r2", "Bistrô", "b_colemar", "place", 2, false);
        // Price levels 0, 1 and 2 are expected as the descriptions "Preço baixo", "Preço médio"
        // and "Preço alto", as the assertions show.
        Restaurants.restaurant("r3", "Lanchonete", "b_colemar", "place", 0, false);
        // This university restaurant sits on the other campus and is not among the expected rows.
        Restaurants.restaurant("r4", "RU", "a_samambaia", "place", 0, true);
    }

    /** "name:price description" of each row on screen. */
    private static List<String> rows(RestaurantsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.restaurant_recycler_view);
        List<String> rows = new ArrayList<>();
        // A missing list gives an empty result instead of failing, so the helper can be polled
        // while the screen loads.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_restaurant_name)).getText() + ":"
                    + list.getChildAt(i).findViewById(R.id.list_item_restaurant_average_price).getContentDescription());
        }
        return rows;
    }

    @Test
    public void restoredCampusListsItsRestaurantsInTheChosenOrder() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("br.ufg.minhaufg.SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putInt("preference_campus_selection", 1).commit();
        ActivityController<RestaurantsActivity> controller = Robolectric.buildActivity(RestaurantsActivity.class).setup();
        RestaurantsActivity activity = controller.get();

        Waits.until(() -> rows(activity).size() == 3);
        Spinner spinner = activity.findViewById(R.id.campus_selection_spinner);
        assertEquals("Campus Colemar", ((Campus) spinner.getSelectedItem()).getName());
        // With levels 2, 1 and 0, the initial expected order puts Bistrô first and Lanchonete
        // last.
        assertEquals(List.of("Bistrô:Preço alto", "Cantina:Preço médio", "Lanchonete:Preço baixo"), rows(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sorting));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The sorting dialog is the most recently added window, and its options are the first
        // ListView found inside it.
        ListView options = findList(windows.get(windows.size() - 1));
        options.performItemClick(null, 1, 1); // "Menor preço"

        // The order applies on the next load: the screen's return.
        controller.pause().resume();
        Waits.until(() -> rows(activity).get(0).startsWith("Lanchonete"));
        // Ordered by lowest price, the levels run 0, 1, 2, so the rows reverse.
        assertEquals(List.of("Lanchonete:Preço baixo", "Cantina:Preço médio", "Bistrô:Preço alto"), rows(activity));
    }

    /**
     * Searches depth-first and returns the first ListView it meets, or null if the subtree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
