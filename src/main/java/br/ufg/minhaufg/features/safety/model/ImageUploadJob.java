/*
 * Tracks one photo through its upload. sourceUri is fixed at construction, while status and
 * uploadedUri are changed by whoever runs the upload. Parcelable, so a list of jobs can be put
 * into a Bundle. The fields travel in the order sourceUri, status (as its name), uploadedUri.
 */
package br.ufg.minhaufg.features.safety.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo being attached: its local source, its status (UPLOADING when created) and, once
 * uploaded, its download URL.
 */
public class ImageUploadJob implements Parcelable {
    private final Uri sourceUri;
    /**
     * A fresh job counts as in progress before any upload callback has run.
     */
    private UploadStatus status = UploadStatus.UPLOADING;
    private Uri uploadedUri;

    public ImageUploadJob(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    protected ImageUploadJob(Parcel in) {
        sourceUri = in.readParcelable(Uri.class.getClassLoader());
        // Status travels as its constant name. valueOf throws if the name matches no UploadStatus
        // constant, so renaming a constant breaks reading a parcel written under the old name.
        status = UploadStatus.valueOf(in.readString());
        // Null until the upload finishes; readParcelable gives back null when null was written.
        uploadedUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    public Uri getUploadedUri() {
        return uploadedUri;
    }

    public void setUploadedUri(Uri uploadedUri) {
        this.uploadedUri = uploadedUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sourceUri, flags);
        // status must be non-null here, since name() is called on it; it starts as UPLOADING and
        // only setStatus can change that.
        dest.writeString(status.name());
        dest.writeParcelable(uploadedUri, flags);
    }

    public static final Creator<ImageUploadJob> CREATOR = new Creator<ImageUploadJob>() {
        @Override
        public ImageUploadJob createFromParcel(Parcel in) {
            return new ImageUploadJob(in);
        }

        @Override
        public ImageUploadJob[] newArray(int size) {
            return new ImageUploadJob[size];
        }
    };
}
