/*
 * Stand-in for Realm's io.realm.RealmMigration (no host build of Realm exists); see RealmStore.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
