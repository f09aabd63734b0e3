/*
 * Keeps the signed-in Firebase Auth user and the matching refUsers/{uid} database node in step:
 * display name, id and profile photo. Each method reads the user from
 * App.getInstance().firebaseUser or FirebaseAuth, so someone must be signed in before it is
 * called.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.teltaza.moviemapp.moviemapp.utilis.ImageFiltersUtility;

public class UserController extends FirebaseController {

    public UserController() {
    }

    /**
     * Returns null when nobody is signed in.
     */
    public FirebaseUser getLoggedUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public void setUserName(final String userName) {
        final UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(userName)
                .build();

        // The database name is written once the profile update task finishes, whatever its
        // outcome, because the listener does not check task.isSuccessful().
        App.getInstance().firebaseUser.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        refUsers.child(App.getInstance().firebaseUser.getUid()).child("name").setValue(userName);
                    }
                });
    }

    public void saveUser() {
        FirebaseUser user = App.getInstance().firebaseUser;
        refUsers.child(user.getUid()).child("name").setValue(user.getDisplayName());
        refUsers.child(user.getUid()).child("id").setValue(user.getUid());
    }

    public void saveGoogleUserPhoto(){
        // Fetching, resizing and uploading the photo run on a new thread, not the caller's.
        new Thread(){
            public void run(){
                Bitmap googleImg = ImageFiltersUtility.loadAndResizeFromURL(App.getInstance().firebaseUser.getPhotoUrl());
                ImageController imgController = new ImageController();
                imgController.uplodUserImage(googleImg, App.getInstance().firebaseUser.getUid());
            }
        }.start();

    }

    public void setPassword(String password) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        // With no signed-in user nothing happens; the returned task is not observed, so the caller
        // learns nothing of its outcome.
        if (user != null) {
            user.updatePassword(password);
        }
    }


}
