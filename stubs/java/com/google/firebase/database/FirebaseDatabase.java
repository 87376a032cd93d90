// In-memory stand-in for Firebase Realtime Database (firebase-database): one JSON-like tree per
// process (nested TreeMaps in Firebase key order; leaves String, Long, Double, Boolean) with live
// and single value listeners delivered on the main looper. No Google servers.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {


    /** Firebase's child order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final java.util.Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.perProcess(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void write(String path, Object value) {
        Map<Registration, Object> before = new IdentityHashMap<>();
        for (Registration r : registrations) {
            if (contains(r.path, path) || contains(path, r.path)) {
                before.put(r, copy(valueAt(root, r.path)));
            }
        }
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, toTree(value));
        for (Map.Entry<Registration, Object> e : before.entrySet()) {
            Object after = valueAt(root, e.getKey().path);
            if (!Objects.equals(e.getValue(), after)) {
                deliver(e.getKey().path, e.getKey().listener, copy(after), e.getKey());
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean live) {
        Registration r = live ? new Registration(path, listener) : null;
        if (live) {
            registrations.add(r);
        }
        deliver(path, listener, copy(valueAt(root, path)), r);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }

    private void deliver(String path, ValueEventListener listener, Object value, Registration r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r == null || isRegistered(r)) {
                listener.onDataChange(new DataSnapshot(getReference(path), value));
            }
        });
    }

    private static boolean contains(String parent, String path) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] parts, int i, Object value) {
        if (i == parts.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(parts[i]), parts, i + 1, value);
        if (child == null) {
            map.remove(parts[i]);
        } else {
            map.put(parts[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object valueAt(Object node, String path) {
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            }
        }
        return node;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /** Turns what setValue gets (Map, String, Number, Boolean, or an object with public fields / getters) into tree form. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A List is read here as a bean, so it is stored only as its isEmpty result under "empty".
        // An array is read the same way and, having no getters, ends up empty, so writing it
        // removes the location. Firebase instead stores a List as children keyed 0, 1, 2 and
        // refuses arrays.
        Map<?, ?> source = value instanceof Map ? (Map<?, ?>) value : beanToMap(value);
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : source.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) {
                // Non-String map keys are turned into strings here, where Firebase rejects maps
                // whose keys are not strings.
                map.put(String.valueOf(e.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    map.put(f.getName(), f.get(bean));
                }
            }
            for (Method m : bean.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0
                        || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                        : n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class
                        || m.getReturnType() == Boolean.class) ? n.substring(2) : null;
                if (prop != null) {
                    map.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of type " + bean.getClass().getName(), e);
        }
        return map;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long v = Long.parseLong(key);
        return v == (int) v ? Integer.valueOf((int) v) : null;
    }
}
