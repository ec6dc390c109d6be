package br.ufg.minhaufg.features.places.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.util.ui.fragment.RemoteContentFragment;

import java.util.ArrayList;

/**
 * The search results in place rows. A tapped row goes to the host's listener, and so does an empty
 * result and a retry.
 */
public class SearchResultFragment extends RemoteContentFragment {

    private SearchResultListener listener;
    private PlaceListAdapter adapter;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (SearchResultListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.place_search_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PlaceListAdapter(getContext(), new ArrayList<Place>()) {
            @Override
            protected void setClickListener(final PlaceViewHolder holder, final Place place) {
                holder.itemView.setOnClickListener(v -> listener.onPlaceSelected(place));
            }
        };
        recyclerView.setAdapter(adapter);

        setRemoteContentView(recyclerView);
        return view;
    }

    @Override
    public void loadContent() {
        listener.checkViews();
    }

    public void setResults(ArrayList<Place> places) {
        if (places.isEmpty()) {
            listener.onNoResults();
        } else {
            adapter.replaceItems(places);
        }
    }

    public interface SearchResultListener {
        void onPlaceSelected(Place place);

        void checkViews();

        void onNoResults();
    }
}
