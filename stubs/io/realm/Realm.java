// Stand-in for Realm Java's io.realm.Realm (its native store can't run here): objects kept in memory, one store
// per configuration name; init() empties them, so each app start begins with no data. createObject makes an
// object that queries see only once commitTransaction is called. Stored objects are live: their setters change
// the stored data directly.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, List<RealmObject>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final List<RealmObject> store;
    private final List<RealmObject> created = new ArrayList<>();

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    public static void init(Context context) {
        stores.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Without a default configuration this throws NullPointerException, where the library throws
     * IllegalStateException.
     */
    public static Realm getDefaultInstance() {
        return new Realm(stores.computeIfAbsent(defaultConfiguration.name, name -> new ArrayList<>()));
    }

    public void beginTransaction() {
        created.clear();
    }

    /**
     * No open transaction is needed here, whereas the library throws IllegalStateException when
     * createObject is called outside one.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            created.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void commitTransaction() {
        store.addAll(created);
        created.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, store);
    }

    /** Nothing to release: the data stays in memory for the next instance. */
    public void close() {
    }
}
