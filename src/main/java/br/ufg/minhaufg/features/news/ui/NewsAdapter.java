/*
 * Binds NewsStory items into card_news cards for a RecyclerView, on top of SortedRecyclerAdapter.
 * Its bind hooks pass each item to bindStory for the text and image, and to bindStoryClick for the
 * tap handler. A tap opens the story link in an app that handles an ACTION_VIEW intent for it,
 * when one exists.
 */
package br.ufg.minhaufg.features.news.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import timber.log.Timber;

import java.util.ArrayList;

public class NewsAdapter extends SortedRecyclerAdapter<NewsStory, NewsViewHolder> {


    public NewsAdapter(Context context, ArrayList<NewsStory> items) {
        super(context, items);
    }

    @Override
    protected void bindItem(NewsViewHolder holder, NewsStory item) {
        bindStory(holder, item);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStoryHolder(parent, viewType);
    }

    @Override
    protected void bindItemDetails(NewsViewHolder holder, NewsStory item) {
        bindStoryClick(holder, item);
    }


    public NewsViewHolder createStoryHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news, parent, false);
        return new NewsViewHolder(view);
    }

    protected void bindStory(NewsViewHolder holder, NewsStory story) {
        holder.title.setText(story.getTitle());
        holder.description.setText(story.getDescription());

        // This is only logging; the image load below runs either way.
        if (story.getImageUrl() == null) {
            Timber.i("onBindViewHolder: img is null %s", story.getTitle());
        } else {
            Timber.i("onBindViewHolder: img: %s", story.getImageUrl());
        }

        // Loads the image into the card, cropped to fill it, with the transformed result cached on
        // disk. A failed load shows nav_bg.
        Glide.with(getContext())
                .load(story.getImageUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.drawable.nav_bg)
                .crossFade()
                .into(holder.image);

    }

    protected void bindStoryClick(NewsViewHolder holder, final NewsStory story) {
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A story whose link did not parse (from the feed or a Parcel) has no
                        // linkUrl, and a tap on it opens nothing.
                        if (story.getLinkUrl() == null) return;
                        // The URL is converted through its string form into the Uri that the
                        // intent needs.
                        Uri newsUri = Uri.parse(story.getLinkUrl().toString());
                        Timber.i("openNewsURL: news link %s", newsUri);

                        Intent intent = new Intent(Intent.ACTION_VIEW, newsUri);
                        // resolveActivity returns null when no app handles the link, and
                        // startActivity would then throw, so in that case the tap does nothing.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }

                    }
                }
        );
    }


}
