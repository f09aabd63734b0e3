// Stand-in for the realtime database's DatabaseReference (not served here): a path in the tree of
// FirebaseDatabase; writes copy the value in, and null removes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.tasks.Task;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null, null);
    }

    /**
     * Any segment is accepted here, while the library throws DatabaseException for keys containing
     * '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String s : FirebaseDatabase.segments(pathString)) child.append(s).append('/');
        return new DatabaseReference(db, child.toString());
    }

    public String getKey() {
        String[] segments = FirebaseDatabase.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    public Task<Void> setValue(Object value) {
        return updateChildren(Collections.singletonMap("", value));
    }

    /**
     * The priority is dropped, where the library stores it.
     */
    public Task<Void> setValue(Object value, Object priority) {
        return setValue(value);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        FirebaseDatabase.post(() -> listener.onComplete(null, this));
    }

    public void setValue(Object value, Object priority, CompletionListener listener) {
        setValue(value, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        db.write(path, update);
        return new Task<>(Tasks.<Void>forResult(null));
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
