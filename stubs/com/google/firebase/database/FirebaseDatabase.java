// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// FirebaseDatabase is the single in-memory database: it holds the data tree, applies writes and
// delivers value events to registered listeners on the main looper. Tests call reset().
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: null, a leaf, or a TreeMap node. */
    private Object data;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Clears all data and drops every listener, including deliveries already posted. */
    public static void reset() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.data = null;
            for (Registration r : db.registrations) {
                r.active = false;
            }
            db.registrations.clear();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Nothing to do: the data only lives in memory. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    // ---- Reads and writes (package-private) -----------------------------------------------

    /** A private copy of the value stored at the path. */
    synchronized Object read(String path) {
        return Mapper.deepCopy(Mapper.valueAt(data, path));
    }

    /** Applies the writes (absolute path to tree value, null deletes) as one change. */
    synchronized void write(Map<String, Object> writes) {
        for (Map.Entry<String, Object> w : writes.entrySet()) {
            data = setIn(data, DatabaseReference.segments(w.getKey()), 0, w.getValue());
        }
        for (Registration r : registrations) {
            if (r.once || !touches(r.query.path, writes.keySet())) {
                continue;
            }
            DataSnapshot snapshot = r.query.evaluate(read(r.query.path));
            if (!snapshot.sameAs(r.last)) {
                r.last = snapshot;
                deliver(r, snapshot);
            }
        }
    }

    /** Writes the value only if the path still holds the expected value. */
    synchronized boolean compareAndSet(String path, Object expected, Object value) {
        if (!Objects.equals(Mapper.valueAt(data, path), expected)) {
            return false;
        }
        write(Collections.singletonMap(path, value));
        return true;
    }

    private static Object setIn(Object node, List<String> segments, int i, Object value) {
        if (i == segments.size()) {
            return value;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : Mapper.newNode();
        Object child = setIn(map.get(segments.get(i)), segments, i + 1, value);
        if (child == null) {
            map.remove(segments.get(i));
        } else {
            map.put(segments.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** True when a written path is at, above or below the listened path. */
    private static boolean touches(String listened, Iterable<String> written) {
        for (String w : written) {
            if (w.equals(listened) || w.isEmpty() || listened.isEmpty()
                    || w.startsWith(listened + "/") || listened.startsWith(w + "/")) {
                return true;
            }
        }
        return false;
    }

    // ---- Listeners (package-private) ------------------------------------------------------

    void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        synchronized (this) {
            registrations.add(r);
            r.last = query.evaluate(read(query.path));
            deliver(r, r.last);
        }
    }

    /** Removes every registration of the listener made at this path (by a reference or query). */
    synchronized void removeListener(String path, ValueEventListener listener) {
        registrations.removeIf(r -> {
            boolean match = r.listener == listener && r.query.path.equals(path);
            if (match) {
                r.active = false;
            }
            return match;
        });
    }

    private void deliver(Registration r, DataSnapshot snapshot) {
        post(() -> {
            synchronized (this) {
                if (!r.active) {
                    return;
                }
                if (r.once) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean active = true;
        DataSnapshot last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
