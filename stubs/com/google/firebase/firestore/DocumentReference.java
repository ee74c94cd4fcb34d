// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DocumentReference {
    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() { return Tasks.forResult(store.read(collection, id)); }

    public Task<Void> set(Object data) {
        store.write(collection, id, DocumentMapper.toMap(data, store));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        // The name is one literal key; Firestore reads dots in it as a path into nested maps.
        if (!store.updateField(collection, id, field, DocumentMapper.encode(value, store))) {
            return Tasks.forException(new IllegalStateException(
                    "NOT_FOUND: No document to update: " + collection + "/" + id));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        store.remove(collection, id);
        return Tasks.forResult(null);
    }
}
