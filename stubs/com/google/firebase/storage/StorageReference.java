/*
 * Stand-in for Firebase Storage's StorageReference (a hosted file store that cannot be had here):
 * a path below the local storage folder. Uploads and deletions run on a worker thread; their
 * listeners are called on the main thread.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    public UploadTask putStream(InputStream stream) {
        return new UploadTask(new File(root, path), stream);
    }

    public Task<Void> delete() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final File file = new File(root, path);
        new Thread(() -> {
            if (file.isFile() && file.delete()) {
                source.setResult(null);
            } else {
                source.setException(new FileNotFoundException("Object does not exist at location: " + path));
            }
        }).start();
        return source.getTask();
    }
}
