// In-memory stand-in for Firebase Realtime Database (firebase-database): an immutable copy of the
// data at a location when an event fired. No Google servers.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** A Map (in key order) for a branch, a String / Long / Double / Boolean for a leaf, null if nothing is there. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.valueAt(value, path));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object v, Class<T> type) {
        if (v == null) {
            return null;
        }
        Class<?> box = type == int.class ? Integer.class : type == long.class ? Long.class
                : type == double.class ? Double.class : type == float.class ? Float.class
                : type == boolean.class ? Boolean.class : type;
        if (box.isInstance(v)) {
            return (T) FirebaseDatabase.copy(v);
        }
        if (v instanceof Number && Number.class.isAssignableFrom(box)) {
            Number n = (Number) v;
            Object o = box == Integer.class ? (Object) n.intValue() : box == Long.class ? (Object) n.longValue()
                    : box == Double.class ? (Object) n.doubleValue() : box == Float.class ? (Object) n.floatValue() : null;
            if (o != null) {
                return (T) o;
            }
        }
        if (!(v instanceof Map) || box.getName().startsWith("java.") || box.isPrimitive()) {
            // This stub throws a plain RuntimeException, where Firebase's getValue throws
            // DatabaseException for a value it cannot convert.
            throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to " + type.getSimpleName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String key = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                Method method = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        method = m;
                    }
                }
                if (method != null) {
                    method.invoke(bean, convert(e.getValue(), method.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(key);
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.set(bean, convert(e.getValue(), field.getType()));
                    }
                } catch (NoSuchFieldException ignored) {
                    // Firebase only logs "No setter/field for <key> found on class <type>".
                }
            }
            return (T) bean;
        } catch (ReflectiveOperationException e) {
            // Again a RuntimeException, where Firebase throws DatabaseException when a class
            // cannot be built from the data.
            throw new RuntimeException("Could not deserialize object to " + type.getName(), e);
        }
    }
}
