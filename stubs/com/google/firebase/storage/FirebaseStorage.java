/*
 * Stand-in for Firebase Storage (a hosted file store that cannot be had here): files are kept
 * under the folder "firebase-storage" in the process's temporary folder (java.io.tmpdir, which
 * Android points at the app's cache), and a file's download URL is the file's own URI.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }

    /** The reference a download URL of this store points at. */
    public StorageReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        String prefix = root.getAbsolutePath() + "/";
        if (path == null || !path.startsWith(prefix)) {
            throw new IllegalArgumentException("The URL is not a file of this storage: " + url);
        }
        return new StorageReference(root, path.substring(prefix.length()));
    }
}
