// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// Mapper converts between app objects and the in-memory tree (TreeMap nodes with Long, Double,
// Boolean and String leaves), and holds the ordering rules shared by nodes and queries.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Mapper {

    private static final int MAX_DEPTH = 64;

    private Mapper() {
    }

    // ---- Ordering -------------------------------------------------------------------------

    /** Keys that read as 32-bit integers come first in numeric order, then the rest as text. */
    static final Comparator<String> KEY_ORDER = Mapper::compareKeys;

    static int compareKeys(String a, String b) {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    /** The key as an int when it is written canonically (no leading zeros or plus sign). */
    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || key.equals("-0")
                || !key.matches("-?(0|[1-9][0-9]*)")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }

    /** Value order: null, false, true, numbers, strings, then nodes (all nodes tie). */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 3) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ra == 4 ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        return v instanceof String ? 4 : 5;
    }

    // ---- Tree helpers ---------------------------------------------------------------------

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** The value at a slash-separated relative path below the given tree value, or null. */
    @SuppressWarnings("unchecked")
    static Object valueAt(Object tree, String path) {
        for (String segment : DatabaseReference.segments(path)) {
            if (!(tree instanceof Map)) {
                return null;
            }
            tree = ((Map<String, Object>) tree).get(segment);
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    static Object deepCopy(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        TreeMap<String, Object> copy = newNode();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) tree).entrySet()) {
            copy.put(e.getKey(), deepCopy(e.getValue()));
        }
        return copy;
    }

    /** A node reads as a list when all keys are small non-negative integers (as Firebase does). */
    private static boolean isArrayLike(Map<String, Object> node) {
        int max = -1;
        for (String key : node.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) {
                return false;
            }
            max = Math.max(max, index);
        }
        return max >= 0 && max < 2 * node.size();
    }

    private static List<Object> toList(Map<String, Object> node, Type elementType) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : node.entrySet()) {
            Integer index = intKey(e.getKey());
            if (index == null || index < 0) {
                throw new DatabaseException("Expected a list but found key '" + e.getKey() + "'");
            }
            while (list.size() <= index) {
                list.add(null);
            }
            list.set(index, fromTree(e.getValue(), elementType));
        }
        return list;
    }

    // ---- Tree to plain Java values --------------------------------------------------------

    /** Plain values for DataSnapshot.getValue(): Map (in the given order), List or a leaf. */
    @SuppressWarnings("unchecked")
    static Object toRaw(Object tree, List<String> order) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        Map<String, Object> node = (Map<String, Object>) tree;
        if (isArrayLike(node)) {
            return toList(node, Object.class);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : order != null ? order : node.keySet()) {
            out.put(key, toRaw(node.get(key), null));
        }
        return out;
    }

    // ---- App objects to tree --------------------------------------------------------------

    static Object toTree(Object value) {
        return toTree(value, 0);
    }

    @SuppressWarnings("unchecked")
    private static Object toTree(Object v, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Value nests too deeply (is there a cycle?)");
        }
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Character || v instanceof Enum) {
            return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("NaN and infinite numbers cannot be stored");
            }
            // Whole numbers come back as Long, as they do after a round trip through the server.
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        TreeMap<String, Object> node = newNode();
        if (v instanceof Map) {
            if (ServerValue.TIMESTAMP.equals(v)) {
                // In this stub, the server timestamp placeholder becomes the device clock at the
                // moment of conversion. The real database fills in the time on the server when the
                // write is applied.
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Only maps with String keys can be stored");
                }
                put(node, DatabaseReference.checkKey((String) e.getKey()), e.getValue(), depth);
            }
        } else if (v instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<Object>) v) {
                put(node, String.valueOf(index++), element, depth);
            }
        } else if (v.getClass().isArray()) {
            throw new DatabaseException("Arrays are not supported, use a List instead");
        } else {
            for (Map.Entry<String, Object> e : readProperties(v).entrySet()) {
                put(node, e.getKey(), e.getValue(), depth);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value, int depth) {
        Object tree = toTree(value, depth + 1);
        if (tree != null) {
            node.put(key, tree);
        }
    }

    /** Bean properties of an app object: public fields, then public getX()/isX() getters. */
    private static Map<String, Object> readProperties(Object bean) {
        Map<String, Object> props = new LinkedHashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                    props.put(f.getName(), f.get(bean));
                }
            }
            for (Method m : bean.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    m.setAccessible(true);
                    props.put(name, m.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Cannot read properties of " + bean.getClass().getName(), e);
        }
        return props;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        Class<?> r = m.getReturnType();
        if (n.startsWith("get") && n.length() > 3 && r != void.class) {
            return decapitalize(n.substring(3));
        }
        if (n.startsWith("is") && n.length() > 2 && (r == boolean.class || r == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---- Tree to app objects --------------------------------------------------------------

    @SuppressWarnings("unchecked")
    static Object fromTree(Object v, Type type) {
        if (v == null) {
            return null;
        }
        Class<?> c = rawClass(type);
        if (c == Object.class) {
            return toRaw(v, null);
        }
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            Class<?> want = c == String.class ? String.class : Boolean.class;
            if (want.isInstance(v)) {
                return v;
            }
        } else if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (v instanceof Number) {
                return toNumber((Number) v, c);
            }
        } else if (c.isEnum()) {
            if (v instanceof String) {
                for (Object constant : c.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(v)) {
                        return constant;
                    }
                }
                throw new DatabaseException("No constant " + v + " in enum " + c.getName());
            }
        } else if (Collection.class.isAssignableFrom(c) && c.isAssignableFrom(ArrayList.class)) {
            if (v instanceof Map) {
                return toList((Map<String, Object>) v, typeArgument(type, 0));
            }
        } else if (Map.class.isAssignableFrom(c) && c.isAssignableFrom(LinkedHashMap.class)) {
            if (v instanceof Map) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    out.put(e.getKey(), fromTree(e.getValue(), typeArgument(type, 1)));
                }
                return out;
            }
        } else if (!Collection.class.isAssignableFrom(c) && !Map.class.isAssignableFrom(c)
                && !c.isArray() && v instanceof Map) {
            return toBean((Map<String, Object>) v, c);
        }
        throw new DatabaseException("Failed to convert a value of type "
                + v.getClass().getSimpleName() + " to " + type.getTypeName());
    }

    private static Object toNumber(Number n, Class<?> c) {
        boolean whole = n instanceof Long || n.doubleValue() == Math.rint(n.doubleValue());
        if (c == double.class || c == Double.class) {
            return n.doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return n.floatValue();
        }
        if ((c == long.class || c == Long.class) && whole) {
            return n.longValue();
        }
        if ((c == int.class || c == Integer.class) && whole
                && n.longValue() >= Integer.MIN_VALUE && n.longValue() <= Integer.MAX_VALUE) {
            return n.intValue();
        }
        if (c == Number.class) {
            return n;
        }
        throw new DatabaseException("Failed to convert number " + n + " to " + c.getName());
    }

    /** Fills a new instance through setX(...) setters or fields; unknown properties are ignored. */
    private static Object toBean(Map<String, Object> node, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Set<String> getters = new HashSet<>();
            for (Method m : c.getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    getters.add(name);
                }
            }
            // Here a stored property with no setter or usable field is skipped silently for every
            // class. The real SDK logs a warning for it unless the class carries
            // IgnoreExtraProperties.
            for (Map.Entry<String, Object> e : node.entrySet()) {
                String name = e.getKey();
                Method setter = findSetter(c, name);
                if (setter != null) {
                    Type t = setter.getGenericParameterTypes()[0];
                    Object value = fromTree(e.getValue(), t);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.setAccessible(true);
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                Field field = findField(c, name);
                // A private field is only written when a public getter exposes the property.
                if (field != null && (Modifier.isPublic(field.getModifiers()) || getters.contains(name))) {
                    Object value = fromTree(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(bean, value);
                    }
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException(c.getName() + " needs a constructor without arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot create an instance of " + c.getName(), e);
        }
    }

    private static Method findSetter(Class<?> c, String property) {
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers())
                    && decapitalize(n.substring(3)).equals(property)) {
                return m;
            }
        }
        return null;
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (f.getName().equals(name) && !Modifier.isStatic(mod)
                        && !Modifier.isTransient(mod) && !f.isSynthetic()) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class; // type variables and generic arrays fall back to plain values
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }
}
