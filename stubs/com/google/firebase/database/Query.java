// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// Query is an immutable view of the children at a path: ordered by key, by a child value or by
// nothing, filtered by startAt/endAt/equalTo and cut by limitToFirst/limitToLast. It is evaluated
// in memory each time a listener is served.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    private enum OrderBy { NONE, KEY, CHILD }

    final FirebaseDatabase db;
    final String path;
    private OrderBy orderBy = OrderBy.NONE;
    private String orderChild;
    private Object start;
    private Object end;
    private boolean hasStart;
    private boolean hasEnd;
    private int limit;
    private boolean fromLast;

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.start = start;
        q.end = end;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.limit = limit;
        q.fromLast = fromLast;
        return q;
    }

    // ---- Building ----------------------------------------------------------------------------

    public Query orderByChild(String childPath) {
        DatabaseReference.segments(childPath); // validates
        Query q = withOrder(OrderBy.CHILD);
        q.orderChild = childPath;
        return q;
    }

    public Query orderByKey() {
        return withOrder(OrderBy.KEY);
    }

    public Query startAt(String value) {
        return withBounds(value, null, true, false);
    }

    public Query startAt(double value) {
        return withBounds(value, null, true, false);
    }

    public Query endAt(String value) {
        return withBounds(null, value, false, true);
    }

    public Query endAt(double value) {
        return withBounds(null, value, false, true);
    }

    public Query equalTo(String value) {
        return withBounds(value, value, true, true);
    }

    public Query equalTo(double value) {
        return withBounds(value, value, true, true);
    }

    public Query limitToFirst(int limit) {
        return withLimit(limit, false);
    }

    public Query limitToLast(int limit) {
        return withLimit(limit, true);
    }

    private Query withOrder(OrderBy order) {
        if (orderBy != OrderBy.NONE) {
            throw new IllegalArgumentException("A query can only be ordered once");
        }
        Query q = copy();
        q.orderBy = order;
        return q;
    }

    private Query withBounds(Object start, Object end, boolean setStart, boolean setEnd) {
        if ((setStart && hasStart) || (setEnd && hasEnd)) {
            throw new IllegalArgumentException("The query already has this start or end bound");
        }
        Query q = copy();
        if (setStart) {
            q.start = start;
            q.hasStart = true;
        }
        if (setEnd) {
            q.end = end;
            q.hasEnd = true;
        }
        return q;
    }

    private Query withLimit(int limit, boolean fromLast) {
        if (limit <= 0 || this.limit > 0) {
            throw new IllegalArgumentException("A query takes one limit, and it must be positive");
        }
        Query q = copy();
        q.limit = limit;
        q.fromLast = fromLast;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    /** Nothing to do: everything is already held in memory. */
    public void keepSynced(boolean keepSynced) {
    }

    // ---- Listening ---------------------------------------------------------------------------

    /** Delivers the current data now (asynchronously) and again after every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    /** Delivers the current data once (asynchronously). */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addListener(this, listener, true);
    }

    /** Stops all deliveries to the listener for this path, including ones already queued. */
    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(path, listener);
    }

    // ---- Evaluation (package-private) --------------------------------------------------------

    private boolean hasParams() {
        return orderBy != OrderBy.NONE || hasStart || hasEnd || limit > 0;
    }

    /** Applies this query to the value stored at its path (a private copy). */
    @SuppressWarnings("unchecked")
    DataSnapshot evaluate(Object value) {
        if (!(value instanceof Map) || !hasParams()) {
            return new DataSnapshot(getRef(), value, null);
        }
        List<Object[]> children = new ArrayList<>(); // {key, value, order value}
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            Object orderValue = orderValue(e.getKey(), e.getValue());
            if ((hasStart && compare(orderValue, start) < 0)
                    || (hasEnd && compare(orderValue, end) > 0)) {
                continue;
            }
            children.add(new Object[] {e.getKey(), e.getValue(), orderValue});
        }
        children.sort((a, b) -> {
            int c = compare(a[2], b[2]);
            return c != 0 ? c : Mapper.compareKeys((String) a[0], (String) b[0]);
        });
        if (limit > 0 && children.size() > limit) {
            children = fromLast
                    ? children.subList(children.size() - limit, children.size())
                    : children.subList(0, limit);
        }
        TreeMap<String, Object> node = Mapper.newNode();
        List<String> order = new ArrayList<>();
        for (Object[] child : children) {
            node.put((String) child[0], child[1]);
            order.add((String) child[0]);
        }
        return new DataSnapshot(getRef(), node.isEmpty() ? null : node, order);
    }

    /** What a child is sorted and filtered by. Without orderBy every child ties (no priority). */
    private Object orderValue(String key, Object child) {
        switch (orderBy) {
            case KEY:
                return key;
            case CHILD:
                return Mapper.valueAt(child, orderChild);
            default:
                return null;
        }
    }

    private int compare(Object a, Object b) {
        return orderBy == OrderBy.KEY && a instanceof String && b instanceof String
                ? Mapper.compareKeys((String) a, (String) b)
                : Mapper.compareValues(a, b);
    }
}
