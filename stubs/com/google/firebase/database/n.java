// Stand-in for the Firebase Realtime Database Query (not served here): a path in the in-memory tree,
// optionally limited to the children whose given child equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class n {
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    n(List<String> path, String orderBy, Object equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /** orderByChild */
    public n c(String child) {
        return new n(path, child, null);
    }

    /** equalTo */
    public n b(String value) {
        return new n(path, orderBy, value);
    }

    /** addChildEventListener: the matching children now and later, posted to the main looper. */
    public a_2 a(a_2 listener) {
        h_2.watch(this, listener);
        return listener;
    }

    /** addListenerForSingleValueEvent: one snapshot of the matching children. */
    public void a(q listener) {
        b_2 snapshot = new b_2(path.isEmpty() ? null : path.get(path.size() - 1), matching());
        h_2.post(() -> listener.a(snapshot));
    }

    /** removeEventListener */
    public void b(a_2 listener) {
        h_2.unwatch(listener);
    }

    /** Copies of the matching children, in key order. */
    Map<String, Object> matching() {
        Map<String, Object> out = new TreeMap<>();
        Object node = h_2.get(path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object child = e.getValue();
                if (orderBy == null || equalTo == null
                        || (child instanceof Map && Objects.equals(((Map<?, ?>) child).get(orderBy), equalTo))) {
                    out.put(e.getKey(), h_2.copy(child));
                }
            }
        }
        return out;
    }
}
