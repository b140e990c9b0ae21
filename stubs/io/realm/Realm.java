/*
 * Stand-in for Realm's io.realm.Realm (no host build of Realm exists); see RealmStore. Each
 * instance is a view on the one shared store; write transactions are serialised across threads
 * and written to the file on commit. Closing an instance cancels its open transaction, and a closed
 * instance can no longer be used.
 */
package io.realm;

import android.content.Context;

public class Realm {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private String transactionSnapshot;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Each call wraps the shared store in a new instance, where Realm hands back one
     * reference-counted instance per thread and configuration.
     */
    public static Realm getDefaultInstance() {
        if (context == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init() and setDefaultConfiguration() first.");
        }
        return new Realm(RealmStore.open(context, defaultConfiguration));
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(store, clazz, clazz.getSimpleName(), store.rows(clazz.getSimpleName()));
    }

    public void beginTransaction() {
        checkIfValid();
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

    public void cancelTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Not in a transaction.");
        }
        store.restore(transactionSnapshot);
        transactionSnapshot = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return transactionSnapshot != null;
    }

    private void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /**
     * The argument itself is returned and stays detached from the store, where Realm returns a
     * managed copy, so later changes to its fields are not saved here.
     */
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
        if (!closed && isInTransaction()) {
            cancelTransaction();
        }
        closed = true;
    }
}
