package br.ufg.minhaufg.callbacks;

import android.net.Uri;

import br.ufg.minhaufg.features.safety.model.ImageUploadJob;

/**
 * Uploads local images to a remote store, cancels running uploads and deletes uploaded files.
 */
public interface ImageUploader {

    void uploadImage(Uri sourceUri, String destinationPath, UploadUrlCallback callback);

    boolean cancelUpload(ImageUploadJob imageUploadJob);

    void deleteImage(Uri remoteFileUri, UploadCallback callback);

    interface UploadUrlCallback {
        void onUploadSuccess(Uri urlFromRemoteStorage);

        void onUploadFailure(Exception e);
    }

    interface UploadCallback {
        void onSuccess();

        void onFailure(Exception e);
    }
}
