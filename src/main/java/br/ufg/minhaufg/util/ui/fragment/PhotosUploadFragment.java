/*
 * Uploads picked photos to remote storage under safety/report_pictures with random file names,
 * shows each one in a grid with its upload state, and lets the user retry failed uploads or remove
 * photos. The fragment and its PhotosGridAdapter share one ArrayList of ImageUploadJob, because
 * setJobs stores the list reference rather than copying it, so removals made from the adapter's
 * dialogs change the fragment's list too. Upload callbacks update each job's status and refresh
 * the grid. When a success leaves no job UPLOADING, every registered UploadsChangeListener
 * receives the uploaded URIs. The job list is saved in the instance state and restored by
 * uploading the same sources again.
 */
package br.ufg.minhaufg.util.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.ImageUploader;
import br.ufg.minhaufg.callbacks.firebase.FirebaseImageStorage;
import br.ufg.minhaufg.features.safety.model.ImageUploadJob;
import br.ufg.minhaufg.features.safety.model.UploadStatus;
import br.ufg.minhaufg.util.ui.GridAutofitLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Shows a grid of photos being uploaded and allows the user to delete them.
 */

public class PhotosUploadFragment extends Fragment
{
    /**
     * Bound in onCreateView by ButterKnife, so it is null before that call.
     */
    @BindView(R.id.uploaded_photos_grid) protected RecyclerView uploadedPhotosGrid;

    /**
     * Holds all upload jobs in the order they were added; after the first setJobs call the adapter
     * holds this same list object.
     */
    private ArrayList<ImageUploadJob> uploadJobs;

    /**
     * Notified after a successful upload leaves no job in the UPLOADING state.
     */
    private ArrayList<UploadsChangeListener> listeners;

    private PhotosGridAdapter photosAdapter;

    private ImageUploader uploadService;

    /**
     * The last dialog opened from a grid cell, kept so onDestroy can dismiss it if it is still
     * showing.
     */
    private android.support.v7.app.AlertDialog dialog;

    public PhotosUploadFragment() { }

