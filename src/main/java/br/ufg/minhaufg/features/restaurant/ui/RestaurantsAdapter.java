/*
 * Binds restaurant items to rows that show the name, a price-grade icon and a thumbnail loaded
 * through a place lookup, using RestaurantListFragment's view holder type. Each bind sets the name
 * at once and starts a thumbnail lookup guarded by a row tag. It also attaches a click listener
 * that opens the details screen. Finally it picks the icon and its content description from the
 * price category. setRestaurants swaps the whole list and redraws every row.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.PlaceCallbacks;
import br.ufg.minhaufg.callbacks.firebase.PlaceRepository;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;

import java.util.ArrayList;

public class RestaurantsAdapter extends RecyclerView.Adapter<RestaurantListFragment.RestaurantViewHolder> {

	private Context context;
	/**
	 * Null when the context is not an Activity; clicks then start the details screen without a
	 * shared-element transition.
	 */
	private Activity activity;

    private ArrayList<RestaurantItem> restaurants;
    /**
     * Unlike AcademicalRestaurantsAdapter, this adapter has no method that disposes the loader.
     */
    private PlaceCallbacks placeLoader;

    public RestaurantsAdapter(ArrayList<RestaurantItem> restaurants, Context context) {
        this.restaurants = restaurants;
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        placeLoader = new PlaceRepository();
    }

    @Override
    public RestaurantListFragment.RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_restaurant, parent, false);
        return new RestaurantListFragment.RestaurantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RestaurantListFragment.RestaurantViewHolder holder, int position) {
        final RestaurantItem restaurant = restaurants.get(position);
        holder.name.setText(restaurant.getName());
        loadThumbnail(holder, restaurant);
        setOpenDetailsListener(holder, restaurant);
        setPriceGrade(holder, restaurant);
    }

    private void setOpenDetailsListener(RestaurantListFragment.RestaurantViewHolder holder, final RestaurantItem restaurant) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, RestaurantDetailsActivity.class);
                // Only the restaurant goes along; the academical-restaurant flag is not set here.
                intent.putExtra("details_activity_restaurant", restaurant);

				if (activity != null) {
					ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.thumbnail,
							context.getString(R.string.sharedElementTransition));
					context.startActivity(intent, options.toBundle());
				} else {
					context.startActivity(intent);
				}
            }
        });
    }

    private void setPriceGrade(RestaurantListFragment.RestaurantViewHolder holder, RestaurantItem restaurant) {

        Drawable drawable;
        String contentDescription;

        // BUDGET, AVERAGE and PREMIUM each map to their own drawable and description. Any other
        // category throws, and a null category throws NullPointerException at the switch.
        switch (restaurant.getPriceCategory()) {

            case BUDGET:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_budget, null);
                contentDescription = context.getString(R.string.content_description_price_grade_budget);
                break;

            case AVERAGE:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_average, null);
                contentDescription = context.getString(R.string.content_description_price_grade_average);
                break;

            case PREMIUM:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_premium, null);
                contentDescription = context.getString(R.string.content_description_price_grade_premium);
                break;

            default:
                throw new IllegalStateException("Invalid price average: " + restaurant.getPriceCategory());
        }
        // Both are set on every bind, so a recycled row never keeps the previous restaurant's
        // grade.
        holder.averagePrice.setImageDrawable(drawable);
        holder.averagePrice.setContentDescription(contentDescription);
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    public void setRestaurants(ArrayList<RestaurantItem> restaurants) {
        // Keeps the given list itself rather than a copy.
        this.restaurants = restaurants;
        notifyDataSetChanged();
    }

    public void loadThumbnail(RestaurantListFragment.RestaurantViewHolder holder, RestaurantItem restaurant) {

        // The thumbnail is decoded at 50 by 50 pixels, and only while the row still shows this
        // restaurant. Lookup errors are ignored and leave the cleared image view empty.
        Glide.clear(holder.thumbnail);
        // The callback compares this tag by reference, so a row rebound to another item before the
        // lookup returns ignores the result.
        holder.itemView.setTag(restaurant);
        // centerCrop fills the 50-pixel square by cutting the image's longer side rather than
        // leaving empty bands.
        placeLoader.loadPlace(restaurant.getPlaceId(), place
                        -> { if (holder.itemView.getTag() == restaurant) Glide.with(context).load(place.getImageUrl()).override(50, 50).
                        placeholder(R.drawable.ic_event_note_gray).error(R.drawable.ic_warning_black).centerCrop().into(holder.thumbnail); },
				error -> {
		});
    }
}
