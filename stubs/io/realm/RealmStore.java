/*
 * Stand-in for the Realm database engine (io.realm), which has no host build: a plain object
 * store. The configured asset file is copied into the app's files folder on first open; the data
 * is a JSON object holding "schemaVersion" and one array of rows per model class, named after the
 * class. Rows match the public fields of the model classes by name, with lists and nested objects.
 * Nothing is encrypted.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static RealmStore current;

    final File file;
    final ReentrantLock writeLock = new ReentrantLock();
    JSONObject data;

    private RealmStore(File file, JSONObject data) {
        this.file = file;
        this.data = data;
    }

    static synchronized RealmStore open(Context context, RealmConfiguration config) {
        File file = new File(context.getFilesDir(), config.name);
        if (current != null && current.file.equals(file)) {
            return current;
        }
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    if (config.assetFile != null) {
                        try (InputStream in = context.getAssets().open(config.assetFile)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } else {
                        out.write("{}".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            RealmStore store = new RealmStore(file, new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            long version = store.data.optLong("schemaVersion", 0);
            // When the stored version is higher than the configured one, no migration runs and the
            // stored version is simply lowered, where Realm refuses to open the file.
            if (version < config.schemaVersion && config.migration != null) {
                config.migration.migrate(new DynamicRealm(store), version, config.schemaVersion);
            }
            store.data.put("schemaVersion", config.schemaVersion);
            store.save();
            current = store;
            return store;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot open " + file, e);
        }
    }

    synchronized List<JSONObject> rows(String className) {
        JSONArray array = data.optJSONArray(className);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    synchronized void upsert(String className, JSONObject row) {
        JSONArray array = data.optJSONArray(className);
        if (array == null) {
            array = new JSONArray();
            put(data, className, array);
        }
        // Rows are matched on a field named id, compared as text, where Realm uses the field
        // marked as primary key and rejects classes without one in copyToRealmOrUpdate; here a row
        // without id is appended.
        Object id = row.opt("id");
        for (int i = 0; id != null && i < array.length(); i++) {
            if (String.valueOf(id).equals(String.valueOf(array.optJSONObject(i).opt("id")))) {
                put(array, i, row);
                return;
            }
        }
        array.put(row);
    }

    synchronized void delete(String className) {
        data.remove(className);
    }

    synchronized String snapshot() {
        return data.toString();
    }

    synchronized void restore(String snapshot) {
        try {
            data = new JSONObject(snapshot);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void save() {
        try {
            Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void put(JSONArray array, int index, Object value) {
        try {
            array.put(index, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject toRow(Object object) {
        JSONObject row = new JSONObject();
        // Only public instance fields are stored and no annotation is consulted, where Realm
        // persists every non-static field not marked to be ignored, whatever its access.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(object);
                if (value != null) put(row, field.getName(), toJson(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return row;
    }

    private static Object toJson(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) array.put(item == null ? JSONObject.NULL : toJson(item));
            return array;
        }
        return toRow(value);
    }

    static <E> E fromRow(JSONObject row, Class<E> type) {
        try {
            E object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !row.has(field.getName()) || row.isNull(field.getName())) continue;
                Object value = row.get(field.getName());
                field.set(object, fromJson(value, field.getType(), field.getGenericType() instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] : Object.class));
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("Cannot read a " + type.getSimpleName() + " from " + row, e);
        }
    }

    private static Object fromJson(Object value, Class<?> type, Class<?> itemType) throws JSONException {
        Number number = value instanceof Number ? (Number) value : null;
        if (number == null && value instanceof String && !type.equals(String.class) && ((String) value).matches("-?[0-9.]+")) {
            number = Double.valueOf((String) value);
        }
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        if (type == boolean.class || type == Boolean.class) return value;
        if (type == String.class) return String.valueOf(value);
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : fromJson(array.get(i), itemType, Object.class));
            }
            return list;
        }
        if (type == Object.class) return value;
        return fromRow((JSONObject) value, type);
    }
}
