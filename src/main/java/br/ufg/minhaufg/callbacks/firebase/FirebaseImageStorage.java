/*
 * Uploads local images to Firebase Storage under a path the caller chooses, cancels uploads still
 * running, and deletes stored files by their URL. uploadImage opens the source URI through the
 * content resolver, starts a stream upload and records the task under that source URI, which is
 * how cancelUpload finds it from a job's source URI. Upload and delete outcomes reach the caller
 * through the callbacks once the task ends; a source that cannot be opened fails at once.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.content.Context;
import android.net.Uri;

import br.ufg.minhaufg.callbacks.ImageUploader;
import br.ufg.minhaufg.features.safety.model.ImageUploadJob;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FirebaseImageStorage implements ImageUploader {
    /**
     * Root of the default bucket; each destination path is resolved as a child of it.
     */
    private StorageReference storageRef;
    /**
     * Keyed by source URI. A second upload of the same URI replaces the earlier entry, so
     * cancelUpload then reaches only the newer task.
     */
    private Map<Uri, UploadTask> uploadTasks;
    private Context context;

    public FirebaseImageStorage(Context context) {
        storageRef = FirebaseStorage.getInstance().getReference();
        this.context = context;
        uploadTasks = new HashMap<>();
    }

    @Override
    public void uploadImage(Uri sourceUri, String destinationPath, final UploadUrlCallback callback) {
        InputStream uploadStream;
        try {
            // An unreadable URI throws FileNotFoundException. That failure reaches
            // callback.onUploadFailure synchronously, before any upload starts.
            uploadStream = context.getContentResolver().openInputStream(sourceUri);
            UploadTask uploadTask = this.storageRef.child(destinationPath).putStream(uploadStream);
            uploadTasks.put(sourceUri, uploadTask);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The success callback gets the download URL from the finished task's
                    // snapshot.
                    callback.onUploadSuccess(taskSnapshot.getDownloadUrl());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.onUploadFailure(e);
                }
            });
        } catch (FileNotFoundException e) {
            callback.onUploadFailure(e);
        }
    }

    @Override
    public boolean cancelUpload(ImageUploadJob imageUploadJob) {
        // A job whose source URI was never uploaded through this instance has no entry and is
        // rejected. The returned boolean is whatever UploadTask.cancel reports.
        UploadTask uploadTask = uploadTasks.get(imageUploadJob.getSourceUri());
        if (uploadTask == null)
            throw new IllegalStateException("Trying to cancel upload that does not exist");
        return uploadTask.cancel();
    }

    @Override
    public void deleteImage(Uri remoteFileUri, final UploadCallback callback) {
        // The remote URI must be a full storage URL, since it is resolved with getReferenceFromUrl
        // and not as a path under storageRef.
        FirebaseStorage.getInstance()
                .getReferenceFromUrl(remoteFileUri.toString())
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        callback.onSuccess();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }
}
