// Stand-in for Firestore's DocumentReference (not served here).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection, id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(id, firestore.documents(collection).get(id));
    }

    // Integers are kept as longs, as Firestore does.
    void write(Map<?, ?> fields, boolean merge) {
        Map<String, Map<String, Object>> documents = firestore.documents(collection);
        Map<String, Object> data = new HashMap<>();
        // Merging into a missing document creates it here, while Firestore's update fails on one.
        if (merge && documents.containsKey(id)) data.putAll(documents.get(id));
        for (Map.Entry<?, ?> e : fields.entrySet())
            data.put((String) e.getKey(), e.getValue() instanceof Integer ? Long.valueOf((Integer) e.getValue()) : e.getValue());
        documents.put(id, data);
    }
}
