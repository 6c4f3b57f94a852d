// Stand-in for Firebase Realtime Database (not served here): one JSON-like tree in memory for the life of
// the process; listeners hear of changes on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Map<String, Object> ROOT = new TreeMap<>();
    private static final List<Watch> WATCHES = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    /** Empties the tree and drops every listener. */
    public static void reset() {
        ROOT.clear();
        WATCHES.clear();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Object get(List<String> path) {
        Object node = ROOT;
        for (String part : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Writes value (null removes) at path, making the nodes on the way, then tells the child listeners. */
    @SuppressWarnings("unchecked")
    static void put(List<String> path, Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).isEmpty()) {
            value = null;
        }
        if (path.isEmpty()) {
            ROOT.clear();
            if (value instanceof Map) {
                ROOT.putAll((Map<String, Object>) value);
            }
        } else {
            Map<String, Object> node = ROOT;
            for (String part : path.subList(0, path.size() - 1)) {
                Object next = node.get(part);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(part, next);
                }
                node = (Map<String, Object>) next;
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.put(last, value);
            }
        }
        for (Watch watch : WATCHES) {
            // Each sync compares against the tree as it is when it runs, so several writes before
            // the main looper turns give one event, and adding then removing a child tells
            // nothing, where Firebase reports each write.
            post(watch::sync);
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    static void watch(Query query, ChildEventListener listener) {
        Watch watch = new Watch(query, listener);
        WATCHES.add(watch);
        post(watch::sync);
    }

    /**
     * Drops the listener from every query it watches; Firebase removes it only from the query it
     * was removed on.
     */
    static void unwatch(ChildEventListener listener) {
        for (int i = WATCHES.size() - 1; i >= 0; i--) {
            if (WATCHES.get(i).listener == listener) {
                WATCHES.remove(i);
            }
        }
    }

    /** A child listener and the children it has been told of. */
    private static final class Watch {
        final Query query;
        final ChildEventListener listener;
        final Map<String, Object> known = new TreeMap<>();

        Watch(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Tells the listener of children added, changed and removed since it last heard. */
        void sync() {
            if (!WATCHES.contains(this)) {
                return;
            }
            Map<String, Object> now = query.matching();
            for (String key : new ArrayList<>(known.keySet())) {
                if (!now.containsKey(key)) {
                    listener.onChildRemoved(new DataSnapshot(key, known.remove(key)));
                }
            }
            String previous = null;
            // onChildMoved is never called here, while Firebase calls it when a child's place in
            // the query order changes.
            for (Map.Entry<String, Object> e : now.entrySet()) {
                Object old = known.put(e.getKey(), e.getValue());
                if (old == null) {
                    listener.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), previous);
                } else if (!old.equals(e.getValue())) {
                    listener.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), previous);
                }
                previous = e.getKey();
            }
        }
    }
}
