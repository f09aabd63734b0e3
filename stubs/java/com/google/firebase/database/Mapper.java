// Part of the realtime database stand-in: turns written values into the stored tree (sorted maps,
// strings, longs, doubles, booleans) and stored values back into plain values or beans.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double)
            return value;
        if (value instanceof Float) return ((Float) value).doubleValue();
        // Other Number types, such as Short or BigDecimal, are cut down to a long here, where
        // Firebase refuses them.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) add(map, String.valueOf(e.getKey()), e.getValue());
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) add(map, String.valueOf(i), list.get(i));
            } else {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    Class<?> type = m.getReturnType();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && (type == boolean.class || type == Boolean.class) ? 2 : 0;
                    if (prefix > 0 && name.length() > prefix && m.getParameterTypes().length == 0 && type != void.class
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class && !m.isAnnotationPresent(Exclude.class))
                        add(map, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(value));
                }
                for (Field f : value.getClass().getFields())
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) add(map, f.getName(), f.get(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void add(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }

    // Maps whose keys are exactly 0..n-1 come back as lists, as in Firebase.
    static Object plain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new HashMap<>();
        Object[] array = new Object[((Map<?, ?>) value).size()];
        boolean isArray = true;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            String key = (String) e.getKey();
            Object v = plain(e.getValue());
            map.put(key, v);
            // Keys must fill 0..size-1 exactly, so a sparse map with keys 0 and 2 stays a map
            // here. Firebase returns a list with null at index 1 once more than half of the
            // indexes are present.
            int i = key.matches("\\d{1,9}") ? Integer.parseInt(key) : -1;
            if (i >= 0 && i < array.length) array[i] = v;
            else isArray = false;
        }
        return isArray ? new ArrayList<>(Arrays.asList(array)) : map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromTree(Object value, Type type) {
        Class<?> c = raw(type);
        if (value == null || c == Object.class) return plain(value);
        if (value instanceof Number) {
            Number n = (Number) value;
            // Longs outside the int range wrap silently here, where Firebase throws on a number
            // that does not fit.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
        }
        // Any value becomes a String through toString, so 42L gives "42", where Firebase fails on
        // a value that is not a string.
        if (c == String.class) return value.toString();
        if (c.isEnum()) return Enum.valueOf((Class) c, value.toString());
        if (!(value instanceof Map)) return value;
        Map<String, Object> tree = (Map<String, Object>) value;
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : tree.entrySet()) map.put(e.getKey(), fromTree(e.getValue(), arg(type, 1)));
            return map;
        }
        if (Collection.class.isAssignableFrom(c)) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) plain(tree)) list.add(fromTree(o, arg(type, 0)));
            return list;
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : tree.entrySet()) set(bean, e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // Through a public setter, else a public field; unknown names are ignored.
    private static void set(Object bean, String name, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods())
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1 && !m.isAnnotationPresent(Exclude.class)) {
                m.invoke(bean, fromTree(value, m.getGenericParameterTypes()[0]));
                return;
            }
        for (Field f : bean.getClass().getFields())
            if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class))
                f.set(bean, fromTree(value, f.getGenericType()));
    }

    private static Class<?> raw(Type type) {
        if (type instanceof ParameterizedType) type = ((ParameterizedType) type).getRawType();
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    private static Type arg(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }
}
