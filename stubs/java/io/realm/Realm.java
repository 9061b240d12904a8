/*
 * Each getDefaultInstance call makes a new instance over one static store, and close only sets a
 * flag, unlike Realm's reference-counted instances per thread.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Realm database: rows kept per class by their @PrimaryKey value in one shared
 * store, saved with Gson to default.realm.json in the app's files dir after every write.
 */
public class Realm {
    static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    // 类名 -> 该类保存的行
    private static final Map<String, List<RealmObject>> STORE = new LinkedHashMap<>();
    private static File file;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Reads the store back from the files dir; the file always holds the last write.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            file = new File(context.getFilesDir(), "default.realm.json");
            STORE.clear();
            if (!file.exists()) {
                return;
            }
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                JsonObject root = new JsonParser().parse(in).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey());
                    List<RealmObject> rows = new ArrayList<>();
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        rows.add((RealmObject) GSON.fromJson(row, clazz));
                    }
                    STORE.put(entry.getKey(), rows);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    /**
     * Runs the transaction at once on the calling thread, so the next read sees it.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    /**
     * Stores a copy of the object, replacing the row with the same primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, no write transaction is required, a class without @PrimaryKey is appended
        // instead of rejected, and the argument itself is returned rather than a managed copy.
        synchronized (LOCK) {
            List<RealmObject> rows = rows(object.getClass());
            String keyField = null;
            for (Field field : object.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    keyField = field.getName();
                }
            }
            RealmObject copy = copy(object);
            int index = -1;
            for (int i = 0; keyField != null && i < rows.size(); i++) {
                if (Objects.equals(value(rows.get(i), keyField), value(object, keyField))) {
                    index = i;
                }
            }
            if (index >= 0) {
                rows.set(index, copy);
            } else {
                rows.add(copy);
            }
            save();
            return object;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    static List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = STORE.get(clazz.getName());
        if (rows == null) {
            rows = new ArrayList<>();
            STORE.put(clazz.getName(), rows);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    static Object value(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (Exception e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }

    static void save() {
        if (file == null) {
            return;
        }
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> entry : STORE.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : entry.getValue()) {
                rows.add(GSON.toJsonTree(row));
            }
            root.add(entry.getKey(), rows);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            GSON.toJson(root, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
