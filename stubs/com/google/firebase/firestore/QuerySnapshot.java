// Stand-in for Firestore's QuerySnapshot: the documents a query matched, in query order.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.List;

public final class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    public List<DocumentSnapshot> getDocuments() { return documents; }

    public int size() { return documents.size(); }
}
