package br.ufg.minhaufg.callbacks.firebase;

import android.os.Looper;

import br.ufg.minhaufg.Restaurants;
import br.ufg.minhaufg.features.restaurant.model.DayMenu;
import br.ufg.minhaufg.features.restaurant.model.MealEntry;
import br.ufg.minhaufg.features.restaurant.model.MealType;

import com.google.firebase.database.FirebaseDatabase;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMenuRepositoryTest {

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        Restaurants.food("R", "f1", "Arroz", "", "c1");
        Restaurants.category("R", "c1", "Acompanhamento", 1);
        Restaurants.schedule("R", "s1", "Almoço", "11:00", "14:00");
    }

    /** The names of the meals on each page, Monday to Saturday. */
    private static List<List<String>> week(MealType type) {
        return week(new FirebaseMenuRepository(), "R", type);
    }

    private static List<List<String>> week(FirebaseMenuRepository repository, String restaurant, MealType type) {
        List<ArrayList<DayMenu>> loaded = new ArrayList<>();
        // Success appends the delivered list and failure fails the test. Idling the looper lets
        // any queued delivery run before the count is checked.
        repository.loadRestaurants(restaurant, type, loaded::add, () -> {
            throw new AssertionError("load failed");
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one delivery is expected for one load.
        assertEquals(1, loaded.size());
        List<List<String>> week = new ArrayList<>();
        for (DayMenu day : loaded.get(0)) {
            List<String> names = new ArrayList<>();
            for (MealEntry meal : day.getMeals()) {
                names.add(meal.getName());
            }
            week.add(names);
        }
        return week;
    }

    /**
     * The meal's name equals its key, so the names compared are the keys. Each meal uses food f1
     * and schedule s1 from fillDatabase.
     */
    private static void meal(String key, String weekDays, Long date) {
        Restaurants.meal("R", key, key, 10.0, false, "", "s1", List.of("f1"), weekDays, date);
    }

    @Test
    public void universityMealsComeFromThisWeeksDates() {
        DateTime today = DateTime.now();
        // On Sundays the coming week is shown.
        DateTime shown = today.getDayOfWeek() == DateTimeConstants.SUNDAY ? today.plusDays(1) : today;
        // Noon on the shown week's Wednesday keeps the timestamp well away from midnight. Only
        // this meal may appear; the meals one week earlier and one week later must not.
        DateTime wednesday = shown.withDayOfWeek(DateTimeConstants.WEDNESDAY).withTime(12, 0, 0, 0);
        meal("this week", null, wednesday.getMillis());
        meal("last week", null, wednesday.minusWeeks(1).getMillis());
        meal("next week", null, wednesday.plusWeeks(1).getMillis());

        assertEquals(List.of(List.of(), List.of(), List.of("this week"), List.of(), List.of(), List.of()),
                week(MealType.ACADEMICAL));
    }

    @Test
    public void otherRestaurantsServeEachMealOnItsWeekDays() {
        // Day numbers run from 2 for Monday to 7 for Saturday. Thus 3,5 fills the second and
        // fourth pages and 7 fills the sixth.
        meal("tuesdays and thursdays", "3,5", null);
        meal("saturdays", "7", null);

        assertEquals(List.of(List.of(), List.of("tuesdays and thursdays"), List.of(), List.of("tuesdays and thursdays"),
                List.of(), List.of("saturdays")), week(MealType.NORMAL));
    }

    @Test
    public void aSecondLoadOnTheSameRepositoryShowsOnlyItsOwnMeals() {
        meal("R's", "3", null);
        // Q gets the same food, category and schedule keys as R, so its meal is complete.
        Restaurants.food("Q", "f1", "Arroz", "", "c1");
        Restaurants.category("Q", "c1", "Acompanhamento", 1);
        Restaurants.schedule("Q", "s1", "Almoço", "11:00", "14:00");
        Restaurants.meal("Q", "q1", "Q's", 10.0, false, "", "s1", List.of("f1"), "2", null);
        // One repository serves two loads in a row. The second result must hold only Q's Monday
        // meal and nothing of R's Tuesday meal.
        FirebaseMenuRepository repository = new FirebaseMenuRepository();
        week(repository, "R", MealType.NORMAL);

        assertEquals(List.of(List.of("Q's"), List.of(), List.of(), List.of(), List.of(), List.of()),
                week(repository, "Q", MealType.NORMAL));
    }
}
