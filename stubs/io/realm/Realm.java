/*
 * Stand-in for Realm's io.realm.Realm (no host build of Realm exists); see RealmStore. Each
 * instance is a view on the one shared store; write transactions are serialised across threads
 * and written to the file on commit. Closing an instance cancels its open transaction.
 */
package io.realm;

import android.content.Context;

public class Realm {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private String transactionSnapshot;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (context == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init() and setDefaultConfiguration() first.");
        }
        return new Realm(RealmStore.open(context, defaultConfiguration));
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz, clazz.getSimpleName(), store.rows(clazz.getSimpleName()));
    }

    public void beginTransaction() {
        store.writeLock.lock();
        transactionSnapshot = store.snapshot();
    }

    public void commitTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Not in a transaction.");
        }
        store.save();
        transactionSnapshot = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return transactionSnapshot != null;
    }

    public <E> E copyToRealmOrUpdate(E object) {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        store.upsert(object.getClass().getSimpleName(), RealmStore.toRow(object));
        return object;
    }

    public void delete(Class<?> clazz) {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        store.delete(clazz.getSimpleName());
    }

    public void close() {
        if (isInTransaction()) {
            store.restore(transactionSnapshot);
            transactionSnapshot = null;
            store.writeLock.unlock();
        }
    }
}
