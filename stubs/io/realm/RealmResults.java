/*
 * Stand-in for Realm's io.realm.RealmResults (no host build of Realm exists); see RealmStore. The
 * rows found by a query, read as model objects.
 */
package io.realm;

import org.json.JSONObject;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmStore store;
    private final Class<E> type;
    private final String className;
    final List<JSONObject> rows;

    RealmResults(RealmStore store, Class<E> type, String className, List<JSONObject> rows) {
        this.store = store;
        this.type = type;
        this.className = className;
        this.rows = rows;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return type == null ? (E) new DynamicRealmObject(rows.get(index)) : RealmStore.fromRow(rows.get(index), type);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, type, className, rows);
    }
}
