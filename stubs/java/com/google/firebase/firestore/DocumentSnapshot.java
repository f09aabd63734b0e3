// Stand-in for Firestore's DocumentSnapshot (not served here).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public Long getLong(String field) {
        // A dotted field name is a literal key here, not Firestore's nested path.
        Number n = data == null ? null : (Number) data.get(field);
        return n == null ? null : n.longValue();
    }
}
