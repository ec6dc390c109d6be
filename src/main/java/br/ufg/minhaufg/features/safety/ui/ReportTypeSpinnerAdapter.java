/*
 * Supplies report-type rows to a spinner, showing each type's label with the same row layout for
 * the closed spinner and for its drop-down list. Each row view carries a small holder as its tag,
 * so a recycled view reuses its label view instead of searching for it again.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.ReportType;

import java.util.ArrayList;

public class ReportTypeSpinnerAdapter extends ArrayAdapter<ReportType> {

    /**
     * The resource id goes to ArrayAdapter, but both overrides below inflate
     * row_spinner_report_types themselves.
     */
    public ReportTypeSpinnerAdapter(Context context, int resource, ArrayList<ReportType> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and given a new
        // holder; otherwise the holder set as the tag at inflation is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_spinner_report_types, parent, false);
            holder = new SpinnerViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.row_report_types_spinner_title);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        ReportType current = getItem(position);
        // A null entry skips the label, so a recycled row keeps its earlier text.
        if (current != null) {
            holder.labelView.setText(current.getLabel());
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same steps as getDropDownView, for the view shown while the spinner is closed.
        SpinnerViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_spinner_report_types, parent, false);
            holder = new SpinnerViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.row_report_types_spinner_title);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        ReportType current = getItem(position);
        if (current != null) {
            holder.labelView.setText(current.getLabel());
        }
        return convertView;
    }

    /**
     * Holds the only view a row needs; one instance is stored as each row's tag.
     */
    private class SpinnerViewHolder {
        TextView labelView;
    }
}
