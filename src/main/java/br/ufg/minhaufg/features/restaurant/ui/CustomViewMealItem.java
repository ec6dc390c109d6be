/*
 * Compound view for one meal card. It inflates card_meal into itself, provides setters for the
 * name, price, price note and schedule text, and lists the meal's dishes in a nested RecyclerView.
 * The inner adapter sorts dishes by category order and binds each one to a row_aliment row showing
 * the category label, the name and an optional description. Both constructors run the same setup,
 * so the view works whether it is created in code or from XML.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.restaurant.model.FoodItem;
import br.ufg.minhaufg.util.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CustomViewMealItem extends LinearLayout{

    private TextView mealName, priceBase, priceObservation, schedule;
    private MealAdapter adapter;

    public CustomViewMealItem(Context context) {
        super(context);
        setupViews(context);
    }

    public CustomViewMealItem(Context context, AttributeSet attr) {
        super(context, attr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // When a root is given, inflate attaches card_meal's views to this layout and returns that
        // root. So v is this view, and the lookups below search its children.
        View v = inflate(context, R.layout.card_meal, this);

        mealName = (TextView) v.findViewById(R.id.card_meal_name);
        priceBase = (TextView) v.findViewById(R.id.card_meal_price_base);
        priceObservation = (TextView) v.findViewById(R.id.card_meal_price_observation);
        schedule = (TextView) v.findViewById(R.id.schedule);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.card_meal_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts without a list, so getItemCount returns 0 until setMeals supplies
        // one.
        adapter = new MealAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    public void setMealName(String mealName) {
        this.mealName.setText(mealName);
    }

    /**
     * The numeric overloads format with String.valueOf, with no currency sign or rounding: 12.5
     * shows as "12.5", 3.0 as "3.0" and the int 3 as "3".
     */
    public void setMealPriceBase(double priceBase) {
        setMealPriceBase(String.valueOf(priceBase));
    }

    public void setMealPriceBase(float priceBase) {
        setMealPriceBase(String.valueOf(priceBase));
    }

    public void setMealPriceBase(int priceBase) {
        setMealPriceBase(String.valueOf(priceBase));
    }

    public void setMealPriceBase(String priceBase) {
        this.priceBase.setText(priceBase);
    }

    public void setSchedule(String s) {
        schedule.setText(s);
    }

    public void setMealPriceObservation(String priceObservation) {
        this.priceObservation.setText(priceObservation);
    }

    /**
     * The adapter sorts the list it receives in place, so the caller's own list is reordered as
     * well.
     */
    public void setMeals(ArrayList<FoodItem> meals) {
        adapter.setMeals(meals);
    }

    private class MealAdapter extends RecyclerView.Adapter<MealViewHolder> {

        private ArrayList<FoodItem> meals;

        MealAdapter(ArrayList<FoodItem> meals) {
            this.meals = meals;
        }

        @Override
        public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aliment, parent, false);
            return new MealViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MealViewHolder holder, int position) {
            if(meals != null) {
                FoodItem meal = meals.get(position);
                holder.name.setText(meal.getName());
                holder.description.setText(meal.getDescription());
                // Text is set before the visibility check so a recycled holder does not keep an
                // old description. A blank description is set to GONE, so it takes no space in the
                // row.
                if(!MapUtils.isBlank(meal.getDescription())) {
                    holder.description.setVisibility(VISIBLE);
                } else {
                    holder.description.setVisibility(GONE);
                }
                // Each FoodItem needs a non-null category here, and the comparator reads it too.
                // The label is repeated on every row of the same category.
                holder.categoryName.setText(meal.getCategory().getLabel());
            }
        }

        @Override
        public int getItemCount() {
            return meals == null?0:meals.size();
        }

        public void setMeals(ArrayList<FoodItem> meals) {
            // Collections.sort is stable, so items with equal order keep their incoming order: A,
            // B, C with orders 2, 1, 2 become B, A, C. notifyDataSetChanged then rebinds every
            // row.
            Collections.sort(meals, new OrderComparator());
            this.meals = meals;
            notifyDataSetChanged();
        }

        private class OrderComparator implements Comparator<FoodItem> {
            public int compare(FoodItem a, FoodItem b) {
                return compareByOrder(a, b);
            }

            public int compareByOrder(FoodItem a, FoodItem b) {
                // Boxing allows Integer.compareTo, which gives ascending order without the
                // overflow risk of subtracting the two values.
                return ((Integer) a.getCategory().getOrder()).compareTo(b.getCategory().getOrder());
            }
        }
    }

    /**
     * Holds the three row_aliment text views so binding does not repeat findViewById for each row.
     */
    public static class MealViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, categoryName;

        public MealViewHolder(View v) {
            super(v);
            categoryName = (TextView) v.findViewById(R.id.row_aliment_cat_name);
            name = (TextView) v.findViewById(R.id.row_aliment_name);
            description = (TextView) v.findViewById(R.id.row_aliment_description);
        }
    }
}
