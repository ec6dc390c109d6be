package br.ufg.minhaufg;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows a report's photos (their download URLs) as square thumbnails in a grid.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {
    private final Context context;
    private final ArrayList<Uri> photos;

    public PhotosAdapter(Context context, ArrayList<Uri> photos) {
        this.context = context;
        this.photos = photos;
    }

    /**
     * The width of a cell in pixels, which the grid divides its width by.
     */
    public int getPhotoWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.photo_upload_thumbnail_width);
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_report_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        Glide.with(context).load(photos.get(position)).centerCrop().into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        PhotoHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.report_photo_thumbnail);
        }
    }
}
