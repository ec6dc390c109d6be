/*
 * Holds the icon, title and date views of one row_event row, looked up once by id so
 * EventAdapter's bindEvent and bindClickListener reuse them each time the row is recycled.
 */
package br.ufg.minhaufg.features.events.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

class EventViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView titleView, dateView;

    EventViewHolder(View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.row_event_icon);
        titleView = (TextView) itemView.findViewById(R.id.row_event_title);
        dateView = (TextView) itemView.findViewById(R.id.row_event_start_end_info);
    }
}
