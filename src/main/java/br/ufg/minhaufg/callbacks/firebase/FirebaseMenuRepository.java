/*
 * Builds a restaurant's weekly menu from four Firebase nodes under restaurants/ (meals, foods,
 * category and schedules), each keyed by restaurant id. loadRestaurants sets the references and
 * the meal type, then starts a chain of timed listeners in fixed order: meals, foods, categories,
 * schedules. Each listener fills one field map before starting the next, and buildMenu joins the
 * maps. Each meal looks up its schedule and foods, and each food looks up its category. The maps,
 * mealType and listeners are fields shared across calls, so a new load overwrites state an earlier
 * chain may still read.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.RestaurantRepository;
import br.ufg.minhaufg.features.restaurant.model.CategoryInfo;
import br.ufg.minhaufg.features.restaurant.model.DayMenu;
import br.ufg.minhaufg.features.restaurant.model.FoodItem;
import br.ufg.minhaufg.features.restaurant.model.MealEntry;
import br.ufg.minhaufg.features.restaurant.model.MealSchedule;
import br.ufg.minhaufg.features.restaurant.model.MealType;
import br.ufg.minhaufg.models.firebase.restaurant.FirebaseMeal;
import br.ufg.minhaufg.models.firebase.restaurant.FirebaseMealSchedule;
import br.ufg.minhaufg.models.firebase.restaurant.MealCategory;
import br.ufg.minhaufg.models.firebase.restaurant.MealCourse;
import br.ufg.minhaufg.util.DateUtils;
import br.ufg.minhaufg.util.MapUtils;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class FirebaseMenuRepository implements RestaurantRepository {
	/**
	 * Meals keyed by their snapshot key, filled by the first step of the chain.
	 */
	private Map<String, FirebaseMeal> meals = new HashMap<>();

	private Map<String, FirebaseMealSchedule> schedules = new HashMap<>();

	/**
	 * Keyed by the ids that meals list in idAliment; buildFoodItems looks entries up here.
	 */
	private Map<String, MealCategory> foods = new HashMap<>();

	/**
	 * Keyed by the idCategory values that food entries carry; buildCategoryInfo looks entries up
	 * here.
	 */
	private Map<String, MealCourse> categories = new HashMap<>();

	/**
	 * Set on each load and read later by buildMenu to choose how meals are placed on days.
	 */
	private MealType mealType;

	private DatabaseReference mealsRef;

	private DatabaseReference schedulesRef;

	private DatabaseReference foodsRef;

	private DatabaseReference categoryRef;

	/**
	 * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that builds the repository; each TimeoutValueEventListener receives it.
	 */
	private Handler handler;

	/**
	 * Listeners of the chain still waiting for a result; each one removes itself on data, error or
	 * timeout.
	 */
	private ArrayList<TimeoutValueEventListener> listeners;

	public FirebaseMenuRepository() {
		handler = new Handler();
		listeners = new ArrayList<>();
	}

	@Override
	public void loadRestaurants(String restaurantId, MealType mealType, final RestaurantsCallback callback,
			final VoidCallback onFailure) {
		// Runs on every call, so all four references follow the restaurantId given most recently.
		setupReferences(restaurantId);
		this.mealType = mealType;
		// A mealType that matches neither case starts no read and calls neither callback.
		switch (mealType) {
			case ACADEMICAL:
				loadAcademicMeals(callback, onFailure);
				break;
			case NORMAL:
				loadNormalMeals(callback, onFailure);
				break;
		}
	}

	private void setupReferences(String restaurantId) {
		FirebaseDatabase database = ServiceProvider.getFirebaseDatabase();
		mealsRef = database.getReference().child("restaurants").child("meals").child(restaurantId);
		foodsRef = database.getReference().child("restaurants").child("foods").child(restaurantId);
		categoryRef = database.getReference().child("restaurants").child("category").child(restaurantId);
		schedulesRef = database.getReference().child("restaurants").child("schedules").child(restaurantId);

		// keepSynced asks the Firebase client to keep these four nodes current in its local cache.
		mealsRef.keepSynced(true);
		categoryRef.keepSynced(true);
		foodsRef.keepSynced(true);
		schedulesRef.keepSynced(true);
	}

	private void loadAcademicMeals(final RestaurantsCallback callback, final VoidCallback onFailure) {
		DateTime now = DateTime.now();
		// on Sundays the following week is shown
		if (now.getDayOfWeek() == DateTimeConstants.SUNDAY) {
			timber.log.Timber.i("is sunday");
			// Example: on a Sunday, now moves to Monday, so the week start and Saturday below
			// belong to the coming week.
			now = now.plusDays(1);
		}
		// The query window runs from the start of the week at 02:00 to Saturday at 22:59.
		DateTime start = DateUtils.getStartOfWeek(now).withHourOfDay(2).withMinuteOfHour(0);
		DateTime end = DateUtils.getSaturdayOfWeek(now).withHourOfDay(22).withMinuteOfHour(59);
		timber.log.Timber.d("week start: %s", start);
		timber.log.Timber.d("week end: %s", end);

		// The bounds are doubles, because startAt and endAt are passed numeric values that are
		// compared with each meal's date child.
		double startTime = start.getMillis() + 0.01;
		double endTime = end.getMillis() + 0.01;

		timber.log.Timber.d("start time:    %f", startTime);
		timber.log.Timber.d("end time:   %f", endTime);

		// Each step waits up to 10000 ms (10 seconds). On data it starts the next step and drops
		// itself from listeners. On error or timeout it calls onFailure.onDone and the chain stops,
		// so callback is never called.
		final TimeoutValueEventListener academicListener = new TimeoutValueEventListener(10000l, handler, mealsRef) {
			@Override
			public void onDataReceived(DataSnapshot dataSnapshot) {
				// Each read replaces what an earlier load or delivery left in its map.
				meals.clear();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					FirebaseMeal firebaseMeal = snapshot.getValue(FirebaseMeal.class);
					meals.put(snapshot.getKey(), firebaseMeal);
				}
				// Meals are stored before loadFoods starts, because buildMenu at the end of the
				// chain needs every map filled.
				loadFoods(callback, onFailure);
				listeners.remove(this);
			}

			@Override
			public void onError(DatabaseError databaseError) {
				timber.log.Timber.e("The read failed: %s", databaseError.getMessage());
				onFailure.onDone();
				listeners.remove(this);
			}

			@Override
			public void onTimeout() {
				timber.log.Timber.e("Operation timed out");
				onFailure.onDone();
				listeners.remove(this);
			}
		};
		// Only meals whose date child lies between startTime and endTime are delivered to the
		// listener.
		mealsRef.startAt(startTime).endAt(endTime).orderByChild("date").addValueEventListener(academicListener);

		listeners.add(academicListener);
	}

	private void loadNormalMeals(final RestaurantsCallback callback, final VoidCallback onFailure) {
		final TimeoutValueEventListener normalListener = new TimeoutValueEventListener(10000l, handler, mealsRef) {
			@Override
			public void onDataReceived(DataSnapshot dataSnapshot) {
				meals.clear();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					FirebaseMeal firebaseMeal = snapshot.getValue(FirebaseMeal.class);
					meals.put(snapshot.getKey(), firebaseMeal);
				}
				loadFoods(callback, onFailure);
				listeners.remove(this);
			}

			@Override
			public void onError(DatabaseError databaseError) {
				timber.log.Timber.e("The read failed: %s", databaseError.getMessage());
				onFailure.onDone();
				listeners.remove(this);
			}

			@Override
			public void onTimeout() {
				timber.log.Timber.e("Operation timed out");
				onFailure.onDone();
				listeners.remove(this);
			}
		};
		// NORMAL reads every meal without a date filter, because buildMenu places these meals by
		// their weekDays list instead of by date.
		mealsRef.addValueEventListener(normalListener);
		listeners.add(normalListener);
	}

	private void loadFoods(final RestaurantsCallback callback, final VoidCallback onFailure) {
		final TimeoutValueEventListener foodsListener = new TimeoutValueEventListener(10000l, handler, foodsRef) {
			@Override
			public void onDataReceived(DataSnapshot dataSnapshot) {
				// Food entries are keyed by snapshot key, which buildFoodItems matches against the
				// ids in each meal.
				foods.clear();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					MealCategory mealCategory = snapshot.getValue(MealCategory.class);
					foods.put(snapshot.getKey(), mealCategory);
				}
				// This step removes itself only after loadCategories has added the next listener,
				// so the list is never empty while the chain is still running.
				loadCategories(callback, onFailure);
				listeners.remove(this);
			}

			@Override
			public void onError(DatabaseError databaseError) {
				timber.log.Timber.e("The read failed: %s", databaseError.getMessage());
				onFailure.onDone();
				listeners.remove(this);
			}

			@Override
			public void onTimeout() {
				timber.log.Timber.e("Operation timed out");
				onFailure.onDone();
				listeners.remove(this);
			}
		};
		foodsRef.addValueEventListener(foodsListener);
		listeners.add(foodsListener);
	}

	private void loadCategories(final RestaurantsCallback callback, final VoidCallback onFailure) {
		final TimeoutValueEventListener categoriesListener = new TimeoutValueEventListener(10000l, handler, foodsRef) {
			@Override
			public void onDataReceived(DataSnapshot dataSnapshot) {
				// Category entries are keyed so that buildCategoryInfo can find them by a food's
				// idCategory.
				categories.clear();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					MealCourse mealCategory = snapshot.getValue(MealCourse.class);
					categories.put(snapshot.getKey(), mealCategory);
				}
				loadSchedules(callback, onFailure);
				listeners.remove(this);
			}

			@Override
			public void onError(DatabaseError databaseError) {
				timber.log.Timber.e("The read failed: %s", databaseError.getMessage());
				onFailure.onDone();
				listeners.remove(this);
			}

			@Override
			public void onTimeout() {
				timber.log.Timber.e("Operation timed out");
				onFailure.onDone();
				listeners.remove(this);
			}
		};
		categoryRef.addValueEventListener(categoriesListener);
		listeners.add(categoriesListener);
	}

	private void loadSchedules(final RestaurantsCallback callback, final VoidCallback onFailure) {
		final TimeoutValueEventListener schedulesListener = new TimeoutValueEventListener(10000l, handler, mealsRef) {
			@Override
			public void onDataReceived(DataSnapshot dataSnapshot) {
				schedules.clear();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					FirebaseMealSchedule firebaseSchedule = snapshot.getValue(FirebaseMealSchedule.class);
					schedules.put(snapshot.getKey(), firebaseSchedule);
				}
				// buildMenu runs inside the last step, when meals, foods and categories are
				// already stored and schedules has just been filled.
				buildMenu(callback, onFailure);
				listeners.remove(this);
			}

			@Override
			public void onError(DatabaseError databaseError) {
				timber.log.Timber.e("The read failed: %s", databaseError.getMessage());
				onFailure.onDone();
				listeners.remove(this);
			}

			@Override
			public void onTimeout() {
				timber.log.Timber.e("Operation timed out");
				onFailure.onDone();
				listeners.remove(this);
			}
		};

		schedulesRef.addValueEventListener(schedulesListener);
		listeners.add(schedulesListener);
	}

	private void buildMenu(final RestaurantsCallback callback, final VoidCallback onFailure) {
		// The result starts with six empty day lists, so days with no meal still appear in the
		// menu.
		Map<String, ArrayList<MealEntry>> dayMeals = emptyWeekMap();
		for (Map.Entry<String, FirebaseMeal> entry : meals.entrySet()) {
			FirebaseMeal meal = entry.getValue();
			// The schedule is found by meal.idMealSchedule, and each id in meal.idAliment is
			// resolved through the food and category maps.
			MealEntry mealModel = buildMealEntry(meal, buildMealSchedule(schedules.get(meal.idMealSchedule)),
					buildFoodItems(meal));
			switch (mealType) {
				case ACADEMICAL:
					// An academic meal goes to exactly one day, the day-of-week key that DateUtils
					// derives from its date.
					ArrayList<MealEntry> day = dayMeals.get(DateUtils.getDayOfWeek(meal.date));
					day.add(mealModel);
					break;
				case NORMAL:
					// A normal meal is listed on several days. For example, weekDays "2,4" adds
					// the same MealEntry instance to the lists for keys "2" and "4".
					String weekDays[] = meal.weekDays.split(",");
					for (String weekDay : weekDays) {
						ArrayList<MealEntry> weekDayList = dayMeals.get(weekDay);
						weekDayList.add(mealModel);
					}
					break;
			}
		}

		// Order matters: meals are bucketed, turned into DayMenus, sorted by numeric key, and only
		// then given formatted titles.
		deliverMenu(sortAndFormatDays(toDayMenus(dayMeals)), callback, onFailure);
	}

	private ArrayList<DayMenu> sortAndFormatDays(ArrayList<DayMenu> days) {
		// Sorting must come before the title change, because DayComparator parses the titles as
		// integers.
		Collections.sort(days, new DayComparator());
		for (DayMenu dayMeal : days) {
			// After this line a title is a formatted date, not a day number, so the list cannot be
			// sorted with DayComparator again.
			dayMeal.setTitle(DateUtils.formatDayOfWeekToDate(dayMeal.getTitle()));
		}
		return days;
	}

	private ArrayList<DayMenu> toDayMenus(Map<String, ArrayList<MealEntry>> dayMeals) {
		// HashMap iteration order is not defined, so the list built here is unordered until
		// sortAndFormatDays sorts it.
		ArrayList<DayMenu> dayMenus = new ArrayList<>();
		for (Map.Entry<String, ArrayList<MealEntry>> entry : dayMeals.entrySet()) {
			ArrayList<MealEntry> mealEntries = entry.getValue();
			String dayOfWeek = entry.getKey();
			DayMenu dayMenu = new DayMenu();
			dayMenu.setTitle(dayOfWeek);
			dayMenu.setMeals(mealEntries);
			dayMenus.add(dayMenu);
		}
		return dayMenus;
	}

	/**
	 * onFailure is not called on success. Only the error and timeout paths call it.
	 */
	private void deliverMenu(ArrayList<DayMenu> dayMeals, RestaurantsCallback callback, VoidCallback onFailure) {
		callback.onSuccess(dayMeals);
	}

	private ArrayList<FoodItem> buildFoodItems(FirebaseMeal meal) {
		ArrayList<FoodItem> foodItems = new ArrayList<>();
		// foods for the meal
		for (String idFood : meal.idAliment) {
			// Each food id is looked up in foods, and that entry's idCategory is then looked up in
			// categories.
			MealCategory foodData = foods.get(idFood);
			CategoryInfo category = buildCategoryInfo(foodData);
			FoodItem item = buildFoodItem(foodData, category);
			foodItems.add(item);
		}
		return foodItems;
	}

	private MealEntry buildMealEntry(FirebaseMeal meal, MealSchedule mealSchedule, ArrayList<FoodItem> foodItems) {
		MealEntry mealModel = new MealEntry();
		mealModel.setName(meal.name);
		mealModel.setPrice(meal.priceBase);
		mealModel.setObservation(meal.priceObservation);
		mealModel.setFoods(foodItems);
		mealModel.setSchedule(mealSchedule);
		mealModel.setByWeight(meal.byWeight);
		return mealModel;
	}

	private CategoryInfo buildCategoryInfo(MealCategory foodData) {
		CategoryInfo category = new CategoryInfo();
		MealCourse currCategory = categories.get(foodData.idCategory);
		category.setLabel(currCategory.name);
		category.setOrder(currCategory.order);
		return category;
	}

	private FoodItem buildFoodItem(MealCategory foodData, CategoryInfo category) {
		FoodItem item = new FoodItem();
		item.setName(foodData.name);
		item.setDescription(foodData.description);
		item.setCategory(category);
		return item;
	}

	private MealSchedule buildMealSchedule(FirebaseMealSchedule scheduleData) {
		// A schedule with a blank name, start time or end time stops the whole build with a
		// RuntimeException, so callback is not reached.
		if (MapUtils.isBlank(scheduleData.name) || MapUtils.isBlank(scheduleData.timeStart) || MapUtils
				.isBlank(scheduleData.timeEnd)) {
			throw new RuntimeException("invalid schedule");
		}

		return new MealSchedule(scheduleData.name, scheduleData.timeStart, scheduleData.timeEnd);
	}

	// keys are the day-of-week numbers 2 to 7
	private Map<String, ArrayList<MealEntry>> emptyWeekMap() {
		Map<String, ArrayList<MealEntry>> week = new HashMap<>();
		// Keys "2" through "7" give exactly six days; the same strings are the keys that buildMenu
		// looks up.
		for (int i = 2; i <= 7; i++) {
			week.put(String.valueOf(i), new ArrayList<MealEntry>());
		}
		return week;
	}

	private class DayComparator implements Comparator<DayMenu> {
		@Override
		public int compare(DayMenu lhs, DayMenu rhs) {
			return compareDays(lhs, rhs);
		}

		public int compareDays(DayMenu lhs, DayMenu rhs) {
			// Titles compare as numbers: "2" sorts before "7". This only works while titles are
			// still the day keys.
			return Integer.valueOf(Integer.parseInt(lhs.getTitle())).compareTo(Integer.parseInt(rhs.getTitle()));
		}
	}
}
