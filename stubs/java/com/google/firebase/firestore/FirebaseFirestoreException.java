// Stand-in for Firestore's FirebaseFirestoreException (not served here).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
