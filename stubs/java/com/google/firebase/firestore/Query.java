// Stand-in for Firestore's Query (not served here): one collection, ordered by a field and limited.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collection;
    private final String field;
    private final Direction direction;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection, String field, Direction direction, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.field = field;
        this.direction = direction;
        this.limit = limit;
    }

    /**
     * Each call replaces the ordering, where Firestore adds a further sort key.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collection, field, direction, limit);
    }

    public Query limit(long limit) {
        return new Query(firestore, collection, field, direction, limit);
    }

    // Documents without the ordering field are left out, as in Firestore.
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> e : firestore.documents(collection).entrySet())
                if (field == null || e.getValue().containsKey(field)) found.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
        }
        if (field != null)
            found.sort((a, b) -> (direction == Direction.DESCENDING ? -1 : 1) * compare(a.getData().get(field), b.getData().get(field)));
        return Tasks.forResult(new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size()))));
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable<Object>) a).compareTo(b);
    }
}
