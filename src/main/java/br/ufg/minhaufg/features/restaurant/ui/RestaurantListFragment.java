/*
 * Shows the restaurants of the campus whose id newInstance puts in the arguments, and uses the
 * host activity as the progress indicator. onCreateView sets up the list with an empty adapter.
 * onResume creates a repository, reads the sort index from the host's preferences and starts the
 * query; both callbacks hide the progress indicator. onStop closes that repository, so each resume
 * and stop pair uses its own repository instance.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.RestaurantMenuCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseRestaurantRepository;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;
import br.ufg.minhaufg.features.restaurant.model.SortOrder;

import java.util.ArrayList;

/**
 * Lists one campus's restaurants in the order stored by the host's sort menu. It reloads on each
 * resume, so a new order applies then, and stops loading on stop.
 */
public class RestaurantListFragment extends Fragment {

    private RestaurantsAdapter adapter;
    private RestaurantMenuCallbacks repository;
    private ProgressIndicatorExhibitor progressExhibitor;

    public static RestaurantListFragment newInstance(String campusId) {
        RestaurantListFragment fragment = new RestaurantListFragment();
        Bundle args = new Bundle();
        args.putString("campus_id", campusId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host activity to implement ProgressIndicatorExhibitor; any other host
        // makes onAttach throw ClassCastException.
        progressExhibitor = (ProgressIndicatorExhibitor) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.restaurant_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the success callback in onResume fills it through setRestaurants.
        adapter = new RestaurantsAdapter(new ArrayList<RestaurantItem>(), getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new repository on every resume, matched by the close() in onStop; the field stays null
        // until the first onResume runs.
        repository = new FirebaseRestaurantRepository();
        // The host's sort menu writes the order into the host activity's own preferences.
        int sortOrder = getActivity().getPreferences(Context.MODE_PRIVATE)
                .getInt(getString(R.string.preference_restaurants_sort_order), SortOrder.toIndex(SortOrder.NAME));

        // Shown before the query starts; the error callback only hides it, so after a failure the
        // list keeps whatever it showed before.
        progressExhibitor.showProgress("Carregando restaurantes");
        // The campus id comes from the arguments set in newInstance, so a fragment built another
        // way has no arguments and fails here. When no order is stored, the default index is that
        // of SortOrder.NAME, so a first run sorts by name.
        repository.getRestaurants(getArguments().getString("campus_id"), SortOrder.fromIndex(sortOrder), restaurants -> {
            adapter.setRestaurants(restaurants);
            progressExhibitor.hideProgress();
        }, error -> progressExhibitor.hideProgress());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes only the repository made by the latest onResume; onStop relies on that onResume
        // having set the field.
        repository.close();
    }

    /**
     * A row_restaurant row: the name, the place's thumbnail and the price-grade icon.
     */
    public static class RestaurantViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView thumbnail;
        ImageView averagePrice;

        public RestaurantViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per row here, so binding a recycled row doesn't search the
            // layout again.
            name = itemView.findViewById(R.id.list_item_restaurant_name);
            thumbnail = itemView.findViewById(R.id.list_item_restaurant_thumbnail);
            averagePrice = itemView.findViewById(R.id.list_item_restaurant_average_price);
        }
    }
}
