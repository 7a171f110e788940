/*
 * Stand-in for Firebase's Realtime Database client (and its server): see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A place in the database, given by its path.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;
    private final List<String> parts = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /**
     * Writes the value here, in place of what was there: a number, a string, a boolean, a list
     * (its elements become the children "0", "1", ...), a map, or an object whose public
     * non-static fields become the children. Null removes the node.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object tree = toTree(value);
        synchronized (database.root) {
            Map<String, Object> node = database.root;
            for (String part : parts.subList(0, parts.size() - 1)) {
                Object next = node.get(part);
                if (!(next instanceof Map)) {
                    if (tree == null) {
                        return;
                    }
                    next = new LinkedHashMap<String, Object>();
                    node.put(part, next);
                }
                node = (Map<String, Object>) next;
            }
            String last = parts.get(parts.size() - 1);
            if (tree == null) {
                node.remove(last);
            } else {
                node.put(last, tree);
            }
        }
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Calls the listener once, at once, with the data as it is now.
     */
    @SuppressWarnings("unchecked")
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object data;
        synchronized (database.root) {
            data = database.root;
            for (String part : parts) {
                data = data instanceof Map ? ((Map<String, Object>) data).get(part) : null;
            }
            data = copy(data);
        }
        listener.onDataChange(new DataSnapshot(data));
    }

    /**
     * @return a copy of the node, so that later writes leave a snapshot as it was
     */
    @SuppressWarnings("unchecked")
    private static Object copy(Object data) {
        if (!(data instanceof Map)) {
            return data;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) data).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            boolean whole = value instanceof Integer || value instanceof Long
                    || value instanceof Short || value instanceof Byte;
            return whole ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<?>) value) {
                putChild(node, String.valueOf(index++), element);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    try {
                        putChild(node, field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }
}
