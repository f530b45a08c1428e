// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private Map<Class<?>, List<Object>> tables = new HashMap<>();
    long version;
    Thread writer;

    static synchronized RealmStore named(String name) {
        return STORES.computeIfAbsent(name, key -> new RealmStore());
    }

    static synchronized void clearAll() {
        STORES.clear();
    }

    static synchronized boolean holds(Object object) {
        return find(object) != null;
    }

    static synchronized boolean remove(Object object) {
        RealmStore store = find(object);
        if (store == null) {
            return false;
        }
        store.checkWrite();
        store.tables.get(object.getClass()).removeIf(row -> row == object);
        store.version++;
        return true;
    }

    private static RealmStore find(Object object) {
        for (RealmStore store : STORES.values()) {
            for (Object row : store.tables.getOrDefault(object.getClass(), List.of())) {
                if (row == object) {
                    return store;
                }
            }
        }
        return null;
    }

    void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    List<Object> table(Class<?> type) {
        return tables.computeIfAbsent(type, key -> new ArrayList<>());
    }

    Throwable write(Runnable body) {
        synchronized (RealmStore.class) {
            if (writer == Thread.currentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            Map<Class<?>, List<Object>> saved = new HashMap<>();
            tables.forEach((type, rows) -> saved.put(type, new ArrayList<>(rows)));
            writer = Thread.currentThread();
            try {
                body.run();
                return null;
            } catch (Throwable e) {
                tables = saved;
                return e;
            } finally {
                writer = null;
                version++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    <E> E upsert(E object) {
        checkWrite();
        List<Object> rows = table(object.getClass());
        for (Object row : rows) {
            if (row == object) {
                return object;
            }
        }
        version++;
        try {
            Field key = primaryKey(object.getClass());
            for (Object row : rows) {
                if (key != null && Objects.equals(read(row, key), read(object, key))) {
                    return (E) copyInto(object, row);
                }
            }
            // Without a @PrimaryKey field every call adds a new copy; Realm's copyToRealmOrUpdate
            // throws IllegalArgumentException for such a class instead.
            Object row = copy(object);
            if (row instanceof RealmObject) {
                ((RealmObject) row).managed = true;
            }
            rows.add(row);
            return (E) row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName() + " needs a no-argument constructor", e);
        }
    }

    void delete(Class<?> type) {
        checkWrite();
        table(type).clear();
        version++;
    }

    void deleteAll() {
        checkWrite();
        tables.clear();
        version++;
    }

    private static Object copy(Object value) throws ReflectiveOperationException {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (!(value instanceof RealmModel)) {
            return value;
        }
        Constructor<?> constructor = value.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        return copyInto(value, constructor.newInstance());
    }

    private static Object copyInto(Object source, Object target) throws ReflectiveOperationException {
        for (Class<?> type = source.getClass(); type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    field.set(target, copy(field.get(source)));
                }
            }
        }
        return target;
    }

    private static Field primaryKey(Class<?> type) {
        for (; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
