/*
 * Writes, links and deletes film locations in the Firebase database, storing each relation from
 * both sides: a vote under both the user and the location, and a film–location link under both the
 * film and the location. saveLocation writes a location's fields, then registers its position
 * through GeolocationController. removeLocationOfFilm unlinks one film and, when the local copy
 * shows no films left, calls removeLocation, which deletes the location, its geo entry, its
 * recorded votes and its images. The current user comes from App.getInstance().currentUser, which
 * must be set before voting or unlinking.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.model.Utente;

public class LocationController extends FirebaseController {

    final String TAG = LocationController.class.getSimpleName();


    // newAcc: 0 = vote true, 1 = vote false, 2 = remove the vote
    public void AddAccurantyToLocation(FilmLocation fl, Film f, int newAcc) {
        Utente currentUser = App.getInstance().currentUser;
        switch (newAcc) {
            case 0:
                //LOCATION
                refUsers.child(currentUser.getId()).child("locationsVoted").child(f.getImdbID()).child(fl.getKey()).setValue(true);
                refLocations.child(fl.getKey()).child("votedBy").child(f.getImdbID()).child(currentUser.getId()).setValue(true);
                break;
            case 1:
                //LOCATION
                refUsers.child(currentUser.getId()).child("locationsVoted").child(f.getImdbID()).child(fl.getKey()).setValue(false);
                refLocations.child(fl.getKey()).child("votedBy").child(f.getImdbID()).child(currentUser.getId()).setValue(false);
                break;
            case 2:
                //LOCATION
                refUsers.child(currentUser.getId()).child("locationsVoted").child(f.getImdbID()).child(fl.getKey()).setValue(null);
                refLocations.child(fl.getKey()).child("votedBy").child(f.getImdbID()).child(currentUser.getId()).setValue(null);
                break;
        }
    }


    public enum AddLocationResponse {
        COMPLETE,
        ERROR,
        ALREADY_PRESENT
    }

    /**
     * Each field is a separate setValue, so the six writes are not applied as one update. getKey
     * names the node and getPosition supplies lat and lng, so neither may be null.
     */
    public void saveLocation(FilmLocation filmLocation) {
        String locationId = filmLocation.getKey();

        refLocations.child(locationId).child("key").setValue(locationId);
        refLocations.child(locationId).child("labels").setValue(filmLocation.getLabels());
        refLocations.child(locationId).child("details").setValue(filmLocation.getDetails());
        refLocations.child(locationId).child("position").child("lat").setValue(filmLocation.getPosition().latitude);
        refLocations.child(locationId).child("position").child("lng").setValue(filmLocation.getPosition().longitude);
        refLocations.child(locationId).child("googlePlaceId").setValue(filmLocation.getGooglePlaceId());

        new GeolocationController().addGeolocation(filmLocation);
    }

    /**
     * The link is removed on both sides and from the current user's locationsAdded. The image
     * reads below finish asynchronously, after this method returns, so the film-count test runs on
     * the in-memory filmLocation, not on the database.
     */
    public void removeLocationOfFilm(FilmLocation filmLocation, final Film film) {
        //FILM
        refFilms.child(film.getImdbID()).child("locations").child(filmLocation.getKey()).removeValue();
        refLocations.child(filmLocation.getKey()).child("films").child(film.getImdbID()).removeValue();
        //USER
        Utente currentUser = App.getInstance().currentUser;
        String currentUserId = currentUser.getId();
        refUsers.child(currentUserId).child("locationsAdded").child(filmLocation.getKey()).child(film.getImdbID()).removeValue();
        //FILM IMAGE
        for (String key : filmLocation.getImages().keySet()) {
            // Each image is read once, and only images whose film equals this film's imdbID
            // (compareTo == 0) are deleted, so other films' images at the same location stay.
            refImages.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    LocationImage locationImage = dataSnapshot.getValue(LocationImage.class);
                    if (locationImage.getFilm().compareTo(film.getImdbID()) == 0) {
                        locationImage.setKey(dataSnapshot.getKey());
                        new ImageController().removeImage(locationImage);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        // The local map decides: if films was {tt1} and tt1 is removed, the size becomes 0 and the
        // whole location is deleted.
        filmLocation.getFilms().remove(film.getImdbID());
        if (filmLocation.getFilms().keySet().size() == 0) {
            removeLocation(filmLocation);
        }
    }

    /**
     * Deletes the location node and its REF_FILM_GEOFIRE entry, which is keyed by the location
     * key. It also deletes each user's vote copy found in the local votedBy map, and each image in
     * getImages whatever its film.
     */
    private void removeLocation(FilmLocation filmLocation) {
        //LOCATION
        refLocations.child(filmLocation.getKey()).removeValue();
        //GEO
        DatabaseReference dbr = database.getReference(REF_FILM_GEOFIRE);
        dbr.child(filmLocation.getKey()).removeValue();
        //USER VOTES
        // votedBy is map<film_id, map<user_id, vote>>; each vote stands under the user's
        // locationsVoted/filmId/locationKey.
        for (String film : filmLocation.getVotedBy().keySet()) {
            for (String user : filmLocation.getVotedBy().get(film).keySet()) {
                refUsers.child(user).child("locationsVoted").child(film).child(filmLocation.getKey()).removeValue();
            }
        }
        //IMAGES
        final ImageController imgController = new ImageController();
        for (String key : filmLocation.getImages().keySet()) {
            refImages.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    LocationImage locationImage = dataSnapshot.getValue(LocationImage.class);
                    locationImage.setKey(dataSnapshot.getKey());
                    imgController.removeImage(locationImage);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}
