// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// MutableData is the value a transaction handler reads and replaces; the transaction commits it.
package com.google.firebase.database;

public class MutableData {

    /** A private tree value: null, a leaf or a TreeMap node. */
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** Map, List, Long, Double, String, Boolean or null. */
    public Object getValue() {
        return Mapper.toRaw(value, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.fromTree(value, valueType);
    }

    /** Replaces the value (converted like DatabaseReference.setValue; null deletes). */
    public void setValue(Object value) {
        this.value = Mapper.toTree(value);
    }

    Object tree() {
        return value;
    }
}
