// Stand-in for Realm Java's io.realm.Realm (its native library loads only on Android): a small in-memory object
// store, one list of objects per class, shared by every instance of the application.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final Realm INSTANCE = new Realm();
    private static Context application;

    /** A new application (a new install, as in a new test) starts with an empty store. */
    public static void init(Context context) {
        synchronized (STORE) {
            if (application != context.getApplicationContext()) {
                STORE.clear();
            }
            application = context.getApplicationContext();
        }
    }

    public static Realm getDefaultInstance() {
        // Every call on every thread gets this same object, and close does nothing, so an instance
        // keeps working after close, unlike Realm, which then throws IllegalStateException.
        return INSTANCE;
    }

    /** Runs the transaction; when it throws, the store goes back to what it held before. */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            STORE.forEach((type, list) -> before.put(type, new ArrayList<>(list)));
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                // Only the set of objects each class holds is restored; field changes made to
                // stored objects stay, unlike Realm, which reverts them.
                STORE.clear();
                STORE.putAll(before);
                throw e;
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    /** Stores the object, replacing the stored one with the same @PrimaryKey value. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.computeIfAbsent(object.getClass(), type -> new ArrayList<>());
            Field key = primaryKey(object.getClass());
            for (int i = 0; i < list.size(); i++) {
                RealmObject stored = list.get(i);
                if (stored == object || key != null && Objects.equals(value(key, stored), value(key, object))) {
                    // The object passed in is stored itself, not a managed copy as in Realm, so
                    // later changes to it show in queries without a transaction.
                    list.set(i, object);
                    return object;
                }
            }
            list.add(object);
            return object;
        }
    }

    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public void delete(Class<? extends RealmObject> type) {
        synchronized (STORE) {
            STORE.remove(type);
        }
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    @Override
    public void close() {
    }

    static void remove(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(object.getClass());
            if (list != null) {
                list.removeIf(stored -> stored == object);
            }
        }
    }

    static List<RealmObject> objects(Class<?> type) {
        synchronized (STORE) {
            return new ArrayList<>(STORE.getOrDefault(type, new ArrayList<>()));
        }
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + type.getName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }
}
