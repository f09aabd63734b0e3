/*
 * Extends FirebaseController to record film views in Firestore and to link a location to a film in
 * the Realtime Database. addViewToFilm keeps the per-film "views" counter that App ranks to pick
 * the most-searched films. addLocationTofilm first reads whether the link exists. If it does not,
 * it saves the location, writes the link under the location, the film and the user, and posts the
 * result on App.bus.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;

import java.util.HashMap;
import java.util.Map;

public class FilmController extends FirebaseController {

    String TAG = "FilmController";

    /**
     * The document id is the film's IMDb id. The increment runs in a Firestore transaction, which
     * Firestore reruns when the document changes concurrently, so simultaneous views are not lost.
     */
    public void addViewToFilm(final Film film) {
        final DocumentReference filmDocRef = db.collection(FirebaseController.REF_MOST_SEARCHED).document(film.getImdbID());

        db.runTransaction(new Transaction.Function<Void>() {
            @Nullable
            @Override
            public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(filmDocRef);
                if (snapshot.exists()) {
                    // For example, a stored views value of 41 becomes 42.
                    int newCount = snapshot.getLong("views").intValue() + 1;
                    transaction.update(filmDocRef, "views", newCount);
                } else {
                    Map<String, Object> newDocument = new HashMap<>();
                    // A film's first view creates its document with views set to 1.
                    newDocument.put("views", 1);
                    transaction.set(filmDocRef, newDocument);
                }
                return null;
            }
        });
    }

    public void addLocationTofilm(final Film film, final FilmLocation filmLocation) {
        // A single read of films/<imdbID>/locations/<key>; a null value means the film and
        // location are not linked yet.
        refFilms.child(film.getImdbID()).child("locations").child(filmLocation.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    // Requires a loaded currentUser; the user's locationsAdded map is updated in
                    // memory first, then its new entry is written.
                    Map<String, Boolean> films = App.getInstance().currentUser.getLocationsAdded().get(filmLocation.getKey());
                    if (films == null) {
                        films = new HashMap<>();
                        App.getInstance().currentUser.getLocationsAdded().put(filmLocation.getKey(), films);
                    }
                    films.put(film.getImdbID(), true);
                    new LocationController().saveLocation(filmLocation);
                    String uid = App.getInstance().currentUser.getId();
                    // The location-side link stores the id of the user who added it, not just
                    // true.
                    refLocations.child(filmLocation.getKey()).child("films").child(film.getImdbID()).setValue(uid);
                    refFilms.child(film.getImdbID()).child("locations").child(filmLocation.getKey()).setValue(true);
                    // Writes only the new entry, so entries stored but not yet in memory stay.
                    refUsers.child(uid).child("locationsAdded").child(filmLocation.getKey()).child(film.getImdbID()).setValue(true);
                    // Posted once the writes have been issued, without waiting for the server to
                    // confirm them.
                    App.bus.post(LocationController.AddLocationResponse.COMPLETE);
                }else{
                    // Nothing is written when the link already exists.
                    App.bus.post(LocationController.AddLocationResponse.ALREADY_PRESENT);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG,"addLocationTofilm : " + databaseError);
                App.bus.post(LocationController.AddLocationResponse.ERROR);
            }
        });
    }
}
