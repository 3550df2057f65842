// Stand-in for Realm's io.realm.Realm (the real library needs Android-only native code): a small object store kept in a file.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The stored objects of one file, by class in insertion order; owner is the instance in a write transaction. */
    private static final class Store {
        final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();
        Realm owner;
    }

    // Nulls are written too, so a field that was null reads back null rather than its constructor default.
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<File, Store> STORES = new HashMap<>();
    private static File defaultFile;
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    private boolean closed;

    private Realm(File file) {
        this.file = file;
    }

    public static synchronized void init(Context context) {
        defaultFile = new File(context.getFilesDir(), "default.realm");
        defaultConfiguration = new RealmConfiguration(defaultFile);
        Store store = STORES.get(defaultFile);
        if (store != null && store.owner == null) {
            STORES.remove(defaultFile); // read again from the file when next opened
        }
    }

    static synchronized File defaultFile() {
        return defaultFile;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Each call builds a new instance over the one shared store for the file, unlike Realm, which
     * returns a reference-counted instance cached per thread.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = new Realm(configuration.getFile());
        realm.store();
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * A write transaction held by any other instance makes this throw at once, whereas Realm makes
     * a second thread wait until the first transaction is committed or cancelled.
     */
    public void beginTransaction() {
        checkOpen();
        Store store = store();
        if (store.owner != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.owner = this;
    }

    public void commitTransaction() {
        Store store = transactionStore();
        store.owner = null;
        try {
            write(store);
        } catch (RuntimeException e) {
            drop(store);
            throw e;
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancel();
            throw e;
        }
        commitTransaction();
    }

    /**
     * The passed objects themselves are stored and returned, so later changes to them reach the
     * store; Realm instead returns new managed copies and leaves the passed objects unmanaged.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        Store store = transactionStore();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            store.objects.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
            stored.add(object);
        }
        return stored;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        cancel();
        closed = true;
    }

    /** The live list of stored objects of exactly this class. */
    List<Object> objects(Class<?> clazz) {
        checkOpen();
        // The stored instances themselves are handed out, and nothing here stops them from being
        // changed outside a transaction, where Realm's managed objects throw.
        List<Object> list = store().objects.get(clazz);
        return list == null ? Collections.emptyList() : list;
    }

    /** Removes these objects (by identity) from the store; needs a write transaction. */
    void delete(List<?> objects) {
        Store store = transactionStore();
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.addAll(objects);
        for (List<Object> list : store.objects.values()) {
            list.removeIf(doomed::contains);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private Store store() {
        synchronized (Realm.class) {
            Store store = STORES.get(file);
            if (store == null) {
                store = read(file);
                STORES.put(file, store);
            }
            return store;
        }
    }

    private Store transactionStore() {
        checkOpen();
        Store store = store();
        if (store.owner != this) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        return store;
    }

    /** Ends this instance's transaction, if any, without writing; the store is read again from the file. */
    private void cancel() {
        synchronized (Realm.class) {
            Store store = STORES.get(file);
            if (store != null && store.owner == this) {
                store.owner = null;
                drop(store);
            }
        }
    }

    private void drop(Store store) {
        synchronized (Realm.class) {
            STORES.remove(file, store);
        }
    }

    private static Store read(File file) {
        Store store = new Store();
        if (!file.exists()) {
            return store;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(in, JsonObject.class);
            if (root != null) {
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey());
                    List<Object> list = new ArrayList<>();
                    for (JsonElement element : entry.getValue().getAsJsonArray()) {
                        list.add(GSON.fromJson(element, clazz));
                    }
                    store.objects.put(clazz, list);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unknown class in " + file, e);
        }
        return store;
    }

    private void write(Store store) {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<Object>> entry : store.objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (Object object : entry.getValue()) {
                array.add(GSON.toJsonTree(object));
            }
            root.add(entry.getKey().getName(), array);
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }
}
