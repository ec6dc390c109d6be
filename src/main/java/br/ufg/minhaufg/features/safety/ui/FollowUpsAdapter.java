/*
 * Shows a report's follow-ups as a list, each row with its description and date, ordered with the
 * largest timestamp first.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.FollowUp;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

/**
 * Adapter used to display the follow-ups of a report, newest first
 */

class FollowUpsAdapter extends SortedRecyclerAdapter<FollowUp, FollowUpViewHolder> {
    /**
     * Starts with no items; ReportDetailsActivity fills it later through replaceItems.
     */
    FollowUpsAdapter(Context context) {
        super(context);
    }

    @Override
    public FollowUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView;
        rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_report_follow_up, parent, false);
        return new FollowUpViewHolder(rowView);
    }

    @Override
    public int compare(FollowUp a, FollowUp b) {
        Long aTimestamp = a.getTimestamp();
        Long bTimestamp = b.getTimestamp();
        // The arguments are swapped to reverse the natural order: with a at 200 and b at 100,
        // 100.compareTo(200) is negative, so the newer a comes first. Both timestamps must be
        // non-null.
        return bTimestamp.compareTo(aTimestamp);
    }

    @Override
    protected void bindItemDetails(FollowUpViewHolder viewHolder, final FollowUp followUp) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void bindItem(FollowUpViewHolder viewHolder, FollowUp followUp) {
        // The follow-up's text fills the title view.
        viewHolder.titleView.setText(followUp.getDescription());
        viewHolder.dateView.setText(followUp.getDate());
    }
}
