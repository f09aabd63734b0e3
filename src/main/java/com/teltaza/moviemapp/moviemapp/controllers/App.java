/*
 * Holds the app-wide state that the controllers share, reached through a static singleton set in
 * onCreate. At startup it creates the Firebase handles and starts an asynchronous load of the 12
 * most-viewed films: first from Firestore, then each film's record from the Realtime Database. It
 * then reads the stored map type and, for a signed-in non-anonymous user, attaches a live listener
 * to that user's profile. The map type is kept in SharedPreferences, and each change is passed to
 * a registered listener. It also resolves place labels and builds image references that are either
 * a drawable or a Storage path.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.listeners.OnSharedPreferenceChange;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.model.Utente;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null for any code that runs before the
     * Application is created.
     */
    private static App appInstance = null;
    /**
     * The one bus the controllers post results on, such as AddLocationResponse values,
     * MapLocation, EndSearch and UploadTask objects.
     */
    public static EventBus bus = new EventBus();
    public FirebaseController fc;
    public FirebaseUser firebaseUser;
    /**
     * Replaced by a new object on every change to users/<uid>, and null until the listener's first
     * callback arrives.
     */
    public Utente currentUser;
    /**
     * Filled in the background, so readers may see it empty or partly filled. Entries are added in
     * the order the single reads return, not in views order.
     */
    public List<Film> filmsMostSearched;
    public FirebaseAuth mAuth;
    public String lang;
    LocationController locationController;
    public GeoDataClient mGeoDataClient;
    /**
     * In-memory copy of the "mapType" preference.
     */
    private int mapType;
    private OnSharedPreferenceChange onSharedPreferenceChange;
    /**
     * Kept so listnerCurrentUser can detach the previous listener before attaching a new one.
     */
    ValueEventListener userListener;

    final String TAG = "APP";

    public static App getInstance(){
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance must be set before initializeInstance runs, because getFilmMostSearched and
        // listnerCurrentUser reach fields through App.getInstance().
        appInstance = this;
        appInstance.initializeInstance();
    }

    private void initializeInstance() {
        filmsMostSearched = new ArrayList<>();
        locationController = new LocationController();
        lang = Locale.getDefault().getLanguage();
        mGeoDataClient = Places.getGeoDataClient(this);
        // fc must exist before getFilmMostSearched, which queries fc.db.
        fc = new FirebaseController();
        getFilmMostSearched();
        loadSharedPreferences();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Only a non-anonymous user gets a profile listener here; an anonymous user has no users/
        // node.
        if(user!=null)
            if(!user.isAnonymous())
                listnerCurrentUser(user.getUid());
    }

    private void getFilmMostSearched() {
        // Each Firestore document id is used as a key under films/. This is the same IMDb id that
        // FilmController.addViewToFilm uses as the document id and counts views on.
        App.getInstance().fc.db.collection(FirebaseController.REF_MOST_SEARCHED)
                .orderBy("views", Query.Direction.DESCENDING)
                .limit(12)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // A fresh list is created on each successful query, so the results of
                            // a repeated call are not appended to an older list.
                            App.getInstance().filmsMostSearched = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.v(TAG, document.getId() + " => " + document.getData());
                                // A single read each, so a later change to a film does not append
                                // it again.
                                fc.refFilms.child(document.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        Film film = dataSnapshot.getValue(Film.class);
                                        App.getInstance().filmsMostSearched.add(film);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        } else {
                            Log.e(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Does nothing when the location already has a label. Otherwise it looks the place up by its
     * Google place id and stores the place name under the device language. For example, with
     * language "it" the name is put into labels["it"]. The location is then saved and loaded() is
     * called.
     */
    public void getLocationLabel(final FilmLocation filmLocation) {
        String oldLabel = filmLocation.getLabel();
        if (oldLabel == null || oldLabel.length() == 0) {
            if (mGeoDataClient != null && filmLocation.getGooglePlaceId() != null) {
                mGeoDataClient.getPlaceById(filmLocation.getGooglePlaceId()).addOnCompleteListener(new OnCompleteListener<PlaceBufferResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<PlaceBufferResponse> task) {
                        if (task.isSuccessful()) {
                            PlaceBufferResponse places = task.getResult();
                            // Only the first place in the buffer is used; the buffer is released
                            // once its name has been copied.
                            Place myPlace = places.get(0);
                            String lang = Locale.getDefault().getLanguage();
                            filmLocation.getLabels().put(lang, myPlace.getName().toString());
                            places.release();
                            locationController.saveLocation(filmLocation);
                            filmLocation.loaded();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns an Object whose type callers must check: a Drawable for the two accounts whose ids
     * come from string resources, otherwise a StorageReference. It returns null when context is
     * null.
     */
    public  Object getRefUserImg(Context context,Utente utente) {
        if(context==null)
            return null;
        String gpId = context.getResources().getString(R.string.google_places_user_id);
        String wdId = context.getResources().getString(R.string.wiki_data_user_id);
        if(gpId.compareTo(utente.getId())==0)
            return context.getResources().getDrawable(R.drawable.if_google_maps_175960);
        if(wdId.compareTo(utente.getId())==0)
            return context.getResources().getDrawable(R.drawable.wiki_data_icon);
        // For example, a userImage of "u1-1700000000000" gives
        // user_profile_image/u1-1700000000000.jpg, the same name that
        // ImageController.uplodUserImage uploads.
        return App.getInstance().fc.refStorage.child(FirebaseController.REF_STORAGE_USER_PROFILE_IMAGE).child(utente.getUserImage() + ".jpg");
    }

    /**
     * Returns a drawable resource id as an Integer when the location, user or name is missing.
     * Otherwise it returns a StorageReference to locations_images/<idLocation>/<idUser>/<name>,
     * the path that ImageController uploads to and deletes.
     */
    public Object getRefLocationImage(LocationImage locationImage) {
        if (locationImage.getIdLocation() == null || locationImage.getIdUser() == null || locationImage.getName() == null) {
            Log.v(TAG,"Imagine : baseline_add_location_white_48");
            return R.drawable.no_image_available;
        }
        return fc.refStorage.child(FirebaseController.REF_STORAGE_LOCATION_IMAGES).child(locationImage.getIdLocation()).child(locationImage.getIdUser()).child(locationImage.getName());
    }

    public int getMapType() {
        // Reloads from SharedPreferences on every call, so the field is refreshed before it is
        // returned.
        loadSharedPreferences();
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        saveSharedPreference();
        // A listener must already be registered through setOnSharedPreferenceChange; it is called
        // only after the value has been written.
        onSharedPreferenceChange.onMapTypeChange(mapType);
    }

    private void saveSharedPreference(){
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("mapType",mapType);
        // commit writes synchronously, so a following getMapType reload sees the new value.
        editor.commit();
    }

    private void loadSharedPreferences() {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Falls back to the normal map type when no value has been stored yet.
        mapType = sharedPref.getInt("mapType",GoogleMap.MAP_TYPE_NORMAL);
    }

    public OnSharedPreferenceChange getOnSharedPreferenceChange() {
        return onSharedPreferenceChange;
    }

    public void setOnSharedPreferenceChange(OnSharedPreferenceChange onSharedPreferenceChange) {
        this.onSharedPreferenceChange = onSharedPreferenceChange;
    }

    /**
     * The old listener is removed by currentUser's id. If currentUser is still null because the
     * first callback has not arrived, nothing is removed before the new listener is added.
     */
    public void listnerCurrentUser(String uid) {
        if(currentUser!=null)
            App.getInstance().fc.refUsers.child(currentUser.getId()).removeEventListener(userListener);
        userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                App.getInstance().currentUser = dataSnapshot.getValue(Utente.class);
                // loaded() is called on each new object, so it runs after every profile change,
                // not only the first.
                App.getInstance().currentUser.loaded();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        App.getInstance().fc.refUsers.child(uid).addValueEventListener(userListener);
    }

    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

}
