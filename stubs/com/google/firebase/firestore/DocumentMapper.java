// Stand-in helper for Firestore: turns objects into stored maps and back, and orders stored values.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocumentMapper {
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object object, FirebaseFirestore store) {
        return (Map<String, Object>) encode(object, store);
    }

    // Stored form: String, Boolean, Long, Double, Timestamp, null, lists and maps of these.
    static Object encode(Object value, FirebaseFirestore store) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into text here; Firestore's mapper rejects a map whose keys are
                // not strings.
                out.put(String.valueOf(e.getKey()), encode(e.getValue(), store));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                out.add(encode(item, store));
            }
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            // Every declared non-static field is written by reflection, and @Exclude and
            // @PropertyName are ignored, unlike Firestore's mapper.
            for (Field f : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(value);
                if (v == null && f.isAnnotationPresent(ServerTimestamp.class)) {
                    v = store.serverTime();
                }
                out.put(f.getName(), encode(v, store));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !data.containsKey(f.getName())) {
                    continue;
                }
                Object v = decode(data.get(f.getName()), f.getType(), f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(object, v);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type.getName(), e);
        }
    }

    private static Object decode(Object value, Class<?> type, Type genericType) {
        if (value instanceof Number) {
            Number n = (Number) value;
            // Numbers are narrowed by cast: a stored Long beyond int range wraps and a Double
            // loses its fraction, where Firestore's mapper throws.
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
            return value;
        }
        if (value instanceof List && Collection.class.isAssignableFrom(type)) {
            Type item = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            List<Object> out = new ArrayList<>();
            for (Object v : (List<?>) value) {
                out.add(item instanceof Class ? decode(v, (Class<?>) item, item) : v);
            }
            return out;
        }
        if (value instanceof Map && type != Object.class && !Map.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            return toObject(map, type);
        }
        return value;
    }

    static Object valueAt(Map<String, Object> data, String[] path) {
        Object value = data;
        for (String segment : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(segment);
        }
        return value;
    }

    // Order across types: null, booleans, numbers, timestamps, strings, anything else.
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                return ((String) a).compareTo((String) b);
            default:
                // Lists and maps compare by their text here; Firestore orders arrays before maps
                // and compares them element by element.
                return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2
                : v instanceof Timestamp ? 3 : v instanceof String ? 4 : 5;
    }
}
