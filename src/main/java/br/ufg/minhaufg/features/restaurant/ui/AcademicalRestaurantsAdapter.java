/*
 * Binds a list of restaurant items to rows that show a campus name and a thumbnail. Both are
 * filled only after an asynchronous place lookup by the item's place id. Each bind clears the row,
 * tags it with its item and starts a lookup whose callback checks the tag before writing, so
 * recycled rows never show another item's data. A click opens the details screen with the item,
 * with a shared-element transition on the thumbnail when the context is an Activity. The owner
 * must call release to cancel the campus repository and dispose the place loader.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.CampusRepository;
import br.ufg.minhaufg.callbacks.PlaceCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseCampusRepository;
import br.ufg.minhaufg.callbacks.firebase.PlaceRepository;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;
import br.ufg.minhaufg.util.ui.animation.FadeInAnimations;

import java.util.ArrayList;

public class AcademicalRestaurantsAdapter extends RecyclerView.Adapter<AcademicalRestaurantsAdapter.AcademicalRestaurantViewHolder> {

	private Context context;
	/**
	 * Null when the context is not an Activity; the click listener then starts the details screen
	 * without a shared-element transition.
	 */
	private Activity activity;

	private ArrayList<RestaurantItem> restaurants;
	private PlaceCallbacks placeLoader;
	/**
	 * Only used to be cancelled in release; no lookup in this class goes through it.
	 */
	private CampusRepository repository;

	public AcademicalRestaurantsAdapter(Context context, ArrayList<RestaurantItem> restaurants) {
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.restaurants = restaurants;
		placeLoader = new PlaceRepository();
		repository = new FirebaseCampusRepository();
	}

	@Override
	public AcademicalRestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_academical_restaurant, parent, false);
		return new AcademicalRestaurantViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AcademicalRestaurantViewHolder holder, int position) {
		final RestaurantItem restaurant = restaurants.get(position);

		// The row is cleared, and the name and image are set only when the place lookup succeeds
		// while the row still shows this restaurant. Errors are ignored and leave the row empty.
		holder.campusName.setText(null);
		Glide.clear(holder.thumbnail);
		holder.itemView.setTag(restaurant);
		placeLoader.loadPlace(restaurant.getPlaceId(), place -> {
			// Compared by reference. If the row is rebound from position 2 to position 9 before
			// position 2's lookup returns, the tag holds item 9 and this late result is dropped.
			if (holder.itemView.getTag() != restaurant) return;
			FadeInAnimations.fadeInText(holder.campusName, restaurant.getName());
			Glide.with(context).load(place.getImageUrl()).placeholder(R.drawable.ic_event_note_gray)
					.error(R.drawable.ic_warning_black).into(holder.thumbnail);
		}, error -> {});

		setOpenDetailsListener(holder, restaurant);
	}

	@Override
	public int getItemCount() {
		return restaurants.size();
	}

	/**
	 * Keeps the given list itself and redraws every row, which starts a new place lookup for each
	 * visible row.
	 */
	public void setRestaurants(ArrayList<RestaurantItem> restaurants) {
		this.restaurants = restaurants;
		notifyDataSetChanged();
	}

	private void setOpenDetailsListener(AcademicalRestaurantViewHolder holder, final RestaurantItem restaurant) {

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, RestaurantDetailsActivity.class);
				intent.putExtra("details_activity_restaurant", restaurant);
				// Only this adapter sets this flag to true; RestaurantsAdapter opens the same
				// screen without it.
				intent.putExtra("came from the academical restaurants screen", true);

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

	/**
	 * Called from AcademicalRestaurantsFragment.releaseResources when the fragment stops.
	 */
	void release() {
		repository.cancel();
		placeLoader.dispose();
	}

	static class AcademicalRestaurantViewHolder extends RecyclerView.ViewHolder {

		ImageView thumbnail;
		TextView campusName;

		public AcademicalRestaurantViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView) itemView.findViewById(R.id.academical_restaurant_thumbnail);
			campusName = (TextView) itemView.findViewById(R.id.academical_restaurant_campus_name);
		}
	}
}
