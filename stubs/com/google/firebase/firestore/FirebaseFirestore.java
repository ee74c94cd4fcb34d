// Stand-in for Firebase Firestore: a process-wide, thread-safe in-memory document store.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // collection name -> document id -> document data
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private long lastServerNanos;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() { return INSTANCE; }

    public CollectionReference collection(String name) { return new CollectionReference(this, name); }

    public synchronized FirebaseFirestoreSettings getFirestoreSettings() { return settings; }

    /**
     * Accepted at any time here and with no effect on the store; Firestore throws
     * IllegalStateException once the instance has been used.
     */
    public synchronized void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    // The store's clock: strictly increasing, even within one millisecond.
    synchronized Timestamp serverTime() {
        lastServerNanos = Math.max(System.currentTimeMillis() * 1000000L, lastServerNanos + 1);
        return new Timestamp(lastServerNanos / 1000000000L, (int) (lastServerNanos % 1000000000L));
    }

    synchronized DocumentSnapshot read(String collection, String id) {
        Map<String, Object> data = docs(collection).get(id);
        return new DocumentSnapshot(collection, id, data == null ? null : DocumentMapper.toMap(data, this));
    }

    synchronized List<DocumentSnapshot> readAll(String collection) {
        List<DocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs(collection).entrySet()) {
            out.add(new DocumentSnapshot(collection, e.getKey(), DocumentMapper.toMap(e.getValue(), this)));
        }
        return out;
    }

    synchronized void write(String collection, String id, Map<String, Object> data) {
        docs(collection).put(id, data);
    }

    synchronized boolean updateField(String collection, String id, String field, Object value) {
        Map<String, Object> data = docs(collection).get(id);
        if (data == null) {
            return false;
        }
        data.put(field, value);
        return true;
    }

    synchronized void remove(String collection, String id) { docs(collection).remove(id); }

    private TreeMap<String, Map<String, Object>> docs(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }
}
