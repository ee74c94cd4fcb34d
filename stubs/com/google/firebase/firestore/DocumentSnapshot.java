// Stand-in for Firestore's DocumentSnapshot: a copy of one document's data as read (null data = missing).
package com.google.firebase.firestore;

import java.util.Map;

public final class DocumentSnapshot {
    public enum ServerTimestampBehavior { NONE }

    private final String collection;
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String collection, String id, Map<String, Object> data) {
        this.collection = collection;
        this.id = id;
        this.data = data;
    }

    public boolean exists() { return data != null; }

    public String getId() { return id; }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : DocumentMapper.toObject(data, valueType);
    }

    public Object get(String field) { return DocumentMapper.valueAt(data, field.split("\\.")); }

    /**
     * The behavior is ignored; this store writes server timestamps at once, so none are pending.
     */
    public Object get(FieldPath fieldPath, ServerTimestampBehavior behavior) {
        return DocumentMapper.valueAt(data, fieldPath.segments);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + collection + "/" + id + ", data=" + data + "}";
    }
}
