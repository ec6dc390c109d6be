/*
 * Holds one user-report row's five child views. They are looked up once when the row is inflated,
 * so UserReportAdapter.bindReport can set the icon and texts on a reused row without searching the
 * layout again.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

class UserReportViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView label;
    TextView typeText;
    TextView dateText;
    TextView descriptionText;

    UserReportViewHolder(final View view) {
        super(view);

        icon = (ImageView) view.findViewById(R.id.row_user_report_list_icon);
        label = (TextView) view.findViewById(R.id.row_user_report_report_label);
        typeText = (TextView) view.findViewById(R.id.row_user_report_report_type);
        dateText = (TextView) view.findViewById(R.id.row_user_report_report_date);
        descriptionText = (TextView) view.findViewById(R.id.row_user_report_description);
    }

}
