/*
 * Shows places as RecyclerView rows, extending SortedRecyclerAdapter and filling in the hooks it
 * declares. Rows are inflated from row_place into PlaceViewHolder. bindItem fills the text and
 * image and bindItemDetails attaches the click handler. Items compare by name ignoring case.
 * Tapping a row posts a sticky PlaceSelectedEvent on the default EventBus, so a subscriber that
 * registers after the tap still receives it.
 */
package br.ufg.minhaufg.features.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.places.events.PlaceSelectedEvent;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;
import br.ufg.minhaufg.util.ui.transformation.CircleCropTransformation;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * RecyclerView adapter to render a list of places.
 */
class PlaceListAdapter
    extends SortedRecyclerAdapter<Place, PlaceViewHolder> {
    PlaceListAdapter(final Context context, final ArrayList<Place> items) {
        super(context, items);
    }

    /**
     * The listener captures the place passed in, and calling this again on a reused holder
     * replaces it, so a tap always reports the place last bound there.
     */
    protected void setClickListener(final PlaceViewHolder holder, final Place place) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                EventBus.getDefault().postSticky(new PlaceSelectedEvent(place));
            }
        });
    }

    @Override protected void bindItemDetails(final PlaceViewHolder holder, final Place item) {
        setClickListener(holder, item);
    }

    @Override protected void bindItem(final PlaceViewHolder holder, final Place item) {
        bindPlace(holder, item);
    }

    @Override public PlaceViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return createPlaceViewHolder(viewGroup, viewType);
    }

    protected void bindPlace(final PlaceViewHolder holder, final Place place) {
        // For example, name "Library" with acronym "lib" is shown as "Library (LIB)". The type
        // must not be null.
        final String name = place.getAcronym() == null ? place.getName() : place.getName() + " (" + place.getAcronym().toUpperCase() + ")";
        holder.nameView.setText(name);
        holder.subtitleView.setText(place.getType().getName());

        // A missing URL gives Glide a null model instead of calling toString() on null.
        final String icon = (place.getImageUrl() == null) ? null : place.getImageUrl().toString();
        Glide.with(this.getContext())
            .load(icon)
            .centerCrop()
            .placeholder(R.drawable.ic_ufg_gray)
            .transform(new CircleCropTransformation(this.getContext()))
            .into(holder.icon);
    }

    /**
     * Both names must be non-null; "apple" versus "Banana" is negative, so "apple" sorts first.
     */
    public int compareByName(final Place a, final Place b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }

    @Override public int compare(final Place a, final Place b) {
        return compareByName(a, b);
    }

    /**
     * Inflating against the parent with attachToRoot false applies the parent's layout params,
     * while RecyclerView itself attaches the view later.
     */
    public PlaceViewHolder createPlaceViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.row_place, viewGroup, false);
        return new PlaceViewHolder(view);
    }
}
