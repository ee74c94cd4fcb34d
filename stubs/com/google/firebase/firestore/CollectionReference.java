// Stand-in for Firestore's CollectionReference: a query over a whole collection that also names its documents.
package com.google.firebase.firestore;

public final class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore store, String name) { super(store, name); }

    public DocumentReference document(String id) { return new DocumentReference(store, collection, id); }
}
