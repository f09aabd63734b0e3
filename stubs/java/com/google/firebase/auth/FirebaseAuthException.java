// Stand-in for Firebase Auth's FirebaseAuthException (not served here).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String code, String message) {
        super(code + ": " + message);
    }
}
