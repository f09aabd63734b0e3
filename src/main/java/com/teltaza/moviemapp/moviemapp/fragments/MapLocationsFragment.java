/*
 * Fills a card for one filming location on the map screen: its label, how many films were shot
 * there, its first image and an address looked up from its coordinates. The location and the view
 * may arrive in either order. setFilmLocation runs setUp only once rootView exists, and
 * onCreateView runs it only when a location is already set. So whichever comes second fills the
 * card, and a new location set later refills it. Tapping the card opens LocationActivity for that
 * location's key with a scene transition.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.app.ActivityOptions;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.listeners.OnFirebaseObjectListener;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MapLocationsFragment extends Fragment{

    @BindView(R.id.photoLocation) ImageView photoLocation;
    @BindView(R.id.nameLocation) TextView nameLocation;
    @BindView(R.id.addressLocation) TextView addressLocation;
    @BindView(R.id.numberFilms) TextView numberFilms;
    @BindView(R.id.card_view) CardView cardView;
    final String TAG = "MapLocationsFragment";
    /**
     * Non-null once the view is inflated; setFilmLocation uses it to tell whether the views can be
     * filled yet.
     */
    View rootView;
    OnFirebaseObjectListener listener;
    FilmLocation filmLocation;

    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public MapLocationsFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_location_in_map_view, container, false);
        // Sets Explode on the host window, so it plays when the card's scene transition starts
        // LocationActivity.
        getActivity().getWindow().setExitTransition(new Explode());
        ButterKnife.bind(this,rootView);
        if(filmLocation != null){
            setUp();
        }
        return rootView;
    }

    public FilmLocation getFilmLocation() {
        return filmLocation;
    }

    public void setFilmLocation(FilmLocation filmLocation) {
        this.filmLocation = filmLocation;
        if(rootView!=null){
            setUp();
        }
    }

    private void setUp(){
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), LocationActivity.class);
                // The receiving activity reads the key under the "location" extra.
                intent.putExtra("location", filmLocation.getKey());
                startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(getActivity()).toBundle());
            }
        });
        loadLocation();
    }

    /**
     * Needs bound views and a non-null filmLocation, which setUp ensures.
     */
    public void loadLocation(){
        nameLocation.setText(filmLocation.getLabel());
        String number_film_filmed_in_this_location = getResources().getString(R.string.number_films_filmed_in_this_location);
        // Three films give "3 " followed by the localized string.
        numberFilms.setText(filmLocation.getFilms().size()+" "+number_film_filmed_in_this_location );
        if(filmLocation.getImages().size()>0){
            for(final String imgKey : filmLocation.getImages().keySet()){
                App.getInstance().fc.refImages.child(imgKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each read handles one image. The list is re-sorted every time, and the
                        // first image is shown again after each read.
                        LocationImage img = snapshot.getValue(LocationImage.class);
                        // An image already in the list, from an earlier loadLocation or the film
                        // map, is not added again.
                        if(!filmLocation.getImagesList().contains(img))
                            filmLocation.getImagesList().add(img);
                        Collections.sort (filmLocation.getImagesList());
                        // A read that ends after the fragment left its pager loads nothing.
                        if(isAdded())
                            loadImage(filmLocation.getImagesList().get(0));
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
            }
        }else{
            // With no image keys a placeholder drawable is shown.
            GlideApp.with(this).load(R.drawable.no_image_available).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoLocation);
        }
        // The lookup runs only while the address field is empty, so a repeat loadLocation after an
        // address arrived does not look it up again.
        if(addressLocation.getText().equals("")){
            Geocoder geocoder;
            geocoder = new Geocoder( getActivity(), Locale.getDefault());
            // This is a blocking lookup, so it runs on a thread of its own and the address is set
            // on the main thread. It returns at most one result. An IOException is only logged
            // and leaves the field empty.
            new Thread(){
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(filmLocation.getPosition().latitude,filmLocation.getPosition().longitude, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            final String address = addresses.get(0).getAddressLine(0);
                            // post runs the setText on the view's own UI thread, which is required
                            // for changing a TextView.
                            addressLocation.post(new Runnable() {
                                @Override
                                public void run() {
                                    addressLocation.setText(address);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Loads through Glide tied to this fragment. The source comes from App.getRefLocationImage;
     * the image is center-cropped and cached in memory and on disk.
     */
    public void loadImage(LocationImage img){
        GlideApp.with(this).load(App.getInstance().getRefLocationImage(img))
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photoLocation);
    }
}
