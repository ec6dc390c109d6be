/*
 * Caches the three child views of one photo grid cell, looked up once by id so that binding a
 * recycled cell reuses them.
 */
package br.ufg.minhaufg.util.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.ufg.minhaufg.R;

class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    ProgressBar progressBar;
    /**
     * Made visible by the adapter only for jobs whose upload failed.
     */
    ImageView failedIndicator;

    PhotoViewHolder(View thumbnailView) {
        super(thumbnailView);

        this.thumbnail = (ImageView) thumbnailView.findViewById(R.id.uploaded_photo_thumbnail);
        this.progressBar = (ProgressBar) thumbnailView.findViewById(R.id.image_is_uploading_progress_bar);
        this.failedIndicator = (ImageView) thumbnailView.findViewById(R.id.failed_to_upload_image_indicator);
    }
}
