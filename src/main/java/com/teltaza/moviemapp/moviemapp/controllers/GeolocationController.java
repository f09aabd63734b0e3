/*
 * Indexes location keys by coordinates with GeoFire under the "geolocations" node and runs radius
 * searches over them. A caller gets a query from getGeoQuery and passes it to search. search
 * attaches a listener that reads locations/<key> for every key inside the area and posts each
 * result as a MapLocation on App.bus. It posts EndSearch when the initial results are in or when
 * the query fails. addGeolocation writes a location's coordinates to the index.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.busObjects.BusObjects;

public class GeolocationController extends FirebaseController {

    String TAG = "GeolocationController";
    /**
     * Field initializers run after the FirebaseController constructor, so the static database is
     * already set here.
     */
    DatabaseReference ref = database.getReference("/");
    GeoFire geoFire = new GeoFire(ref.child(FirebaseController.REF_FILM_GEOFIRE));

    /**
     * Returns the same query with a listener added. Passing the same query twice adds a second
     * listener, and every event is then posted twice.
     */
    public GeoQuery search(GeoQuery geoQuery) {

        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(final String key, GeoLocation location) {
                // Each key that enters the area starts its own thread, which only issues the read.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        refLocations.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The GeoFire key is the same as the location's key under
                                // locations/.
                                FilmLocation filmLocation = dataSnapshot.getValue(FilmLocation.class);
                                BusObjects.MapLocation msg = new BusObjects.MapLocation();
                                msg.location = filmLocation;
                                App.bus.post(msg);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onKeyExited(String key) {
                System.out.println(String.format("Key %s is no longer in the search area", key));
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {
                System.out.println(String.format("Key %s moved within the search area to [%f,%f]", key, location.latitude, location.longitude));
            }

            @Override
            public void onGeoQueryReady() {
                System.out.println("All initial data has been loaded and events have been fired!");
                // onGeoQueryReady follows the initial onKeyEntered calls, but their reads are
                // asynchronous, so MapLocation messages can still arrive after EndSearch.
                BusObjects.EndSearch endSearch = new BusObjects.EndSearch();
                endSearch.endSearch = true;
                App.bus.post(endSearch);
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                System.err.println("There was an error with this query: " + error);
                // The search ends here too, so the map can search again.
                BusObjects.EndSearch endSearch = new BusObjects.EndSearch();
                endSearch.endSearch = true;
                App.bus.post(endSearch);
            }
        });
        return geoQuery;
    }

    /**
     * The radius is in kilometres. For example, getGeoQuery(45.0, 9.0, 5) covers every indexed key
     * within 5 km of that point.
     */
    public GeoQuery getGeoQuery(double lat, double lng, double radiousinKm) {
        return geoFire.queryAtLocation(new GeoLocation(lat, lng), radiousinKm);
    }


    public void addGeolocation(FilmLocation filmLocation) {
        double lat = filmLocation.getPosition().latitude;
        double lng = filmLocation.getPosition().longitude;
        // A zero in either coordinate is taken as no position, and nothing is indexed.
        if (lat != 0 && lng != 0) {
            geoFire.setLocation(filmLocation.getKey(), new GeoLocation(lat, lng), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        // Errors are only printed; the caller is not told.
                        System.out.println("ERRORE :" + error);
                    }
                }
            });
        }
    }
}
