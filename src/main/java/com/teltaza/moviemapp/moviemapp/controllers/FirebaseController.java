/*
 * Base class that gives each controller handles to the Realtime Database, Firebase Storage and
 * Firestore. The node and folder names are static strings shared by all controllers. Every
 * instance builds its own references, but all of them use one static database instance. That
 * instance is created once with disk persistence switched on.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FirebaseController {
    /**
     * Top-level node and Storage folder names from which App and the subclasses build their paths.
     */
    public static String  REF_FILMS = "films";
    public static String REF_FILM_GEOFIRE = "geolocations";
    protected static FirebaseDatabase database;
    public static String REF_LOCATIONS = "locations";
    public static String REF_IMAGES = "images";
    public static String REF_STORAGE_USER_PROFILE_IMAGE = "user_profile_image";
    public static String REF_STORAGE_LOCATION_IMAGES = "locations_images";
    public static String REF_MOST_SEARCHED = "film_most_searched";
    public static String REF_USERS = "users";

    public DatabaseReference refFilms;
    /**
     * A Realtime Database reference. The most-searched counters in these files are read and
     * written in Firestore under the same name.
     */
    public DatabaseReference refFilmMostSearched;
    public DatabaseReference refLocations;
    public DatabaseReference refImages;
    public DatabaseReference refUsers;
    public FirebaseStorage firebaseStorage;
    public StorageReference refStorage;
    public FirebaseFirestore db;

    public FirebaseController() {
        // Every construction goes through getDatabase, so setPersistenceEnabled runs only on first
        // creation. The library requires that it be called once, before the instance is otherwise
        // used.
        database = getDatabase();
        refFilms = database.getReference(FirebaseController.REF_FILMS);
        refFilmMostSearched = database.getReference(FirebaseController.REF_MOST_SEARCHED);
        refLocations = database.getReference(FirebaseController.REF_LOCATIONS);
        refImages = database.getReference(FirebaseController.REF_IMAGES);
        refUsers = database.getReference(FirebaseController.REF_USERS);

        firebaseStorage = FirebaseStorage.getInstance();
        refStorage = firebaseStorage.getReference();
        db = FirebaseFirestore.getInstance();
    }

    private static FirebaseDatabase getDatabase() {
        if(database==null) {
            database = FirebaseDatabase.getInstance();
            // Keeps a local disk cache of synced data, so reads can be served while offline.
            database.setPersistenceEnabled(true);
        }
        return database;
    }
}
