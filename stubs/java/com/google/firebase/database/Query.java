// Stand-in for the realtime database's Query (not served here): a path, optionally ordered by a child
// and limited to a range of its string values.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy, start, end;

    Query(FirebaseDatabase db, String path, String orderBy, String start, String end) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, path, start, end);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, start, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }

    // The node's value, or with orderByChild its children in the range, in the order of that child.
    @SuppressWarnings("unchecked")
    Object value() {
        Object node = db.read(path);
        if (orderBy == null) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object v = FirebaseDatabase.at(e.getValue(), orderBy);
                // With a bound set, children whose ordering value is not a string are dropped;
                // without one, they sort as the empty string. Firebase orders nulls, booleans and
                // numbers before strings, so endAt alone would keep them.
                if (v instanceof String ? (start == null || start.compareTo((String) v) <= 0) && (end == null || end.compareTo((String) v) >= 0) : start == null && end == null)
                    children.add(e);
            }
        children.sort((a, b) -> sortKey(a).compareTo(sortKey(b)));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) result.put(e.getKey(), e.getValue());
        return result.isEmpty() ? null : result;
    }

    private String sortKey(Map.Entry<String, Object> e) {
        Object v = FirebaseDatabase.at(e.getValue(), orderBy);
        return v instanceof String ? (String) v : "";
    }
}
