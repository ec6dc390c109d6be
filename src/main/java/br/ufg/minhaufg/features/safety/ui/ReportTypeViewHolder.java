/*
 * Holds the icon and title views of one report-type row, found by id once when the holder is made,
 * so binding code can set both directly.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

public class ReportTypeViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;

    public ReportTypeViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.report_type_list_icon);
        titleView = (TextView) itemView.findViewById(R.id.report_type_list_title);
    }
}
