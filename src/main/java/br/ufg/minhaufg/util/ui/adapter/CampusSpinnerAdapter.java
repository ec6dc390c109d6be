/*
 * Spinner adapter that shows each campus by its name in the shared row_spinner layout.
 */
package br.ufg.minhaufg.util.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.places.model.Campus;

import java.util.ArrayList;

public class CampusSpinnerAdapter extends SpinnerArrayAdapter<Campus> {
    public CampusSpinnerAdapter(Context context, ArrayList<Campus> campuses) {
        super(context, campuses);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored; the name goes in the
        // row's campus_name_text_view.
        View itemView = this.inflater.inflate(R.layout.row_spinner, parent, false);

        TextView campusNameTextView = (TextView) itemView.findViewById(R.id.campus_name_text_view);
        campusNameTextView.setText(this.items.get(position).getName());

        return itemView;
    }
}
