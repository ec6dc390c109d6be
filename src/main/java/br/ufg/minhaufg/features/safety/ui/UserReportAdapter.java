/*
 * Shows the user's own reports as rows ordered newest first. Each row has a round text icon built
 * from the report id and coloured by status, a status label, the report type, a short date-time
 * and the description. bindItem fills the row, and bindItemDetails attaches a click listener that
 * opens ReportDetailsActivity with the tapped report as an extra.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.util.DateUtils;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

class UserReportAdapter extends SortedRecyclerAdapter<Report, UserReportViewHolder> {
    /**
     * Creates a new instance of {@link UserReportAdapter}
     *
     * @param reports a {@link Report} list
     */
    UserReportAdapter(Context context, ArrayList<Report> reports) {
        super(context, reports);
    }

    @Override
    public UserReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user_report, parent, false);

        return new UserReportViewHolder(view);
    }

    /**
     * Sorts by timestamp, descending, because d2 is compared to d1. With o1 at 100 and o2 at 200,
     * 200.compareTo(100) is positive, so the report at 200 sorts ahead.
     */
    public int compareByDate(Report o1, Report o2) {
        Long d1 = o1.getTimestamp();
        Long d2 = o2.getTimestamp();
        return d2.compareTo(d1);
    }

    @Override
    public int compare(Report obj1, Report obj2) {
        return compareByDate(obj1, obj2);
    }

    @Override
    protected void bindItem(UserReportViewHolder holder, Report value) {
        bindReport(holder, value);
    }

    protected void bindReport(UserReportViewHolder userReportHolder,
                              final Report report) {
        String textIcon = report.getId().toString();
        int color;
        String status;

        // Status codes 1, 2 and 3 map to solved, answered and unanswered; any other code falls
        // back to the unanswered colour and label.
        switch (report.getStatusCode()) {
            case 1: {
                color = ContextCompat.getColor(getContext(), R.color.report_status_solved);
                status = getContext().getString(R.string.report_status_label_solved);
                break;
            }
            case 2: {
                color = ContextCompat.getColor(getContext(), R.color.report_status_answered);
                status = getContext().getString(R.string.report_status_label_answered);
                break;
            }
            case 3: {
                color = ContextCompat.getColor(getContext(), R.color.report_status_unanswered);
                status = getContext().getString(R.string.report_status_label_unanswered);
                break;
            }
            default: {
                color = ContextCompat.getColor(getContext(), R.color.report_status_unanswered);
                status = getContext().getString(R.string.report_status_label_unanswered);
            }
        }

        int smallTextSize = spToPx(14, getContext());
        int largeTextSize = spToPx(20, getContext());

        // Ids of up to three characters get the larger font. Id 42 gives "42", length 2, drawn at
        // 20sp; id 1234 gives length 4, drawn at 14sp.
        final int textSize = textIcon.length() <= 3 ? largeTextSize : smallTextSize;

        final TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .fontSize(textSize)
                .endConfig()
                .buildRound(textIcon, color);

        // The trailing separator sits between the status label and the type text set right after
        // it.
        final String statusLabel = status + " - ";

        userReportHolder.icon.setImageDrawable(drawable);
        userReportHolder.label.setText(statusLabel);
        userReportHolder.typeText.setText(report.getType().getLabel());

        String strDate = DateUtils.formatShortDateTime(report.getTimestamp());
        userReportHolder.dateText.setText(strDate);

        userReportHolder.descriptionText.setText(report.getDescription());
    }

    @Override
    protected void bindItemDetails(UserReportViewHolder holder, Report element) {
        setItemClickListener(holder, element);
    }

    protected void setItemClickListener(final UserReportViewHolder holder, final Report report) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startDetailsActivity = new Intent(getContext(),
                        ReportDetailsActivity.class);

                // The report object itself travels in the intent, so the details screen receives
                // the bound item rather than a position.
                startDetailsActivity.putExtra("extra_report", report);
                getContext().startActivity(startDetailsActivity);
            }
        });
    }

    /**
     * Converts specified size in sp to pixels.
     *
     * @param sp      size in sp
     * @param context app context
     * @return size in pixels
     */
    private static int spToPx(float sp, Context context) {
        // applyDimension scales sp by the display's scaled density, and the cast drops the
        // fraction. For example, 14sp at a scale of 2.625 gives 36.75 and returns 36.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        sp, context.getResources().getDisplayMetrics());
    }

}
