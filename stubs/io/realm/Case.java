/*
 * Stand-in for Realm's io.realm.Case (no host build of Realm exists); see RealmStore.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
