/*
 * Shows a film's locations as markers on a Google map, with a swipeable pager of location pages
 * that stays in step with the selected marker. Location keys arrive through setLocationList. Once
 * the map is ready and keys are set, setupLocations empties the map, both marker maps and the
 * pager, then asks Firebase for each location and adds a marker and a page per result before
 * loading that location's images. Choosing a marker highlights it, centres the camera and moves
 * the pager to its page. Choosing a page goes back through onMarkerClick via the marker lookup.
 * The MapView gets each lifecycle call by hand from this fragment.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map-ready, marker-click and page-change listener itself, so marker taps and page
 * swipes both end up in onMarkerClick.
 */
public class FilmMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, ViewPager.OnPageChangeListener {

    final String TAG = "FilmMapFragment";
    GoogleMap mGoogleMap;
    MapView mapView;
    View mView;
    /**
     * Maps each marker to its location, for finding a tapped marker's page and for resetting every
     * icon; markers below is the reverse map, used for the duplicate check, the camera bounds and
     * the page-to-marker lookup. Both are filled together in addMarker and cleared together in
     * setupLocations.
     */
    Map<Marker,FilmLocation> locations;
    HashMap<FilmLocation,Marker>  markers;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Starts empty and is replaced by setLocationList; nothing is loaded from it until the map is
     * ready.
     */
    List<String> locationKeysList;

    @BindView(R.id.search_button)
    MutativeFab searchButton;

    Film film;

