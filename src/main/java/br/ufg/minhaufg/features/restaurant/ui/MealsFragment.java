/*
 * Shows one day's meals as cards in a non-scrolling RecyclerView, or an empty-state text when
 * there are none. The meal list arrives as a serializable argument and is the same list object the
 * inner adapter holds. updateMeals can therefore clear, refill and re-sort it in place, then
 * notify the adapter. Meals are ordered by the digits in their schedule label. Prices are
 * formatted as Brazilian reais, per kilo when the meal is priced by weight.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.restaurant.model.DayMenu;
import br.ufg.minhaufg.features.restaurant.model.MealEntry;
import br.ufg.minhaufg.util.MapUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;

public class MealsFragment extends Fragment {

    /**
     * Shared by reference with MealsAdapter; every change to it must be followed by
     * updateVisibility and a notify call.
     */
    private ArrayList<MealEntry> meals;
    private RecyclerView mealsRecyclerView;
    private RecyclerView.Adapter<MealViewHolder> mealsAdapter;
    private TextView emptyView;

    public static MealsFragment newInstance(ArrayList<MealEntry> meals) {

        MealsFragment fragment = new MealsFragment();
        Bundle args = new Bundle();
        args.putSerializable("meals_list", meals);
        fragment.setArguments(args);
        return fragment;
    }

    public MealsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the list stored by newInstance.
            meals = (ArrayList<MealEntry>) getArguments().getSerializable("meals_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_meals, container, false);
        mealsRecyclerView = (RecyclerView) view.findViewById(R.id.meals_recycler_view);
        mealsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stops the list from scrolling on its own, so the cards move with an enclosing scrolling
        // parent.
        mealsRecyclerView.setNestedScrollingEnabled(false);
        mealsAdapter = new MealsAdapter(meals);
        mealsRecyclerView.setAdapter(mealsAdapter);
        emptyView = (TextView) view.findViewById(R.id.fragment_meals_rv_empty_view);
        // Runs after the empty view is looked up, since updateVisibility touches both views.
        updateVisibility();
        return view;
    }

    private void updateVisibility() {

        if (meals.size() > 0) {
            mealsRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mealsRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private String formatPrice(double price) {

        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        // Only the currency changes; separators and symbol placement still follow the device's
        // default locale.
        Currency brazilianRealCurrency = Currency.getInstance(new Locale("pt", "BR"));

        numberFormat.setCurrency(brazilianRealCurrency);
        return numberFormat.format(price);
    }

    /**
     * Requires onCreateView to have run, since it uses the adapter and both views. The sort runs
     * before the notify so that rows bind in order.
     */
    public void updateMeals(DayMenu menu) {

        meals.clear();
        meals.addAll(menu.getMeals());
        Collections.sort(meals, new MealNumberComparator());
        updateVisibility();
        mealsAdapter.notifyDataSetChanged();
    }

    private class MealNumberComparator implements Comparator<MealEntry> {

        @Override
        public int compare(MealEntry object1, MealEntry object2) {
            return compareByNumber(object1, object2);
        }

        public int compareByNumber(MealEntry object1, MealEntry object2) {

            // Compares the digits in each schedule label as integers, so "Meal 10" sorts after
            // "Meal 9", and "1-2" becomes 12. A label with no digits, or digits beyond int range,
            // makes parseInt throw NumberFormatException. A meal without a schedule goes last.
            if (object1.getSchedule() == null || object2.getSchedule() == null) {
                // Boolean.compare(false, true) is -1, so when only object2 lacks a schedule
                // object1 sorts first; when both lack one the result is 0.
                return Boolean.compare(object1.getSchedule() == null, object2.getSchedule() == null);
            }
            String mealNumber1 = object1.getSchedule().getLabel();
            String mealNumber2 = object2.getSchedule().getLabel();

            String strReplaced1 = mealNumber1.replaceAll("[^0-9]", "");
            String strReplaced2 = mealNumber2.replaceAll("[^0-9]", "");

            timber.log.Timber.d("updating replaced str: %s %s", strReplaced1, strReplaced2);
            return Integer.valueOf(Integer.parseInt(strReplaced1)).compareTo(Integer.valueOf(Integer.parseInt(strReplaced2)));
        }
    }

    private class MealsAdapter extends RecyclerView.Adapter<MealViewHolder> {

        private ArrayList<MealEntry> meals;

        /**
         * Sorts the caller's list in place before keeping it, so the fragment's field sees the
         * same order.
         */
        MealsAdapter(ArrayList<MealEntry> meals) {

            timber.log.Timber.d("passou");
            Collections.sort(meals, new MealNumberComparator());
            this.meals = meals;
        }

        @Override
        public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_meals, parent, false);
            return new MealViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MealViewHolder holder, int position) {

            MealEntry meal = meals.get(position);

            holder.mealItemView.setMealName(meal.getName());

            // Monetary suffix according to whether the meal is a monetary unit or a weight unit
            if (meal.isPricePerKilo()) {
                // A meal priced at 12.5 per kilo shows the formatted 12.5 followed by " / Kg".
                holder.mealItemView.setMealPriceBase(formatPrice(meal.getPrice()) + " / Kg");
            } else {
                holder.mealItemView.setMealPriceBase(formatPrice(meal.getPrice()));
            }

            // No price observation
            if (MapUtils.isBlank(meal.getObservation())) {
                holder.mealItemView.findViewById(R.id.card_meal_line_separator_bottom).setVisibility(View.GONE);
                holder.mealItemView.findViewById(R.id.card_meal_price_observation).setVisibility(View.GONE);
            }

            // There is price observation
            else {
                // Both branches set visibility because rows are recycled: a row hidden for a blank
                // observation must be shown again when bound to a meal that has one.
                holder.mealItemView.setMealPriceObservation(meal.getObservation());
                holder.mealItemView.findViewById(R.id.card_meal_line_separator_bottom).setVisibility(View.VISIBLE);
                holder.mealItemView.findViewById(R.id.card_meal_price_observation).setVisibility(View.VISIBLE);
            }

            // There is schedule
            if (meal.getSchedule() != null) {
                // The whole card is hidden when there is no schedule, so it is made visible again
                // here for recycled rows.
                holder.mealItemView.setVisibility(View.VISIBLE);
                holder.mealItemView.setSchedule(meal.getSchedule().toString());
            }

            // No schedule
            else {
                holder.mealItemView.setVisibility(View.GONE);
            }

            holder.mealItemView.setMeals(meal.getFoods());
        }

        @Override
        public int getItemCount() {
            return meals.size();
        }
    }

    /**
     * Holds the custom card view that displays one meal's name, price, observation, schedule and
     * foods.
     */
    static class MealViewHolder extends RecyclerView.ViewHolder {

        CustomViewMealItem mealItemView;

        MealViewHolder(View itemView) {
            super(itemView);

            mealItemView = (CustomViewMealItem) itemView.findViewById(R.id.row_meal_custom_view);
        }
    }
}
