// Stand-in for the Firebase Realtime Database DataSnapshot (not served here): a key and a copy of the
// value under it (a Map for a node; String, Boolean, Long or Double for a leaf).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /** A leaf as that type, a node as a bean filled through its setters or public fields. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == long.class || type == Long.class) return n.longValue();
            // Out-of-range ints wrap here (3000000000 becomes -1294967296), where Firebase throws.
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        if (type.isInstance(v) || (type == boolean.class && v instanceof Boolean)) {
            return v;
        }
        if (type == String.class && !(v instanceof Map)) {
            // Any leaf turns into text here, while Firebase refuses to convert a number or boolean
            // to String.
            return String.valueOf(v);
        }
        if (!(v instanceof Map)) {
            // Firebase reports conversion failures as DatabaseException, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Can't convert a " + v.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                set(bean, (String) e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getSimpleName() + " from the stored value", e);
        }
    }

    /**
     * A property with no setter or public field is dropped without the warning Firebase logs.
     */
    private static void set(Object bean, String property, Object v) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                Object arg = convert(v, m.getParameterTypes()[0]);
                if (arg != null || !m.getParameterTypes()[0].isPrimitive()) {
                    m.invoke(bean, arg);
                }
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(property)) {
                f.set(bean, convert(v, f.getType()));
                return;
            }
        }
    }
}
