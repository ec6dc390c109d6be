/*
 * Spinner adapter that shows each region by its name, using the same row layout and text view as
 * the campus adapter.
 */
package br.ufg.minhaufg.util.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.places.model.Region;

import java.util.ArrayList;

public class PlaceSpinnerAdapter extends SpinnerArrayAdapter<Region> {
    public PlaceSpinnerAdapter(Context context, ArrayList<Region> regions) {
        super(context, regions);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row each call without reusing convertView, then sets the name of the
        // region at position.
        View itemView = this.inflater.inflate(R.layout.row_spinner, parent, false);

        TextView campusNameTextView =  (TextView)itemView.findViewById(R.id.campus_name_text_view);
        campusNameTextView.setText(this.items.get(position).getName());

        return itemView;
    }
}
