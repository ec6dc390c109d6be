// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// DataSnapshot is an immutable copy of the data at a path (after its query was applied), read as
// plain values, as app classes, or child by child in query order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataSnapshot {

    private final DatabaseReference ref;
    /** A private tree value: null, a leaf or a TreeMap node. */
    private final Object value;
    /** Child keys in query order, or null for key order. */
    private final List<String> order;

    DataSnapshot(DatabaseReference ref, Object value, List<String> order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** Map, List, Long, Double, String, Boolean or null. */
    public Object getValue() {
        return Mapper.toRaw(value, order);
    }

    /** The data mapped to the given class (fields, setters, nested objects, lists and maps). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.fromTree(value, valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return (T) Mapper.fromTree(value, typeIndicator.type());
    }

    /** A snapshot of the data at a relative path (which may hold slashes). */
    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Mapper.valueAt(value, path), null);
    }

    public boolean hasChild(String path) {
        return Mapper.valueAt(value, path) != null;
    }

    public long getChildrenCount() {
        return keys().size();
    }

    /** The direct children, in query order (key order when there is no query). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys()) {
            children.add(child(key));
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    private List<String> keys() {
        if (order != null) {
            return order;
        }
        return value instanceof Map
                ? new ArrayList<>(((Map<String, Object>) value).keySet()) : new ArrayList<>();
    }

    /** Same data in the same order (used to skip events that change nothing). */
    boolean sameAs(DataSnapshot other) {
        return other != null && Objects.equals(value, other.value) && keys().equals(other.keys());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
