// Stand-in for Firestore's Transaction (not served here): reads at once, writes when it commits.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Transaction {
    private final List<Runnable> writes = new ArrayList<>();

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    /**
     * Reads may follow writes here; Firestore rejects that.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.snapshot();
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        writes.add(() -> documentRef.write(Collections.singletonMap(field, value), true));
        return this;
    }

    /**
     * Unlike Firestore, object data is cast to Map.
     */
    public Transaction set(DocumentReference documentRef, Object data) {
        writes.add(() -> documentRef.write((Map<?, ?>) data, false));
        return this;
    }

    void commit() {
        for (Runnable write : writes) write.run();
    }
}
