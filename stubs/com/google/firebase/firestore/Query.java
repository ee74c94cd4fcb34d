// Stand-in for Firestore's Query: equality filters, ordering, startAfter and limit over one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String collection;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private DocumentSnapshot startAfter;
    private long limit = -1;

    Query(FirebaseFirestore store, String collection) {
        this.store = store;
        this.collection = collection;
    }

    private Query copy() {
        Query q = new Query(store, collection);
        q.filterFields.addAll(filterFields);
        q.filterValues.addAll(filterValues);
        q.orderFields.addAll(orderFields);
        q.orderDirections.addAll(orderDirections);
        q.startAfter = startAfter;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filterFields.add(field);
        q.filterValues.add(DocumentMapper.encode(value, store));
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = copy();
        q.startAfter = snapshot;
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = store.readAll(collection);
        for (int i = 0; i < filterFields.size(); i++) {
            String field = filterFields.get(i);
            Object value = filterValues.get(i);
            docs.removeIf(doc -> DocumentMapper.compareValues(doc.get(field), value) != 0);
        }
        // Documents arrive sorted by id, and the sort is stable, so ties stay in id order.
        docs.sort(this::compareByOrder);
        List<DocumentSnapshot> out = new ArrayList<>();
        for (DocumentSnapshot doc : docs) {
            if (limit >= 0 && out.size() >= limit) {
                break;
            }
            // Only order fields are compared, so every document tying the cursor is skipped;
            // Firestore also compares document ids, keeping later ties.
            if (startAfter == null || compareByOrder(doc, startAfter) > 0) {
                out.add(doc);
            }
        }
        return Tasks.forResult(new QuerySnapshot(out));
    }

    private int compareByOrder(DocumentSnapshot a, DocumentSnapshot b) {
        for (int i = 0; i < orderFields.size(); i++) {
            int c = DocumentMapper.compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
            if (c != 0) {
                return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
            }
        }
        return 0;
    }
}