    public FilmMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Maps API is initialised here, before the factories used later for icons and camera
        // moves; API 23 and up use getContext, older versions use the activity's base context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MapsInitializer.initialize(getContext());
        } else {
            MapsInitializer.initialize(getActivity().getBaseContext());
        }
        // Created before any view exists, so setLocationList may run early; it only stores the
        // keys until mGoogleMap is set.
        markers = new HashMap<>();
        locations = new HashMap<>();
        locationKeysList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this,mView);

        searchButton.setVisibility(View.GONE);
        // The pager must have its adapter before onMapReady, because setupLocations casts and uses
        // it; setupViewPager also hides the pager until onViewCreated finds the map.
        setupViewPager();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = mView.findViewById(R.id.map);
        if (mapView != null) {
            viewPager.setVisibility(View.VISIBLE);
            // MapView needs its lifecycle forwarded by hand; it is created with a null bundle, so
            // no saved map state is restored, and onMapReady runs later through getMapAsync.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);

        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // These forwarding calls use mapView with no null check, so they expect the layout to
        // contain R.id.map.
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Ends the MapView together with the fragment's view, to match its creation in
        // onViewCreated.
        mapView.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        this.mGoogleMap = mGoogleMap;
        this.mGoogleMap.setMaxZoomPreference(18);
        this.mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        this.mGoogleMap.setOnMarkerClickListener(this);

        // Loads any keys that arrived through setLocationList before the map existed.
        setupLocations();
    }



    /**
     * Jumps without animation to the point at zoom level 6.
     */
    private void moveMap(double latitude, double longitude) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 6);

        mGoogleMap.moveCamera(cameraUpdate);

    }

    /**
     * When the map is ready this reloads at once; otherwise onMapReady loads the stored list
     * later.
     */
    public void setLocationList(ArrayList<String> locationKeysList) {
        this.locationKeysList = locationKeysList;
        setupLocations();
    }

    private void setupLocations(){

        if(mGoogleMap != null && locationKeysList != null){
            // Starting from empty matters: without it, markers from an earlier list would stay and
            // the duplicate check in addMarker would skip equal locations.
            mGoogleMap.clear();
            markers.clear();
            locations.clear();
            LocationPageAdapter adapter = (LocationPageAdapter) viewPager.getAdapter();

            // Fragments are removed through the child manager the adapter was built on, so the
            // pager keeps no old pages.
            adapter.clearAll(getChildFragmentManager());

            for(final String locKey:locationKeysList){
                // Each thread only registers a single-value listener; results come back through
                // the callbacks in reply order, so pages may not follow the order of
                // locationKeysList.
                new Thread(){
                    @Override
                    public void run() {

                        App.getInstance().fc.refLocations.child(locKey).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // A key with no data gives null here; that location is passed
                                // over.
                                final FilmLocation filmLocation = dataSnapshot.getValue(FilmLocation.class);
                                if(filmLocation == null)
                                    return;
                                addMarker(filmLocation);

                                App.getInstance().getLocationLabel(filmLocation);

                                // Load every image of the location and keep the list sorted
                                for(String key: filmLocation.getImages().keySet()){
                                    App.getInstance().fc.refImages.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            LocationImage locIm = dataSnapshot.getValue(LocationImage.class);
                                            // Each image is appended as its reply arrives and the
                                            // list is sorted again each time, so it stays in
                                            // LocationImage's natural order while loading.
                                            filmLocation.getImagesList().add(locIm);
                                            filmLocation.loaded();
                                            locIm.loaded();
                                            Collections.sort(filmLocation.getImagesList());
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }.start();

                }


        }


    }

    private void addMarker(FilmLocation location){

        // A page is added on every call, including when the duplicate check below returns early.
        addLocationToViewPager(location);

        if(mGoogleMap != null){
            // The lookup uses FilmLocation's equals and hashCode, so an equal location gets no
            // second marker.
            if(this.markers.get(location) != null)
                return;
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(location.getPosition())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
            this.markers.put(location,marker);
            this.markers.keySet().iterator().next();

            locations.put(marker,location);
            // Only the first marker to arrive is selected: with size 1 it is highlighted and its
            // page shown; later markers leave the selection alone.
            if(locations.size() ==1){
                onMarkerClick(marker);
            }
            // The camera is refitted after every marker, so the view widens as locations arrive.
            fitMap();
        }
    }

    private void addLocationToViewPager(FilmLocation location){
        MapLocationsFragment frag = new MapLocationsFragment();
        frag.setFilmLocation(location);
        ((LocationPageAdapter) viewPager.getAdapter()).addFragment(frag);
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild all pages.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs only right after a marker has been put in markers, so the builder always has at least
     * one point when build is called.
     */
    private void fitMap(){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers.values()) {
            builder.include(marker.getPosition());
        }
        LatLngBounds bounds = builder.build();
        int padding = 300; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

        mGoogleMap.moveCamera(cu);
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    /**
     * Resets every icon, then highlights the given marker, animates to it at the current zoom and
     * shows its page. A null marker, such as a page with no marker, only clears the highlight.
     * Returning false lets the map also run its default tap handling.
     */
    @Override
    public boolean onMarkerClick(Marker clickedMarker) {
        Log.v(TAG,"Ho cliccato");

        //Reset all markers to default icon
        for(Marker marker: locations.keySet()) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        }

        if(clickedMarker!= null) {
            //Change marker clicked to selected (icon)
            clickedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_selected));

            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(clickedMarker.getPosition(), mGoogleMap.getCameraPosition().zoom);
            mGoogleMap.animateCamera(cu);
            int position = ((LocationPageAdapter) viewPager.getAdapter()).getLocationPosition(locations.get(clickedMarker));
            // When the page changes, onPageSelected calls back here with the same marker; that
            // pass selects the same page, so it does not fire again.
            viewPager.setCurrentItem(position);
        }

        return false;
    }



    private void setupViewPager() {
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        LocationPageAdapter adapter = new LocationPageAdapter(getChildFragmentManager());
        viewPager.setVisibility(View.GONE);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(5);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LocationPageAdapter adapter = (LocationPageAdapter) viewPager.getAdapter();
        MapLocationsFragment frag = (MapLocationsFragment) adapter.getItem(position);
        Marker marker = markers.get(frag.getFilmLocation());
        onMarkerClick(marker);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the location pages in a list whose indexes are the pager positions.
     */
    static class LocationPageAdapter extends FragmentPagerAdapter {
        String TAG = "LocationPageAdapter";
        private final List<Fragment> mFragments = new ArrayList<>();

        public LocationPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment){
            mFragments.add(fragment);
        }

        /**
         * Each fragment is removed in its own transaction before the list is emptied and the pager
         * told.
         */
        public void clearAll(FragmentManager fm) {
            for(Fragment f : mFragments) {
                fm.beginTransaction().remove(f).commit();
            }
            mFragments.clear();
            notifyDataSetChanged();
        }

        @Override public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override public int getCount() {
            return mFragments.size();
        }

        /**
         * Scans the pages in order and compares locations with equals; returns -1 when no page
         * matches.
         */
        public int getLocationPosition(FilmLocation location){
            for(int i = 0;i<mFragments.size();i++){
                if(((MapLocationsFragment) mFragments.get(i)).getFilmLocation().equals(location))
                    return i;
            }
            return -1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so the pager drops stale pages after clearAll or
            // addFragment.
            return POSITION_NONE;
        }
    }

}
