// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// DatabaseReference points at one path of the in-memory tree and writes to it: setValue,
// updateChildren, removeValue, push and runTransaction. Writes apply at once; listeners and
// transaction callbacks are told later on the main looper.
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static final int[] lastPushSuffix = new int[12];
    private static long lastPushTime;

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    // ---- Navigation --------------------------------------------------------------------------

    public DatabaseReference child(String pathString) {
        String relative = String.join("/", segments(pathString));
        if (relative.isEmpty()) {
            throw new DatabaseException("Child path must not be empty");
        }
        return new DatabaseReference(db, path.isEmpty() ? relative : path + "/" + relative);
    }

    /** The last path segment, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The parent reference, or null at the root. */
    public DatabaseReference getParent() {
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return new DatabaseReference(db, slash < 0 ? "" : path.substring(0, slash));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(db, "");
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    // ---- Writes ------------------------------------------------------------------------------

    /** Replaces the data here; null deletes it. ServerValue.TIMESTAMP becomes the current time. */
    public void setValue(Object value) {
        db.write(Collections.singletonMap(path, Mapper.toTree(value)));
    }

    /** Sets each relative path in the map (keys may hold slashes) as one change. */
    public void updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(child(e.getKey()).path, Mapper.toTree(e.getValue()));
        }
        db.write(writes);
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Runs the handler against the current value and commits its result if the value was not
     * changed meanwhile (otherwise it retries). doTransaction runs on the calling thread;
     * onComplete follows on the main looper.
     */
    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object result = null;
        try {
            for (int attempt = 0; ; attempt++) {
                Object current = db.read(path);
                Transaction.Result r = handler.doTransaction(new MutableData(Mapper.deepCopy(current)));
                if (r == null || !r.success) {
                    result = current;
                    break;
                }
                if (db.compareAndSet(path, current, r.value)) {
                    committed = true;
                    result = db.read(path);
                    break;
                }
                if (attempt == 25) {
                    error = DatabaseError.create(DatabaseError.MAX_RETRIES,
                            "The transaction was retried too many times");
                    break;
                }
            }
        } catch (RuntimeException e) {
            error = DatabaseError.fromException(e);
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        DataSnapshot snapshot = error == null ? new DataSnapshot(this, result, null) : null;
        FirebaseDatabase.post(() -> handler.onComplete(finalError, finalCommitted, snapshot));
    }

    // ---- Paths (package-private) -------------------------------------------------------------

    /** The non-empty segments of a slash-separated path, each checked as a key. */
    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                out.add(checkKey(segment));
            }
        }
        return out;
    }

    static String checkKey(String key) {
        if (key.isEmpty() || key.matches(".*[./#$\\[\\]].*")) {
            throw new DatabaseException("Invalid key '" + key + "': it must be non-empty and "
                    + "must not contain '.', '/', '#', '$', '[' or ']'");
        }
        return key;
    }

    private static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            // Same millisecond: bump the suffix so the new key still sorts after the last one.
            for (int i = lastPushSuffix.length - 1; i >= 0 && ++lastPushSuffix[i] == 64; i--) {
                lastPushSuffix[i] = 0;
            }
        } else {
            for (int i = 0; i < lastPushSuffix.length; i++) {
                lastPushSuffix[i] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushSuffix[i]);
        }
        return new String(key);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
