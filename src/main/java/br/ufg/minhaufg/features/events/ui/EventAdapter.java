/*
 * Renders Event rows in a RecyclerView and opens EventDetailsActivity when a row is tapped. The
 * SortedRecyclerAdapter hooks onCreateViewHolder, bindItem and bindItemDetails forward to
 * createEventViewHolder, bindEvent and bindClickListener. Each row shows the title, a date line
 * and an optional circular icon. A tap passes the Event itself as the "extra_event" parcelable
 * extra, which EventDetailsActivity reads back.
 */
package br.ufg.minhaufg.features.events.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.events.model.Event;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;
import br.ufg.minhaufg.util.ui.transformation.CircleCropTransformation;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

class EventAdapter extends SortedRecyclerAdapter<Event, EventViewHolder> {

    EventAdapter(Context context, ArrayList<Event> objects) {
        super(context, objects);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);
    }

    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);

        return new EventViewHolder(view);
    }

    @Override
    protected void bindItem(EventViewHolder holder, Event item) {
        bindEvent(holder, item);
    }

    protected void bindEvent(EventViewHolder holder, final Event event) {
        holder.titleView.setText(event.getTitle());

        // mediumDate is used for both ends of a range, and longDate for a single-day event, where
        // the month name is spelled out.
        DateTimeFormatter dateFormat = DateTimeFormat.mediumDate();
        DateTimeFormatter dateFormatMonthName = DateTimeFormat.longDate();

        // DateTime.equals compares instant, chronology and zone, so only an exact match prints one
        // long date. Otherwise both dates fill the two placeholders of the event_date_range
        // string.
        if (event.getEndDate().equals(event.getStartDate())) {
            holder.dateView.setText(event.getStartDate().toString(dateFormatMonthName));
        } else {
            String rangeString = String.format(getContext().getResources().getString(R.string.event_date_range), dateFormat.print(event.getStartDate()), dateFormat.print(event.getEndDate()));
            holder.dateView.setText(rangeString);
        }

        // The icon is loaded, circle-cropped, only when an image URL exists, with placeholder and
        // error drawables; otherwise the row shows none.
        if (event.getImageUrl() == null) {
            // Clearing Glide for a recycled row cancels any earlier row's pending load, so that
            // image cannot land in this row.
            Glide.clear(holder.icon);
            holder.icon.setImageDrawable(null);
        } else {

            Glide.with(getContext())
                    .load(event.getImageUrl().toString())
                    .placeholder(R.drawable.ic_event_note_gray)
                    .error(R.drawable.ic_warning_black)
                    .transform(new CircleCropTransformation(getContext()))
                    .into(holder.icon);
        }
    }

    @Override
    protected void bindItemDetails(EventViewHolder holder, Event item) {
        bindClickListener(holder, item);
    }

    protected void bindClickListener(final EventViewHolder holder, final Event event) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), EventDetailsActivity.class);

                // This works because Event is Parcelable, and the key must match the one
                // EventDetailsActivity.loadEventFromIntent reads.
                intent.putExtra("extra_event", event);

                Timber.i("onClick: image url %s", event.getImageUrl());

                // A shared-element transition needs an Activity. It pairs this row's icon with the
                // view carrying the sharedElementTransition name in the details screen. Without an
                // Activity the details open plainly.
                if (getActivity() != null) {
                    // Apply activity transition

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), holder.icon, getContext().getString(R.string.sharedElementTransition));

                    getContext().startActivity(intent, options.toBundle());

                } else {
                    // Swap without transition
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