    public static PhotosUploadFragment newInstance()
    {
        return new PhotosUploadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter, job list, upload service and listener list must all exist before the
        // restore loop below, because uploadPhoto uses each of them.
        photosAdapter = new PhotosGridAdapter(getActivity());
        uploadJobs = new ArrayList<>();
        uploadService = new FirebaseImageStorage(getActivity());
        listeners = new ArrayList<>();

        // Recover previous upload jobs, if any
        if (savedInstanceState != null) {
            // Same key as onSaveInstanceState; an absent entry yields null, hence the check below.
            ArrayList<ImageUploadJob> jobs = savedInstanceState.getParcelableArrayList("upload jobs");
            if(jobs != null) {
                for(ImageUploadJob job : jobs) {
                    // Only each saved job's source URI is reused: it starts over as a new upload
                    // under a new file name, so its saved status and uploaded URL are dropped.
                    uploadPhoto(job.getSourceUri());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View remoteContentView = inflater.inflate(R.layout.fragment_photos_upload, container, false);
        ButterKnife.bind(this, remoteContentView);

        // The layout manager is given the cell width in pixels from getThumbnailWidth.
        uploadedPhotosGrid.setAdapter(photosAdapter);
        uploadedPhotosGrid.setLayoutManager(new GridAutofitLayoutManager(getActivity(), photosAdapter.getThumbnailWidth()));

        return remoteContentView;
    }

    /**
     * Adds a job for the URI, starts its upload under a random UUID name, and redraws the grid at
     * once so the new cell appears before any callback. Each call makes a new job, so adding the
     * same URI twice yields two jobs and two remote files.
     */
    public void uploadPhoto(Uri sourceUri)
    {
        final ImageUploadJob job = new ImageUploadJob(sourceUri);
        uploadJobs.add(job);
        String fileName = UUID.randomUUID().toString();

        uploadService.uploadImage(sourceUri, "safety/report_pictures/" + fileName, new ImageUploader.UploadUrlCallback() {
            @Override
            public void onUploadSuccess(Uri urlFromRemoteStorage)
            {
                // The callback captured the job object itself, so this status change reaches its
                // entry in uploadJobs even if other entries were removed meanwhile.
                job.setStatus(UploadStatus.FINISHED);
                job.setUploadedUri(urlFromRemoteStorage);
                photosAdapter.setJobs(uploadJobs);
                // Listeners hear nothing while any other job is still UPLOADING; the last success
                // to land sends the list, built from every job in order, whatever its status.
                if(!isUploading() && listeners.size() != 0) {
                    final ArrayList<Uri> uploaded = new ArrayList<>();
                    for(ImageUploadJob job : uploadJobs) {
                        uploaded.add(job.getUploadedUri());
                    }
                    for(UploadsChangeListener listener : listeners) {
                        listener.onUploadsChanged(uploaded);
                    }
                }
            }

            @Override
            public void onUploadFailure(Exception e)
            {
                // The failed job stays in the list so the grid can offer retry or removal.
                job.setStatus(UploadStatus.FAILED);
                photosAdapter.notifyDataSetChanged();
            }
        });

        photosAdapter.setJobs(uploadJobs);
    }

    /**
     * Scans every job; an empty list gives false.
     */
    public boolean isUploading() {
        for(ImageUploadJob job : uploadJobs) {
            if(job.getStatus() == UploadStatus.UPLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isUploading, looking for FAILED instead; an empty list gives false.
     */
    public boolean hasFailedUploads()
    {
        for(ImageUploadJob job : uploadJobs) {
            if(job.getStatus() == UploadStatus.FAILED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the failed job by source URI. When several share that URI, the last match is retried.
     */
    public void retryUpload(final Uri sourceUri)
    {
        ImageUploadJob uploadJob = null;

        for(ImageUploadJob job : uploadJobs) {
            if(job.getSourceUri().equals(sourceUri) && job.getStatus() == UploadStatus.FAILED) {
                uploadJob = job;
            }
        }

        if(uploadJob != null) {
            final ImageUploadJob job = uploadJob;

            // Marked UPLOADING before the request, so isUploading counts it and the grid shows the
            // progress bar once setJobs below redraws.
            job.setStatus(UploadStatus.UPLOADING);
            // A retry writes to a fresh random name rather than reusing the earlier path.
            String fileName = UUID.randomUUID().toString();
            uploadService.uploadImage(job.getSourceUri(), "safety/report_pictures/" + fileName, new ImageUploader.UploadUrlCallback() {
                @Override
                public void onUploadSuccess(Uri urlFromRemoteStorage)
                {
                    job.setStatus(UploadStatus.FINISHED);
                    job.setUploadedUri(urlFromRemoteStorage);
                    photosAdapter.notifyDataSetChanged();

                    if(! isUploading() && listeners.size() != 0) {
                        // All uploads finished, pass Uris to listeners
                        ArrayList<Uri> uris = new ArrayList<>();
                        for(ImageUploadJob uploadJob : uploadJobs) { uris.add(uploadJob.getUploadedUri()); }
                        for(UploadsChangeListener listener : listeners) {
                            listener.onUploadsChanged(uris);
                        }
                    }
                }

                @Override
                public void onUploadFailure(Exception e)
                {
                    // Two toasts: a fixed notice first, then the exception text.
                    Toast.makeText(getActivity(), "Não fiz upload", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    job.setStatus(UploadStatus.FAILED);
                    photosAdapter.notifyDataSetChanged();
                }
            });

            photosAdapter.setJobs(uploadJobs);
        }
        else {
            // No FAILED job has this URI, so the case is only logged and no upload starts.
            Crashlytics.logException(new RuntimeException("Retrying upload that is not on the uploads queue."));
        }
    }

    /**
     * Requests remote deletion for every FINISHED job. The results are ignored, and the jobs keep
     * their status and stay in the list.
     */
    public void deleteFinishedPhotos()
    {
        for(final ImageUploadJob job : uploadJobs) {
            if(job.getStatus() == UploadStatus.FINISHED) {
                uploadService.deleteImage(job.getUploadedUri(), new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess() { }

                    @Override
                    public void onFailure(Exception e) { }
                });
            }
        }
    }

    /**
     * Returns the uploaded URLs of FINISHED jobs only, in list order; jobs still uploading, failed
     * or being deleted are left out, and the list is empty when none qualify.
     */
    public ArrayList<Uri> getFinishedUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for(ImageUploadJob job : uploadJobs) {
            if(job.getStatus() == UploadStatus.FINISHED) {
                uris.add(job.getUploadedUri());
            }
        }
        return uris;
    }

    /**
     * Removes one job according to its state. The index must be uploadJob's current position in
     * uploadJobs, because the index-based removals below rely on it.
     */
    private void removeUpload(ImageUploadJob uploadJob, final int index)
    {
        switch (uploadJob.getStatus()) {
            case UPLOADING:
                // Cancel upload
                uploadService.cancelUpload(uploadJob);
                uploadJobs.remove(index);
                photosAdapter.notifyDataSetChanged();
                break;
            case FAILED:
                // Just remove image from view, since this upload has already failed
                uploadJobs.remove(index);
                photosAdapter.notifyDataSetChanged();
                break;
            case FINISHED:
                // Remove from storage, then from view
                uploadJob.setStatus(UploadStatus.DELETING);
                uploadService.deleteImage(uploadJob.getUploadedUri(), new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess()
                    {
                        // Removed by identity: other removals may have moved it since.
                        uploadJobs.remove(uploadJob);
                        photosAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Exception e)
                    {
                        // On failure the error is only logged, and the job stays in the list in
                        // the DELETING state.
                        Crashlytics.logException(e);
                    }
                });
                break;
            // A job already DELETING is left alone, so a second removal issues no further delete.
            default:

                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back.
        outState.putParcelableArrayList("upload jobs", uploadJobs);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Abort uploads in progress
        for(ImageUploadJob job : uploadJobs) {
            // Only jobs still UPLOADING are cancelled; files already finished stay in storage.
            if(job.getStatus() == UploadStatus.UPLOADING) {
                uploadService.cancelUpload(job);
            }
        }

        // Closes a dialog left open by a cell click, if there is one.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the uploaded URIs, one per job, once no job is still uploading.
     */
    public static interface UploadsChangeListener {
        void onUploadsChanged(ArrayList<Uri> uris);
    }

    /**
     * Draws one cell per job in the shared list, choosing the progress bar, failure marker, tint
     * and click action by status; all its dialogs act through the fragment's upload service and
     * list.
     */
    public class PhotosGridAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        /**
         * Starts as its own empty list and becomes the fragment's uploadJobs on the first setJobs
         * call.
         */
        private ArrayList<ImageUploadJob> jobs;
        private Context context;
        private Resources resources;

        public PhotosGridAdapter(Context context)
        {
            this.jobs = new ArrayList<>();
            this.resources = context.getResources();
            this.context = context;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without attaching to the parent, since RecyclerView adds the view itself.
            View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_uploaded_photo_thumbnail, null);
            return new PhotoViewHolder(v);
        }

        public void setJobs(ArrayList<ImageUploadJob> allJobs)
        {
            // Keeps the reference, not a copy, so later changes to the passed list show up at the
            // next notify.
            jobs = allJobs;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position)
        {
            // First reset the holder views that might have been previously altered by recycled holders
            holder.thumbnail.setVisibility(View.VISIBLE);

            // Then configure the view according to the image upload job
            switch (jobs.get(position).getStatus()) {
                // An uploading cell gets a translucent white wash (alpha 150 of 255) and a click
                // that offers to cancel the upload.
                case UPLOADING:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.failedIndicator.setVisibility(View.GONE);
                    holder.thumbnail.setColorFilter(Color.argb(150, 255, 255, 255));

                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

                            builder.setTitle("Confirme a remoção");
                            builder.setMessage("Remover esse anexo do chamado?");
                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The position is read from the holder at click time, not from
                                    // the bound position, so it still points at this job if
                                    // earlier cells were removed after binding.
                                    ImageUploadJob job = jobs.get(holder.getAdapterPosition());
                                    uploadService.cancelUpload(job);
                                    // Here jobs is the fragment's uploadJobs, so removing the job
                                    // here also drops it from the fragment's list.
                                    jobs.remove(job);
                                    photosAdapter.notifyDataSetChanged();
                                }
                            });

                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.dismiss();
                                }
                            });

                            dialog = builder.show();
                        }
                    });
                    break;
                // A failed cell keeps the white wash, shows the failure marker and offers retry or
                // removal.
                case FAILED:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failedIndicator.setVisibility(View.VISIBLE);
                    holder.thumbnail.setColorFilter(Color.argb(150, 255, 255, 255));

                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            final Context context = PhotosGridAdapter.this.context;
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

                            builder.setMessage("Esse envio falhou. Quer removê-lo ou tentar novamente?");
                            builder.setTitle("O envio falhou");
                            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // retryUpload finds the job again by its source URI among the
                                    // FAILED jobs.
                                    retryUpload(jobs.get(holder.getAdapterPosition()).getSourceUri());
                                    photosAdapter.notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton(R.string.remove, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i)
                                {
                                    // Passes the job together with its current position, which
                                    // removeUpload uses for index-based removal.
                                    removeUpload(jobs.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                                    photosAdapter.notifyDataSetChanged();
                                }
                            });
                            builder.setCancelable(true);
                            dialog = builder.show();
                        }
                    });
                    break;
                // A finished cell drops the tint and, on click, offers to delete the remote file
                // before removing the cell.
                case FINISHED:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failedIndicator.setVisibility(View.GONE);
                    holder.thumbnail.clearColorFilter();

                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            final Context context = PhotosGridAdapter.this.context;
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

                            builder.setMessage("Remover esse anexo do chamado?");
                            builder.setTitle("Confirme a remoção");

                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    removeUpload(jobs.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                                    photosAdapter.notifyDataSetChanged();
                                }
                            });

                            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                { dialog.cancel(); }
                            });

                            builder.setCancelable(true);
                            dialog = builder.show();
                        }
                    });
                    break;
                // A cell being deleted is darkened with translucent black, and this branch sets no
                // click listener.
                case DELETING:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failedIndicator.setVisibility(View.GONE);
                    holder.thumbnail.setColorFilter(Color.argb(150, 0, 0, 0));
                    break;
            }

            // The thumbnail always loads from the local source URI, whatever the status.
            Glide.with(context)
                    .load(jobs.get(position).getSourceUri())
                    .asBitmap()
                    .into(holder.thumbnail);
        }

        /**
         * Returns the cell width in pixels: the thumbnail dimension plus 16 dp converted for the
         * screen density, each truncated to int separately. With a 200 px dimension at density 2.0
         * that is 200 + 32 = 232.
         */
        public int getThumbnailWidth()
        {
            return (int)resources.getDimension(R.dimen.photo_upload_thumbnail_width) +
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        }


        @Override
        public int getItemCount()
        {
            return jobs.size();
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }
    }
}
