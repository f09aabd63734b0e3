// Stand-in for Firebase Auth (not served here): accounts in memory for the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> tell(listener));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * A missing account fails with a plain FirebaseAuthException here, where the library uses
     * FirebaseAuthInvalidUserException; a null or empty email or password is not rejected up
     * front, as the library does with IllegalArgumentException.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return run(() -> {
            FirebaseUser user = accounts.get(email);
            if (user == null) {
                throw new FirebaseAuthException("ERROR_USER_NOT_FOUND", "No account for " + email);
            }
            if (!password.equals(user.password)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "Wrong password");
            }
            return signIn(user);
        });
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return run(() -> {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "Malformed email");
            }
            checkStrength(password);
            if (accounts.containsKey(email)) {
                throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", email + " is in use");
            }
            FirebaseUser user = new FirebaseUser(email, null, null);
            user.password = password;
            accounts.put(email, user);
            return signIn(user);
        });
    }

    public Task<AuthResult> signInAnonymously() {
        return run(() -> signIn(new FirebaseUser(null, null, null)));
    }

    /**
     * No email is sent; only the account's existence is checked, and a missing one fails with a
     * plain FirebaseAuthException instead of the library's FirebaseAuthInvalidUserException.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        return run(() -> {
            if (!accounts.containsKey(email)) {
                throw new FirebaseAuthException("ERROR_USER_NOT_FOUND", "No account for " + email);
            }
            return null;
        });
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return run(() -> {
            GoogleSignInAccount google = GoogleSignIn.accountForIdToken(credential.idToken);
            if (google == null) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "Unknown ID token");
            }
            FirebaseUser user = accounts.get(google.getEmail());
            if (user == null) {
                user = new FirebaseUser(google.getEmail(), google.getDisplayName(), google.getPhotoUrl());
                accounts.put(google.getEmail(), user);
            }
            return signIn(user);
        });
    }

    static void checkStrength(String password) throws FirebaseAuthWeakPasswordException {
        if (password.length() < 6) {
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "Password should be at least 6 characters");
        }
    }

    void remove(FirebaseUser user) {
        accounts.values().remove(user);
        if (currentUser == user) {
            signIn(null);
        }
    }

    <T> Task<T> run(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            tell(listener);
        }
        return new AuthResult() {
        };
    }

    private void tell(AuthStateListener listener) {
        if (listeners.contains(listener)) {
            listener.onAuthStateChanged(this);
        }
    }
}
