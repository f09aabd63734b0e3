// Stand-in for Firestore's CollectionReference (not served here).
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, null, Direction.ASCENDING, Long.MAX_VALUE);
    }

    /**
     * The whole path is the id, slashes included.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }
}
