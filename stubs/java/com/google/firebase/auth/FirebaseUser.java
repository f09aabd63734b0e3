// Stand-in for Firebase Auth's FirebaseUser (not served here): an account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString();
    private final String email;
    private String displayName;
    private final Uri photoUrl;
    String password;

    FirebaseUser(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * A request that never set a name clears it here, while the library leaves the name unchanged
     * unless setDisplayName was called.
     */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return FirebaseAuth.getInstance().run(() -> {
            displayName = request.displayName;
            return null;
        });
    }

    public Task<Void> updatePassword(String password) {
        return FirebaseAuth.getInstance().run(() -> {
            FirebaseAuth.checkStrength(password);
            this.password = password;
            return null;
        });
    }

    public Task<Void> delete() {
        return FirebaseAuth.getInstance().run(() -> {
            FirebaseAuth.getInstance().remove(this);
            return null;
        });
    }
}
