/*
 * Shows report types as single-label rows ordered by ascending priority. When a row is tapped, it
 * opens ReportCreationActivity with that row's adapter position and the adapter's full item list.
 * The base adapter drives binding through two hooks: bindItem fills the title and bindItemDetails
 * attaches the click listener. A row reused for another item therefore gets both its text and its
 * listener replaced.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import java.util.ArrayList;

class ReportTypeAdapter extends SortedRecyclerAdapter<ReportType, ReportTypeViewHolder> {

    /**
     * Creates a new instance of {@link ReportTypeAdapter}
     *
     * @param reports a {@link ReportType} list
     */
    ReportTypeAdapter(Context context, ArrayList<ReportType> reports) {
        super(context, reports);
    }

    @Override
    public ReportTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_report_type_item, parent, false);

        return new ReportTypeViewHolder(view);
    }

    /**
     * Orders by priority value, ascending. Comparing a type with priority 1 against one with
     * priority 3 gives a negative result, so the priority-1 type sorts ahead.
     */
    public int compareByOrder(ReportType reportType1, ReportType reportType2) {
        return Integer.valueOf(reportType1.getPriority())
                .compareTo(reportType2.getPriority());
    }

    @Override
    public int compare(ReportType obj1, ReportType obj2) {
        return compareByOrder(obj1, obj2);
    }

    @Override
    protected void bindItem(ReportTypeViewHolder holder, ReportType value) {
        bindReportType(holder, value);
    }

    protected void bindReportType(ReportTypeViewHolder holder,
                                  final ReportType reportType) {
        holder.titleView.setText(reportType.getLabel());
    }

    @Override
    protected void bindItemDetails(ReportTypeViewHolder holder, ReportType element) {
        setItemClickListener(holder, element);
    }

    protected void setItemClickListener(final ReportTypeViewHolder holder,
                                        final ReportType reportType) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startDetailsActivity = new Intent(getContext(),
                        ReportCreationActivity.class);

                // The position is read at click time rather than captured at bind time, so it
                // reflects where the row sits now. RecyclerView returns -1 (NO_POSITION) when the
                // row has no current adapter position.
                startDetailsActivity.putExtra("report_type_selected_position",
                        holder.getAdapterPosition());
                startDetailsActivity.putParcelableArrayListExtra("report_types_list", getItems());

                getContext().startActivity(startDetailsActivity);
            }
        });
    }

}
