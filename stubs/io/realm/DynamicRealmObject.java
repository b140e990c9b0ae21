/*
 * Stand-in for Realm's io.realm.DynamicRealmObject (no host build of Realm exists): a stored
 * object read and written by field name, as a migration sees it.
 */
package io.realm;

import org.json.JSONObject;

public class DynamicRealmObject {
    final JSONObject row;

    DynamicRealmObject(JSONObject row) {
        this.row = row;
    }

    public String getString(String fieldName) {
        return row.optString(fieldName, null);
    }

    public void setInt(String fieldName, long value) {
        RealmStore.put(row, fieldName, value);
    }
}
