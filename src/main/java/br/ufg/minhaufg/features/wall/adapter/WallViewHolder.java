/*
 * Holds the title, description and image views of one wall card, so the adapter can bind them
 * without looking them up again.
 */
package br.ufg.minhaufg.features.wall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

public class WallViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView descriptionView;
    ImageView imageView;

    /**
     * The views are looked up by their card_mural ids once for each inflated card.
     */
    public WallViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.card_mural_title);
        this.descriptionView = (TextView) view.findViewById(R.id.card_mural_description);
        this.imageView = (ImageView) view.findViewById(R.id.card_mural_image);
    }
}
