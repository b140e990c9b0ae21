package i0;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;

/**
 * Brings an older store up to the current schema. Version 1 added the word length the games
 * query, filled in here for the words of a version 0 store.
 */
public class Migration implements RealmMigration {
    private final int hash;

    public Migration(int hash) {
        this.hash = hash;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (oldVersion == 0) {
            for (DynamicRealmObject word : realm.where("Word").findAll()) {
                word.setInt("wordLength", word.getString("word").length());
            }
        }
    }

    /** Realm compares configurations, and so their migrations, by equality. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Migration;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
