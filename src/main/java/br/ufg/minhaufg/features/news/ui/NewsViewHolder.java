/*
 * Looks up a news card's image, title and description views once and keeps them in package-visible
 * fields that NewsAdapter fills on each bind.
 */
package br.ufg.minhaufg.features.news.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView title, description;

    public NewsViewHolder(View view) {
        super(view);

        image = (ImageView) view.findViewById(R.id.card_news_image);
        title = (TextView) view.findViewById(R.id.card_news_title);
        description = (TextView) view.findViewById(R.id.card_news_description);
    }
}
