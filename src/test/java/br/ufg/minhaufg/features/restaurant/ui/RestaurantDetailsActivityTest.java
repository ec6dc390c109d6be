/*
 * Tests the restaurant details screen. `start` opens the screen with the restaurant "Cantina",
 * whose menu nodes are keyed by that name. The seed gives two meals on day "2", dishes from three
 * ordered categories and two schedules. The tests check the place header, the Monday meal cards
 * with their dishes, and that the changes dialog stays away once dismissed with "do not show
 * again". The last test drives MealsFragment directly with hand-built meals to check ordering by
 * start time and the hiding of a meal with no schedule.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.ufg.minhaufg.Places;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Restaurants;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.restaurant.model.DayMenu;
import br.ufg.minhaufg.features.restaurant.model.MealEntry;
import br.ufg.minhaufg.features.restaurant.model.MealSchedule;
import br.ufg.minhaufg.features.restaurant.model.MealType;
import br.ufg.minhaufg.features.restaurant.model.PriceLevel;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestaurantDetailsActivityTest {

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        Places.campus("samambaia", "Campus Samambaia", -16.60, -49.26);
        Places.type("food", "Restaurante", "#E65100");
        Places.place("cantina_place", "Cantina", null, "samambaia", "food", -16.604, -49.263);
        // The menu is keyed by the restaurant's name.
        Restaurants.meal("Cantina", "m1", "Jantar", 12.0, false, "Estudantes pagam meia", "s2", List.of("f2"), "2", null);
        // The second argument after the price selects the "/ Kg" suffix. So 15.9 with true is
        // expected as "R$ 15,90 / Kg", and Jantar's 12.0 with false as "R$ 12,00".
        Restaurants.meal("Cantina", "m2", "Almoço", 15.9, true, "", "s1", List.of("f1", "f2", "f3"), "2,4", null);
        Restaurants.food("Cantina", "f1", "Pudim", "", "c3");
        Restaurants.food("Cantina", "f2", "Arroz", "Integral", "c1");
        Restaurants.food("Cantina", "f3", "Frango", "Grelhado", "c2");
        // The category order values 1, 2 and 3 decide the order of the dish rows. For that reason
        // Pudim, first in Almoço's food list, is expected last, under Sobremesa.
        Restaurants.category("Cantina", "c1", "Acompanhamento", 1);
        Restaurants.category("Cantina", "c2", "Prato principal", 2);
        Restaurants.category("Cantina", "c3", "Sobremesa", 3);
        Restaurants.schedule("Cantina", "s1", "Almoço", "11:00", "14:00");
        Restaurants.schedule("Cantina", "s2", "Jantar", "17:00", "19:30");
    }

    private static RestaurantDetailsActivity start() {
        RestaurantItem restaurant = new RestaurantItem();
        restaurant.setId("r2");
        // The name must be "Cantina", because the menu is looked up by it.
        restaurant.setName("Cantina");
        restaurant.setPlaceId("cantina_place");
        restaurant.setPriceCategory(PriceLevel.AVERAGE);
        restaurant.setType(MealType.NORMAL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailsActivity.class)
                .putExtra("details_activity_restaurant", restaurant);
        RestaurantDetailsActivity activity =
                Robolectric.buildActivity(RestaurantDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for both meal cards
    public void showsThePlaceHeaderAndMondaysMealsWithDishesInCategoryOrder() {
        RestaurantDetailsActivity activity = start();
        TextView campus = activity.findViewById(R.id.restaurant_details_campus);
        Waits.until(() -> campus.getText().length() > 0);
        assertEquals("Campus Samambaia", campus.getText().toString());
        assertEquals("Rua cantina_place", text(activity.getWindow().getDecorView(), R.id.restaurant_details_address));
        // The title is expected to show the id "r2", not the name.
        assertEquals("r2", text(activity.getWindow().getDecorView(), R.id.restaurant_details_title));

        TabLayout tabs = activity.findViewById(R.id.restaurant_details_tab_layout);
        // The tab count is only known once the menu loads, so the test waits for six tabs.
        Waits.until(() -> tabs.getTabCount() == 6);
        tabs.getTabAt(0).select();
        // Selecting a tab and idling makes the pager create that page's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        MealsFragment monday = (MealsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.restaurant_details_viewpager + ":0");
        RecyclerView meals = monday.getView().findViewById(R.id.meals_recycler_view);
        assertEquals(2, meals.getChildCount());

        View lunch = meals.getChildAt(0);
        assertEquals("Almoço", text(lunch, R.id.card_meal_name));
        // The pattern allows an optional space and either decimal separator, so it passes under
        // locales that write 15.90 or 15,90.
        assertTrue(text(lunch, R.id.card_meal_price_base).matches("R\\$ ?15[.,]90 / Kg"));
        // The schedule reads "name (start a end)", taken from schedule s1.
        assertEquals("Almoço (11:00 a 14:00)", text(lunch, R.id.schedule));
        // Almoço's observation is empty, so its view is expected to be hidden.
        assertEquals(View.GONE, lunch.findViewById(R.id.card_meal_price_observation).getVisibility());
        RecyclerView dishes = lunch.findViewById(R.id.card_meal_recycler_view);
        List<String> dishNames = new ArrayList<>();
        for (int i = 0; i < dishes.getChildCount(); i++) {
            dishNames.add(text(dishes.getChildAt(i), R.id.row_aliment_cat_name) + ": "
                    + text(dishes.getChildAt(i), R.id.row_aliment_name));
        }
        assertEquals(List.of("Acompanhamento: Arroz", "Prato principal: Frango", "Sobremesa: Pudim"), dishNames);

        View dinner = meals.getChildAt(1);
        assertEquals("Jantar", text(dinner, R.id.card_meal_name));
        assertTrue(text(dinner, R.id.card_meal_price_base).matches("R\\$ ?12[.,]00"));
        assertEquals("Estudantes pagam meia", text(dinner, R.id.card_meal_price_observation));
    }

    @Test
    public void changesDialogIsNotShownAgainOnceDoNotShowAgainWasChecked() {
        RestaurantDetailsActivity first = start();
        DialogFragment dialog = (DialogFragment) first.getSupportFragmentManager()
                .findFragmentByTag(CarteChangesDialogFragment.TAG);
        assertNotNull(dialog);
        ((CheckBox) dialog.getDialog().findViewById(R.id.dialog_restaurant_checkbox_do_not_show_again)).setChecked(true);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RestaurantDetailsActivity second = start();
        // The second activity is started in the same test, so only the stored choice can keep the
        // dialog away.
        assertNull(second.getSupportFragmentManager().findFragmentByTag(CarteChangesDialogFragment.TAG));
    }

    /** A meal with no dishes, served from the given time, or with no schedule when it is null. */
    private static MealEntry meal(String name, String start) {
        MealEntry meal = new MealEntry();
        meal.setName(name);
        meal.setFoods(new ArrayList<>());
        // The end time is fixed at "23:00". Only the start time matters to the ordering checked
        // below.
        meal.setSchedule(start == null ? null : new MealSchedule(name, start, "23:00"));
        return meal;
    }

    private static List<String> shownMeals(MealsFragment fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView meals = fragment.getView().findViewById(R.id.meals_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < meals.getChildCount(); i++) {
            // A meal can stay a child while its card is hidden, so only visible cards are counted.
            if (meals.getChildAt(i).findViewById(R.id.row_meal_custom_view).getVisibility() == View.VISIBLE) {
                names.add(text(meals.getChildAt(i), R.id.card_meal_name));
            }
        }
        return names;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aDaysMealsFollowTheirStartTimesAlsoWhenUpdatedAndOneWithoutScheduleIsHidden() {
        // The input order is Jantar at 17:00, Avulso with no schedule, then Almoço at 11:00. The
        // expected result is Almoço then Jantar, with Avulso hidden.
        MealsFragment fragment = MealsFragment.newInstance(
                new ArrayList<>(List.of(meal("Jantar", "17:00"), meal("Avulso", null), meal("Almoço", "11:00"))));
        // commitNow attaches the fragment synchronously, so its view exists for `shownMeals`.
        start().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(List.of("Almoço", "Jantar"), shownMeals(fragment));

        DayMenu day = new DayMenu();
        day.setMeals(new ArrayList<>(List.of(meal("Jantar", "17:00"), meal("Café", "07:00"))));
        // The update must sort again: Café at 07:00 goes before Jantar at 17:00 even though it was
        // passed second.
        fragment.updateMeals(day);
        assertEquals(List.of("Café", "Jantar"), shownMeals(fragment));
    }
}
