/*
 * Keeps the title and date text views of one follow-up row, found by id once when the holder is
 * created, for the follow-ups adapter to fill.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;

public class FollowUpViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView dateView;

    public FollowUpViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.row_follow_up_title);
        dateView = (TextView) itemView.findViewById(R.id.row_follow_up_date);
    }
}
