// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    /** Null when the document does not exist. */
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    /** Fills the model's fields from the document's fields of the same name, numbers converted. */
    public <T> T toObject(Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                // Unlike Firestore's mapper, which goes through setters and public fields, this
                // stub writes every matching non-static field directly, private ones included, and
                // ignores setters.
                for (Field f : c.getDeclaredFields()) {
                    Object value = data.get(f.getName());
                    if (value == null || Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    f.set(object, value instanceof Number ? convert((Number) value, f.getType()) : value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize " + type.getName(), e);
        }
    }

    private static Object convert(Number n, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return n.longValue();
        } else if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        } else if (type == String.class) {
            return n.toString();
        }
        return n;
    }
}
