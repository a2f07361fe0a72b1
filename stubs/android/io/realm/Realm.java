// Stand-in for io.realm.Realm (the real library's native part does not load on the JVM): a small
// local object store. Stored objects (RealmObject subclasses) are kept in memory, one list per
// class in the order they were stored, and written as JSON with Gson (the subclass's fields) to
// the app's files dir, default.realm.json, after every change. Realm.init(Context) forgets the
// memory copy, so the next instance reads the file back: what was stored survives an app restart.
// All instances share the one store, as instances of the real default Realm share one file.
// Not emulated: write-transaction checks, rollback, live results, schemas and migrations.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public static final String FILE_NAME = "default.realm.json";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    private static Context context;
    /**
     * The file's content as last read or written; null until read.
     */
    private static JsonObject file;
    /**
     * Class name -> stored objects, filled from the file per class on first use.
     */
    private static final Map<String, List<RealmObject>> store = new HashMap<>();

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        Realm.context = app != null ? app : context;
        file = null;
        store.clear();
    }

    public static synchronized Realm getDefaultInstance() {
        if (context == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<E>(clazz);
    }

    /**
     * Runs the transaction at once on this thread; each change in it is already written.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        transaction.execute(this);
    }

    /**
     * Stores a copy of the object (the given one stays unstored) and returns the stored copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        E copy = (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
        synchronized (Realm.class) {
            rows(object.getClass()).add(copy);
            save();
        }
        return copy;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /*----------------------------------------------------------------------------------------------
    *       Store (used by RealmQuery, RealmResults and RealmObject)
    *-----------------------------------------------------------------------------------------------*/

    @SuppressWarnings("unchecked")
    static synchronized <E extends RealmObject> List<E> rows(Class<? extends RealmObject> clazz) {
        List<RealmObject> rows = store.get(clazz.getName());
        if (rows == null) {
            rows = new ArrayList<>();
            JsonElement saved = load().get(clazz.getName());
            if (saved != null && saved.isJsonArray()) {
                for (JsonElement item : saved.getAsJsonArray()) {
                    rows.add(GSON.fromJson(item, clazz));
                }
            }
            store.put(clazz.getName(), rows);
        }
        return (List<E>) rows;
    }

    static synchronized void delete(RealmObject object) {
        List<RealmObject> rows = rows(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                object.deleted = true;
                save();
                return;
            }
        }
        throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
    }

    private static File storeFile() {
        if (context == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private static JsonObject load() {
        if (file == null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(storeFile()), UTF_8)) {
                JsonElement content = JsonParser.parseReader(reader);
                file = content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
            } catch (FileNotFoundException e) {
                file = new JsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + storeFile(), e);
            }
        }
        return file;
    }

    private static void save() {
        JsonObject content = load();
        for (Map.Entry<String, List<RealmObject>> entry : store.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : entry.getValue()) {
                rows.add(GSON.toJsonTree(row));
            }
            content.add(entry.getKey(), rows);
        }
        File target = storeFile();
        target.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(target), UTF_8)) {
            GSON.toJson(content, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + target, e);
        }
    }
}
