/*
 * Stand-in for Realm's io.realm.RealmConfiguration (no host build of Realm exists); see
 * RealmStore.
 */
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    final String assetFile;

    RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        assetFile = builder.assetFile;
    }

    public static class Builder {
        String name = "default.realm";
        long schemaVersion;
        RealmMigration migration;
        String assetFile;

        /**
         * Realm rejects a null or empty name here, while this stub takes any value.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Realm rejects a negative version here, while this stub takes any value.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** Realm takes 64-byte keys only; this store keeps the data unencrypted. */
        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) {
                throw new IllegalArgumentException("The provided key must be 64 bytes.");
            }
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
