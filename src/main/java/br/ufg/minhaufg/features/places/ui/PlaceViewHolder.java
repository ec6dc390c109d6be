/*
 * Holds the icon, name and subtitle views of one row_place row, found once when the holder is
 * built so that binding does not search the view tree again.
 */
package br.ufg.minhaufg.features.places.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

class PlaceViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView nameView;
    TextView subtitleView;


    PlaceViewHolder(final View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.row_place_icon);
        nameView = (TextView) itemView.findViewById(R.id.row_place_name);
        subtitleView = (TextView) itemView.findViewById(R.id.row_place_subtitle);
    }
}
