package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import java.util.ArrayList;

/**
 * Lists report types sorted by ascending priority. Tapping a row opens ReportCreationActivity with
 * the selected type's position and the whole list.
 */
class ReportTypeAdapter extends SortedRecyclerAdapter {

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
     * Lower priority values come first: a type with priority 1 sorts before one with priority 3.
     * Equal priorities compare as 0.
     */
    public int compareByOrder(ReportType reportType1, ReportType reportType2) {
        return Integer.valueOf(reportType1.getPriority())
                .compareTo(reportType2.getPriority());
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Every item must be a ReportType; any other object fails this cast.
        return compareByOrder(((ReportType) obj1), ((ReportType) obj2));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object value) {
        bindReportType(((ReportTypeViewHolder) holder), ((ReportType) value));
    }

    protected void bindReportType(ReportTypeViewHolder holder,
                                  final ReportType reportType) {
        holder.titleView.setText(reportType.getLabel());
    }

    @Override
    protected void bindItemDetails(RecyclerView.ViewHolder holder, Object element) {
        setItemClickListener(((ReportTypeViewHolder) holder), ((ReportType) element));
    }

    protected void setItemClickListener(final ReportTypeViewHolder holder,
                                        final ReportType reportType) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startDetailsActivity = new Intent(getContext(),
                        ReportCreationActivity.class);

                startDetailsActivity.putExtra("report_type_selected_position",
                        holder.getAdapterPosition());
                // The whole list is sent in its current priority order, not just the tapped type.
                startDetailsActivity.putParcelableArrayListExtra("report_types_list", getItems());

                getContext().startActivity(startDetailsActivity);
            }
        });
    }

}
