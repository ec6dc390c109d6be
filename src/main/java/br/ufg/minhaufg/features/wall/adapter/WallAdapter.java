/*
 * Shows wall items as cards in a RecyclerView. onCreateViewHolder inflates the card_wall layout
 * into a WallViewHolder, and bindItem puts the title and description into it and loads the image
 * with Glide. bindItemDetails makes a tap on the card open the item's link in any app that can
 * view it. The context and item list go to SortedRecyclerAdapter, and the context is read back
 * through getContext for Glide, the package manager and starting the activity.
 */
package br.ufg.minhaufg.features.wall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.wall.model.WallItem;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import timber.log.Timber;

class WallAdapter extends SortedRecyclerAdapter<WallItem, WallViewHolder> {
    WallAdapter(Context context, ArrayList<WallItem> itemList) {
        super(context, itemList);
    }

    @Override
    public WallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes layout params from the RecyclerView without
        // attaching the view, since the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_wall, parent, false);
        return new WallViewHolder(view);
    }

    @Override
    protected void bindItem(WallViewHolder holder, WallItem news) {
        holder.titleView.setText(news.getTitle());
        holder.descriptionView.setText(news.getDescription());
        // The same drawable is the placeholder and the error image, so a load that fails looks
        // like one still in progress. centerCrop fills the image view, and crossFade fades from
        // the placeholder to the loaded image.
        Glide
                .with(getContext())
                .load(news.getImageUrl())
                .centerCrop()
                .placeholder(R.drawable.nav_bg)
                .error(R.drawable.nav_bg)
                .crossFade()
                .into(holder.imageView);
    }

    @Override
    protected void bindItemDetails(WallViewHolder holder, WallItem wallItem) {
        // A new listener is set on each bind and replaces the one left on a recycled view, so a
        // tap always uses the item now bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item whose link did not parse has none, and a tap on it opens nothing.
                if (wallItem.getLink() == null) return;
                // The java.net.URL is turned into an android Uri through its string form, which
                // ACTION_VIEW needs.
                Uri newsURI = Uri.parse(wallItem.getLink().toString());
                Timber.i("openNewsURL: news link %s", newsURI);
                Intent openUrl = new Intent(Intent.ACTION_VIEW, newsURI);
                // Without an app that handles ACTION_VIEW for this Uri, startActivity would throw
                // ActivityNotFoundException. With this check the tap does nothing instead.
                if (openUrl.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(openUrl);
                }
            }
        });
    }
}
