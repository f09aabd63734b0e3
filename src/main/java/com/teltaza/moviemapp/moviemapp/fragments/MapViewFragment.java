/*
 * Shows a map of the user's area, lets the user search the visible region for film locations, and
 * keeps map markers and a swipeable row of location cards in step. search() sizes a radius from
 * the camera, clears all earlier results and starts the query. Each result then arrives as a bus
 * event in onLocationFound, which adds a marker and sometimes a card. Tapping a marker or swiping
 * to a card goes through onMarkerClick, which highlights the marker and shows its card. The two
 * maps below and the adapter's own location map are shared state that must change together, and
 * bus events are received only between onStart and onStop.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.GeolocationController;
import com.teltaza.moviemapp.moviemapp.listeners.OnSharedPreferenceChange;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.busObjects.BusObjects;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MapViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnMarkerClickListener, ViewPager.OnPageChangeListener {
    /**
     * Cap on cards added at one time: onLocationFound adds a card only while fewer than 20
     * distinct locations are held, so the first 19 get cards, and each swipe near the end adds up
     * to 20 more.
     */
    private static final int MAX_NUMBER_LOCATIONS = 20;
    final String TAG = "MapViewFragment";

    private FusedLocationProviderClient mFusedLocationClient;
    MapView mapView;
    View mView;
    GoogleMap mGoogleMap;
    /**
     * Built on the first search and reused for later ones; its listeners are removed on stop and
     * before each new search.
     */
    GeoQuery geoQuery;
    GeolocationController geolocationController;
    /**
     * Camera saved in onPause; onMapReady restores it instead of jumping to the user's location.
     */
    CameraPosition lastCp;

    @BindView(R.id.viewpager) ViewPager viewPager;
    @BindView(R.id.search_button) MutativeFab searchButton;

    LocationPageAdapter adapter;
    public static final int PERMISSION_REQUEST_LOCATION = 1;
    /**
     * Every result is a key here; the value stays null while the map is not ready, so no marker
     * exists for it.
     */
    Map<FilmLocation, Marker> locations;
    /**
     * Reverse of locations, holding only locations that got a marker; onMarkerClick resolves a
     * tapped marker to its card through it.
     */
    Map<Marker, FilmLocation> markers;
    Context context;

    public MapViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MapsInitializer.initialize(getContext());
        } else {
            MapsInitializer.initialize(getActivity().getBaseContext());
        }
        // Made in onCreate rather than onCreateView, so results outlive a recreated view.
        markers = new HashMap<>();
        locations = new HashMap<>();
        geolocationController = new GeolocationController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the map layout
        mView = inflater.inflate(R.layout.fragment_map, container, false);
        // Must run before searchButton and viewPager are touched below, as both are bound by it.
        ButterKnife.bind(this, mView);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        setupViewPager();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = mView.findViewById(R.id.map);
        // Set again here, as onAttach does not run when only the view is recreated.
        context = getContext();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        if (mapView != null) {
            // Passing null means the map keeps no saved state of its own; the camera comes back
            // through lastCp instead.
            mapView.onCreate(null);
            mapView.onResume();
            // onMapReady runs later, once the map exists; until then mGoogleMap is null, and
            // search() and marker creation are skipped.
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here and set again in onViewCreated, because onMapReady reads context; a map
        // callback arriving after this point would pass null to the style loader.
        context = null;
        // The MapView belongs to the view, so it is destroyed with the view and made again in
        // onViewCreated.
        mapView.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // Registered here and unregistered in onStop, so location and end-of-search events are
        // missed while the fragment is stopped.
        App.bus.register(this);
    }

    @Override
    public void onStop() {
        // Null until the first search; detaches the query's listeners while the fragment is not
        // visible.
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
        }
        mapView.onStop();
        App.bus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mGoogleMap != null) {
            // Read before mapView.onPause so the current camera is still available.
            lastCp = mGoogleMap.getCameraPosition();
        }
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setMaxZoomPreference(18);
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style));
        mGoogleMap.setMapType(App.getInstance().getMapType());
        // Keeps the map type in step with later preference changes after the initial value set
        // above.
        App.getInstance().setOnSharedPreferenceChange(new OnSharedPreferenceChange() {
            @Override
            public void onMapTypeChange(int type) {
                mGoogleMap.setMapType(type);
            }
        });


        mGoogleMap.setOnCameraMoveListener(this);

        mGoogleMap.setOnMarkerClickListener(this);
        // A saved camera wins, so the jump to the user's last location happens only on the first
        // map load.
        if (lastCp != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(lastCp));
        } else {
            // Both permissions must already be granted; otherwise both are requested and
            // onRequestPermissionsResult continues the flow.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Get the last known location
                getLastLocation();
            } else {
                // Request permission.
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Called only after a permission check in onMapReady or a grant in onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocation() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null location (no fix yet) leaves the camera where it is.
                        if (location != null) {
                            moveMap(location.getLatitude(), location.getLongitude());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_LOCATION) {
            return;
        }

        // Only the first result is checked, which is ACCESS_COARSE_LOCATION in the order
        // onMapReady requests them.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Get the last known location once the permission has been granted.
            getLastLocation();
        }
    }

    public void moveMap(double geoLatitude, double geoLongitude) {
        Log.v(TAG, "mapMoved: " + mGoogleMap);
        // Zoom level 6 centred on the given point.
        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(geoLatitude, geoLongitude), 6);
        mGoogleMap.moveCamera(yourLocation);
    }

    @Subscribe
    public void onLocationFound(BusObjects.MapLocation locationObject) {
        FilmLocation location = locationObject.location;
        // Stored first with no marker so the size check below already counts this location; the
        // marker replaces the null when the map is ready.
        locations.put(location, null);
        if (locations.size() < MAX_NUMBER_LOCATIONS) {
            addLocationToViewPager(location);
        }
        if (mGoogleMap != null) {
            viewPager.setVisibility(View.VISIBLE);
            Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(location.getPosition())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
            locations.put(location, marker);
            markers.put(marker, location);
            // search() clears locations, so a size of one means the first result of this search,
            // which is selected at once.
            if (locations.size() == 1) {
                onMarkerClick(marker);
            }
        }
    }

    @Subscribe
    public void searchEnded(BusObjects.EndSearch endObject) {
        searchButton.setFabTextVisibility(View.VISIBLE);
        searchButton.setFabIcon(R.drawable.reload_image);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker is reset to the plain icon so only the chosen one stays highlighted.
        for (Marker removeSelected : markers.keySet()) {
            removeSelected.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        }
        // Null comes from onPageSelected when a card's location has no marker; then only the reset
        // above happens.
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_selected));
            CameraUpdate centerOnMarker = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
                    mGoogleMap.getCameraPosition().zoom);
            mGoogleMap.animateCamera(centerOnMarker);
            FilmLocation location = markers.get(marker);
            // Locations past the card cap get a card on demand; from a map tap this runs on the UI
            // thread, where runOnUiThread adds it at once, so its position is found below.
            if (!adapter.mapLocation.keySet().contains(location)) {
                addLocationToViewPager(location);
            }
            viewPager.setCurrentItem(adapter.getLocationPosition(location));
        }
        // False lets the map also apply its default marker-click behaviour.
        return false;
    }



    @Override
    public void onCameraMove() {
        searchButton.setVisibility(View.VISIBLE);
    }

    public void search() {

        if (mGoogleMap != null) {

            // Radius is the distance from the centre to the far-right corner, times 1.5, divided
            // by 1000 into km and capped at 50: 20,000 gives 30 km, 40,000 gives 60 and is cut to
            // 50.
            CameraPosition cp = mGoogleMap.getCameraPosition();
            LatLng center = cp.target;
            double meters = Utility.distance(center,
                    mGoogleMap.getProjection().getVisibleRegion().farRight) * 1.5;
            double kmRadius = meters / 1000;

            // Cap the search radius at 50 km

            if (kmRadius > 50) {
                kmRadius = 50;
            }
            // Later searches move and resize the existing query instead of building a new one.
            if (geoQuery == null) {
                geoQuery = geolocationController
                        .getGeoQuery(cp.target.latitude, cp.target.longitude, kmRadius);
            } else {
                geoQuery.removeAllListeners();
                geoQuery.setCenter(new GeoLocation(cp.target.latitude, cp.target.longitude));
                geoQuery.setRadius(kmRadius);
                geoQuery.setLocation(new GeoLocation(cp.target.latitude, cp.target.longitude), kmRadius);
            }

            // All markers, both maps and the cards are cleared before the query starts, so the
            // first new result sees an empty locations map.
            mGoogleMap.clear();
            markers.clear();
            locations.clear();
            viewPager.setVisibility(View.GONE);
            searchButton.setFabTextVisibility(View.GONE);
            searchButton.setFabIcon(R.drawable.reload_animation);
            adapter.clearAll();
            geolocationController.search(geoQuery);
        }
    }

    private void setupViewPager() {
        // The adapter must exist before any result arrives, since onLocationFound and
        // onMarkerClick use it.
        viewPager.setOffscreenPageLimit(1);
        adapter = new LocationPageAdapter(getChildFragmentManager());
        viewPager.setVisibility(View.GONE);
        viewPager.setClipToPadding(false);//Allow next pages to be seen
        viewPager.setPageMargin(5);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
    }

    private void addLocationToViewPager(FilmLocation location) {
        // The fragment is built on the calling thread; only the adapter change is posted to the UI
        // thread, where the pager reads it.
        MapLocationsFragment frag = new MapLocationsFragment();
        frag.setFilmLocation(location);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addFragment(location, frag);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addLocationsToViewPager(ArrayList<FilmLocation> filmLocations) {
        //Create the fragments beforehand
        ArrayList<MapLocationsFragment> mapLocationsFragments = new ArrayList<>();
        for (FilmLocation filmLocation : filmLocations) {
            MapLocationsFragment frag = new MapLocationsFragment();
            frag.setFilmLocation(filmLocation);
            mapLocationsFragments.add(frag);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Add them all when ui thread is available
                for (MapLocationsFragment frag : mapLocationsFragments) {
                    adapter.addFragment(frag.getFilmLocation(), frag);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(int position) {
        // getItem returns the stored fragment, so its location is the one the card was made for.
        MapLocationsFragment frag = (MapLocationsFragment) ((LocationPageAdapter) viewPager.getAdapter()).getItem(position);
        // Yields null when the location has no marker, which onMarkerClick accepts.
        onMarkerClick(locations.get(frag.getFilmLocation()));
        // Runs after this callback on the main thread, where the maps are changed too, so a second
        // swipe sees the cards the first one added.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Fires on the last two pages: with 10 cards, positions 8 and 9 trigger it.
                if (position >= viewPager.getAdapter().getCount() - 2) {
                    //Add locations if we are at second last item
                    int count = 0;
                    ArrayList<FilmLocation> extraLocations = new ArrayList<>();
                    // Takes up to 20 held locations that have no card yet, in HashMap order, so
                    // which ones come next is not fixed.
                    for (FilmLocation filmLocation : locations.keySet()) {
                        if (adapter.mapLocation.keySet().contains(filmLocation)) {
                            continue;
                        }
                        count++;
                        extraLocations.add(filmLocation);
                        if (count == MAX_NUMBER_LOCATIONS) {
                            break;
                        }
                    }
                    addLocationsToViewPager(extraLocations);
                }
            }
        });
    }

    /**
     * mFragments gives page order; mapLocation finds a location's card, so both must change
     * together.
     */
    static class LocationPageAdapter extends FragmentPagerAdapter {
        String TAG = "LocationPageAdapter";
        private final List<Fragment> mFragments = new ArrayList<>();
        private final Map<FilmLocation, Fragment> mapLocation = new HashMap<>();
        private FragmentManager fm;

        public LocationPageAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public void addFragment(FilmLocation location, Fragment fragment) {
            mFragments.add(fragment);
            mapLocation.put(location, fragment);
        }

        public void clearAll() {
            for (Fragment fragment : mFragments) {
                // FragmentPagerAdapter finds existing pages in the fragment manager by a
                // position-based tag, so without removal a new result at the same position would
                // show the old card.
                fm.beginTransaction().remove(fragment).commit();
            }
            mFragments.clear();
            mapLocation.clear();
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        public int getLocationPosition(FilmLocation filmLocation) {
            Fragment frag = mapLocation.get(filmLocation);
            if (frag == null) {
                // -1 means the location has no card.
                return -1;
            } else {
                return mFragments.indexOf(frag);
            }
        }

        @Override
        public int getItemPosition(Object frag) { // Make the pager recreate its pages on every data change
            return POSITION_NONE;
        }
    }

}
