// Stand-in for the Firebase Realtime Database Query (not served here): a path in the in-memory tree,
// optionally limited to the children whose given child equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Filters are immutable and read the in-memory tree held by FirebaseDatabase. Unlike Firebase,
 * which orders by priority when no orderByChild was given, equalTo without orderByChild filters
 * nothing here, so every child matches. Results always come in key order.
 */
public class Query {
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(List<String> path, String orderBy, Object equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    /** The matching children now and later, posted to the main looper. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.watch(this, listener);
        return listener;
    }

    /** One snapshot of the matching children. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), matching());
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unwatch(listener);
    }

    /** Copies of the matching children, in key order. */
    Map<String, Object> matching() {
        Map<String, Object> out = new TreeMap<>();
        Object node = FirebaseDatabase.get(path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object child = e.getValue();
                if (orderBy == null || equalTo == null
                        || (child instanceof Map && Objects.equals(((Map<?, ?>) child).get(orderBy), equalTo))) {
                    out.put(e.getKey(), FirebaseDatabase.copy(child));
                }
            }
        }
        return out;
    }
}
