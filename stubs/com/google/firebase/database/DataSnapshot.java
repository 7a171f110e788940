/*
 * Stand-in for Firebase's Realtime Database client (and its server): see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data of a node at the time it was read.
 */
public class DataSnapshot {

    private final Object data;

    DataSnapshot(Object data) {
        this.data = data;
    }

    /**
     * @return null where the node is absent; else an object made with the class's no-argument
     * constructor, whose public fields are filled from the children of the same names (children
     * that the class lacks are passed over)
     */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T value = (T) convert(data, valueType);
        return value;
    }

    /**
     * @return a snapshot for each child, in their order
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Object child : ((Map<?, ?>) data).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    private static Object convert(Object data, Type type) {
        if (data == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            // A List<E>: the children in their order, each made an E
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (Object child : ((Map<?, ?>) data).values()) {
                list.add(convert(child, elementType));
            }
            return list;
        }
        Class<?> cls = (Class<?>) type;
        if (cls == int.class || cls == Integer.class) {
            return ((Number) data).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return ((Number) data).longValue();
        }
        if (cls == double.class || cls == Double.class) {
            return ((Number) data).doubleValue();
        }
        if (cls == String.class || cls == boolean.class || cls == Boolean.class) {
            return data;
        }
        try {
            Object object = cls.getDeclaredConstructor().newInstance();
            Map<?, ?> children = (Map<?, ?>) data;
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && children.containsKey(field.getName())) {
                    field.set(object, convert(children.get(field.getName()), field.getGenericType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + cls.getName(), e);
        }
    }
}
