/*
 * Stand-in for Realm's io.realm.DynamicRealm (no host build of Realm exists): the store seen by
 * class name, handed to a RealmMigration.
 */
package io.realm;

public class DynamicRealm {
    final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(store, null, className, store.rows(className));
    }
}
