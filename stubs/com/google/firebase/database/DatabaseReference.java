// Stand-in for the Firebase Realtime Database DatabaseReference (not served here): writes to the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference extends Query {
    private static final AtomicLong PUSHED = new AtomicLong();

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String child) {
        List<String> p = new ArrayList<>(path);
        // Path parts are not checked for the characters Firebase rejects, such as . # $ [ ].
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                p.add(part);
            }
        }
        return new DatabaseReference(p);
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        // Gives '-' plus 13 millisecond and 7 counter digits, e.g. -12345678901230000042 for ms
        // 1234567890123 and count 42; Firebase push IDs are 20 characters.
        return child(String.format(Locale.ROOT, "-%013d%07d", System.currentTimeMillis(), PUSHED.incrementAndGet() % 10000000));
    }

    /** A leaf, a Map, or a bean stored as a map of its getters and public fields. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.put(path, toTree(value));
        // Already complete here; in Firebase the task waits for the server to confirm the write.
        return Task.forResult(null);
    }

    public Task<Void> removeValue() {
        FirebaseDatabase.put(path, null);
        return Task.forResult(null);
    }

    private static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        Map<String, Object> map = new TreeMap<>();
        try {
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    putIfSet(map, String.valueOf(e.getKey()), e.getValue());
                }
                return map;
            }
            for (Method m : v.getClass().getMethods()) {
                String name = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0 || name.equals("getClass")) {
                    continue;
                }
                if (name.startsWith("get") && name.length() > 3) {
                    putIfSet(map, decapitalize(name.substring(3)), m.invoke(v));
                } else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
                    putIfSet(map, decapitalize(name.substring(2)), m.invoke(v));
                }
            }
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    putIfSet(map, f.getName(), f.get(v));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't store a " + v.getClass().getSimpleName(), e);
        }
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) {
            map.put(key, tree);
        }
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
