/*
 * Hosts a vertical list of restaurant items fed by a restaurant repository and sorted by the order
 * saved in the host activity's preferences. The host must implement both
 * ProgressIndicatorExhibitor and TimeoutIndicatorExhibitor, which onAttach checks. The adapter is
 * built once, with an empty list, in onCreateView. Each onResume makes a new repository and loads,
 * and a success replaces the adapter's list. onStop closes the repository and releases the
 * adapter.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.RestaurantMenuCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseRestaurantRepository;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.restaurant.TimeoutIndicatorExhibitor;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;
import br.ufg.minhaufg.features.restaurant.model.SortOrder;
import br.ufg.minhaufg.util.ui.DividerItemDecoration;

import java.util.ArrayList;

public class AcademicalRestaurantsFragment extends Fragment {

	private AcademicalRestaurantsAdapter adapter;
	private RestaurantMenuCallbacks repository;
	private ProgressIndicatorExhibitor progressExhibitor;
	private TimeoutIndicatorExhibitor timeoutExhibitor;

	public AcademicalRestaurantsFragment() {
		// Required empty public constructor
	}

	public static AcademicalRestaurantsFragment newInstance() {
		return new AcademicalRestaurantsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_academical_restaurants, container, false);
		// Starts empty, so the list shows nothing until the first load replaces it through
		// setRestaurants.
		ArrayList<RestaurantItem> restaurants = new ArrayList<>();

		// Get a reference to the recycler view
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.academical_restaurants_recycler_view);

		// Set the adapter
		adapter = new AcademicalRestaurantsAdapter(getContext(), restaurants);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh repository on each resume, since onStop closes the previous one in
		// releaseResources.
		repository = new FirebaseRestaurantRepository();
		loadRestaurants();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Checked here so that a host lacking either interface fails at attach time rather than at
		// the first progress or error call.
		if (!(context instanceof ProgressIndicatorExhibitor)) {
			throw new IllegalStateException("Containing Activity must implement ProgressIndicatorExhibitor");
		}
		progressExhibitor = (ProgressIndicatorExhibitor) context;

		if (!(context instanceof TimeoutIndicatorExhibitor)) {
			throw new IllegalStateException("Containing Activity must implement TimeoutIndicatorExhibitor");
		}
		timeoutExhibitor = (TimeoutIndicatorExhibitor) context;
	}

	private void loadRestaurants() {

		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		// Reads the sort index that RestaurantsActivity's sorting menu writes under the same key
		// in activity preferences; with no saved value the NAME order is used.
		int sortOrder = preferences.getInt(getString(R.string.preference_restaurants_sort_order), SortOrder.toIndex(SortOrder.NAME));

		progressExhibitor.showProgress("Carregando restaurantes");

		repository.getAllRestaurants(SortOrder.fromIndex(sortOrder), restaurants -> {
			adapter.setRestaurants(restaurants);
			progressExhibitor.hideProgress();

		}, error -> {
			progressExhibitor.hideProgress();
			if (error instanceof TimeoutException) {
				timeoutExhibitor.showError("A operação de rede demorou demais e foi cancelada. Verifique sua conexão de rede e tente novamente.");
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		releaseResources();
	}

	/**
	 * Needs onCreateView and onResume to have run, since the adapter and the repository are both
	 * set there.
	 */
	public void releaseResources() {
		repository.close();
		adapter.release();
	}
}
